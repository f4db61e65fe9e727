/*
 * Static hooks run by the app's polling. A switch-config listener recomputes the main icon, a
 * frequent check goes to LockAlarmMgr, and a daily pass broadcasts EveryDayEvent and records usage
 * for enabled features.
 */
package daltedex.matrix.flashlight.bbase;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.AbtestAttrHelper;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.common.FlashConfig;
import daltedex.matrix.flashlight.event.EveryDayEvent;
import daltedex.matrix.flashlight.lock.LockAlarmMgr;
import daltedex.matrix.flashlight.shortcut.MainIconDelegate;

import org.greenrobot.eventbus.EventBus;

public class PollingUsage {
    private static String TAG = "vz-ProcessMainService";
    public static void initSwitches() {
        bbase.switches().addSwitchConfigUpdateListener(new SwitchConfigManagerImpl.SwitchConfigUpdateListener() {
            @Override
            public void onUpdate() {
                bbase.log(TAG, "onCreate.switches");
                // The icon flag is the inverse of the sw85 switch and is recomputed on every
                // config update.
                MainIconDelegate.updateMainIcon(!FlashConfig.SwitchFlags.isSw85Open());
            }
        });
    }

    public static void onPollingAction() {
        LockAlarmMgr.getInstance().checkAndNotify();
    }

    public static void onPollByDay() {
        bbase.loge("c.isInitOK() pollingActionByDay->" + bbase.initStatus());
        EventBus.getDefault().post(new EveryDayEvent());
        // Each preference defaults to false and is checked on its own. With shake and reminder on
        // and LED off, only Shake_Use_UV and Noti_Reminder_Use_UV are recorded, each tagged with
        // the A/B test attribute name.
        if (SharePreUtils.getInstance().getBoolean("open_shake_flash", false)) {
            bbase.usage().record("Shake_Use_UV", AbtestAttrHelper.getAbtestAttrName());
        }
        if (SharePreUtils.getInstance().getBoolean("open_led_flash", false)) {
            bbase.usage().record("Led_Flash_Use_UV", AbtestAttrHelper.getAbtestAttrName());
        }
        if (SharePreUtils.getInstance().getBoolean("open_noti_reminder", false)) {
            bbase.usage().record("Noti_Reminder_Use_UV", AbtestAttrHelper.getAbtestAttrName());
        }
    }
}
