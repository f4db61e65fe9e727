/*
 * On a boot broadcast, runs a fallback setup only when the bbase library reports its
 * initialization is not complete: it initializes the library's widgets and configures the
 * incoming-call view manager with a usage logger, the call settings and an activity class
 * provider. If initialization is already complete nothing else happens. Any exception is caught
 * and printed, so the receiver does not crash while handling the broadcast.
 */
package daltedex.matrix.flashlight.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.daltedex.colibrow.incomingcall.provider.ActivityClassProvider;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.callshow.CallSettings;
import daltedex.matrix.flashlight.callshow.CallUsageTracker;
import daltedex.matrix.flashlight.service.NotificationReminderService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        bbase.log("BootReceiver", "receive boot complete");
        try {
            if (bbase.initStatus() != bbase.BBaseInitStatus.COMPLETE) {
                bbase.Ext.initBBaseWidgets();

                ActivityClassProvider activityClassProvider = new ActivityClassProvider() {
                    @Override
                    public Class getActivityClass() {
                        return NotificationReminderService.class;
                    }
                };

                // All three setters configure the manager obtained from the application context.
                CallViewManager.getInstance(bbase.app()).setCallLogger(new CallUsageTracker());
                CallViewManager.getInstance(bbase.app()).setCallSettings(CallSettings.getInstance());
                CallViewManager.getInstance(bbase.app()).setActivityClassProvider(activityClassProvider);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
