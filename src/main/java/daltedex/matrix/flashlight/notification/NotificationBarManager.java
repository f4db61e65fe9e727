/*
 * Shows or removes the ongoing flashlight shortcut notification and handles taps on it.
 * checkToShow decides from a stored setting and, when showing, registers a local receiver for
 * flash_state_change_action and posts the notification with the off icon. The static shown flag
 * prevents a second registration and guards hide. While shown, each flash-state broadcast reposts
 * the notification with the matching icon and click action. The PendingIntent factories give each
 * button an action starting with action_shortcut_bar_, and onIntentReceived dispatches those
 * actions to flash and camera calls and usage records.
 */
package daltedex.matrix.flashlight.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.activity.FlashLightMainActivity;
import daltedex.matrix.flashlight.bbase.BaseConfig;
import daltedex.matrix.flashlight.camera.RemoteConfigManager;
import daltedex.matrix.flashlight.receiver.ShortcutBarBroadcast;
import daltedex.matrix.flashlight.utils.FlashController;

/**
 * 设置-"显示快捷桌面通知栏"的功能：
 * 1. 当功能开启时，    在状态栏上显示闪光灯快捷通知栏
 * 2. 当功能关闭时，    删除闪光灯快捷通知栏
 * 3. 点击状态栏上的【闪光灯开关】图标，能控制闪光灯的开关
 */
public class NotificationBarManager {
    /**
     * True from a registration in checkToShow until the matching hide. It is read and written only
     * inside synchronized static methods.
     */
    private static boolean shown = false;

    private static final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        boolean flashState = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            bbase.log("vz-NotificationBarMgrreceive update notification broadcast " + action);

            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "flash_state_change_action":
                        // A missing extra counts as off.
                        flashState = intent.getBooleanExtra("flash_state_key", false);
                        updateNotification(context.getApplicationContext(), flashState);
                        break;
                    case "android.net.wifi.WIFI_STATE_CHANGED":
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Calling again while already shown does nothing. When shouldShow is false the call always
     * goes to hide, which returns early if nothing is shown.
     */
    public static synchronized void checkToShow(Context context) {
        boolean show = shouldShow();
        bbase.log("vz-NotificationBarMgrcheckToShow " + show);
        if (!show) {
            hide(context);
        } else if (!shown) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("flash_state_change_action");
            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(stateReceiver, filter);

            new ShortcutNotification(context).updateFlashlightIcon(context, false);
            shown = true;
            bbase.loge("vz-NotificationBarMgr", "checkToShow --- " + shown);
        }
    }

    /**
     * Does nothing after hide, so a late broadcast cannot bring the notification back.
     */
    private static synchronized void updateNotification(Context context, boolean flashState) {
        if (shown) {
            new ShortcutNotification(context).updateFlashlightIcon(context, flashState);
        }
    }

    private static synchronized void hide(Context context) {
        bbase.loge("vz-NotificationBarMgr", "hide1 --- " + shown);
        if (shown) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(stateReceiver);
            ShortcutNotification.cancel(context);
            shown = false;
        }
    }

    public static boolean shouldShow() {
        boolean show = false;
        // An unset preference reads as 0, which follows the remote flag. 1 forces the notification
        // on and 2 forces it off. Any other value logs an error and yields false.
        int setting = SharePreUtils.getInstance().getInt("setting_notification_bar", 0);
        bbase.loge("vz-NotificationBarMgr", "shouldShow0 " + setting);
        switch (setting) {
            case 0:
                // Remote Config
                show = RemoteConfigManager.getInstance().getBoolean("flashlight_notification_bar");
                bbase.loge("vz-NotificationBarMgr", "shouldShow1 " + show);
                break;
            case 1:
                show = true;
                break;
            case 2:
                break;
            default:
                bbase.loge("vz-NotificationBarMgr",
                        "shouldShow() fatal error Constant.SETTING_NOTIFICATION_BAR = " + setting + " is wrong");
                break;
        }
        return show;
    }

    public static void setShowSetting(boolean show) {
        // Only ever writes 1 or 2, so once called the remote flag is no longer consulted.
        SharePreUtils.getInstance().putInt("setting_notification_bar", show ? 1 : 2);
    }

    /**
     * Returns true for any action with the action_shortcut_bar_ prefix, even an unknown one, and
     * false for a null intent or any other action. Only the camera, light, phone-show and
     * cancel-setting actions record a usage event, tagged with the A/B test name. Open and close
     * light share one event name.
     */
    public static boolean onIntentReceived(Context context, Intent intent) {
        String usageEvent = null;
        bbase.loge("vz-NotificationBarMgr", "onIntentReceive0 " + intent);
        if (intent == null) {
            return false;
        }
        final String action = intent.getAction();
        bbase.loge("vz-NotificationBarMgr", "onIntentReceive1 " + action);
        if (!TextUtils.isEmpty(action) && action.startsWith("action_shortcut_bar_")) {
            switch (action) {
                case "action_shortcut_bar_toggle_wf":
                    toggleWifi(context);
                    break;
                case "action_shortcut_bar_show_mirror":
                    FlashController.showCamera(context, true);
                    break;
                case "action_shortcut_bar_show_camera":
                    FlashController.showCamera(context, false);
                    usageEvent = "Notification_Camera_Click_PV";
                    break;
                case "action_shortcut_bar_open_light":
                    FlashController.openFlash(context, "0");
                    usageEvent = "Notification_Light_Click_PV";
                    break;
                case "action_shortcut_bar_close_light":
                    FlashController.closeFlash(context);
                    usageEvent = "Notification_Light_Click_PV";
                    break;
                case "action_shortcut_bar_phone_show":
                    usageEvent = "Notification_Phoneshow_Click_PV";
                    break;
                case "action_shortcut_bar_show_cancel_setting":
                    usageEvent = "Notification_Cancel_Click_PV";
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(usageEvent)) {
                bbase.usage().record(usageEvent, BaseConfig.getAbTestName());
            }
            return true;
        }
        return false;
    }

    private static Intent createIntent(Context context, Class cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        return intent;
    }

    /**
     * All factories use request code 0 with FLAG_UPDATE_CURRENT. They stay separate PendingIntents
     * only because their actions differ.
     */
    public static PendingIntent getShowCameraPendingIntent(Context context, boolean showMirror) {
        String action = showMirror ? "action_shortcut_bar_show_mirror" : "action_shortcut_bar_show_camera";
        return PendingIntent.getBroadcast(context, 0,
                createIntent(context, ShortcutBarBroadcast.class, action), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getCancelSettingIntent(Context context) {
        return PendingIntent.getActivity(context, 0,
                createIntent(context, FlashLightMainActivity.class, "action_shortcut_bar_show_cancel_setting"),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getPhoneShowIntent(Context context) {
        return PendingIntent.getActivity(context, 0,
                createIntent(context, FlashLightMainActivity.class, "action_shortcut_bar_phone_show"),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * open is the action the tap will perform, so callers pass the opposite of the current flash
     * state.
     */
    public static PendingIntent getLightPendingIntent(Context context, boolean open) {
        String action = open ? "action_shortcut_bar_open_light" : "action_shortcut_bar_close_light";
        return PendingIntent.getBroadcast(context, 0,
                createIntent(context, ShortcutBarBroadcast.class, action),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Always returns false and changes nothing.
     */
    public static boolean toggleWifi(Context context) {
        return false;
    }
}
