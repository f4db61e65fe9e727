/*
 * Listens to posted notifications and starts a message flash reminder through FlashController when
 * notification reminders are switched on and the posting app is in AppReminderManager's list. The
 * list is fetched again for every notification, so edits to it apply without restarting the
 * listener.
 */
package daltedex.matrix.flashlight.service;

import android.annotation.SuppressLint;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.reminder.AppReminderManager;
import daltedex.matrix.flashlight.utils.FlashController;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class NotificationReminderService extends NotificationListenerService {
    /**
     * Replaced on every posted notification before it is read, so the initial empty list is never
     * consulted.
     */
    private List<String> reminderPackages = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 收到通知时，若已开启消息提醒且来源应用在提醒列表中，则触发闪光提醒
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onNotificationPosted(sbn);
        }
        bbase.log("NotificationService", "has message");
        reminderPackages = AppReminderManager.getInstance(getApplicationContext()).getPackageNames();
        // Posts without a Notification object are ignored, and so is every post while
        // "open_noti_reminder" is false.
        if (sbn.getNotification() != null && SharePreUtils.getInstance().getBoolean("open_noti_reminder", false)) {
            String pkgName = sbn.getPackageName();
            bbase.log("NotificationService", pkgName);
            if (reminderPackages.contains(pkgName)) {
                FlashController.startReminder(this.getApplicationContext(), "from_message_reminder");
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onNotificationRemoved(sbn);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("XSL_Test", "service destory");
    }
}
