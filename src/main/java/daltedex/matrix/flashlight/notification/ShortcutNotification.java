/*
 * Builds the ongoing shortcut-bar notification from a custom RemoteViews layout and posts it under
 * the fixed id 10001. The constructor wires the camera, phone-show and cancel buttons.
 * updateFlashlightIcon must then be called to set the flashlight icon and its click action and to
 * post the notification. cancel removes the notification by the same id.
 */
package daltedex.matrix.flashlight.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.utils.NotificationUtils;

public class ShortcutNotification {

    private Notification notification;
    private final RemoteViews remoteViews;

    public ShortcutNotification(Context context) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_shortcut_bar);
        notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(false)
                .setOngoing(true)
                .setCustomContentView(remoteViews)
                .build();
        // Together with setOngoing, FLAG_NO_CLEAR keeps the notification from being removed by a
        // swipe or by clear-all.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        remoteViews.setOnClickPendingIntent(R.id.iv_shortcut_camera, NotificationBarManager.getShowCameraPendingIntent(context, false));
        remoteViews.setOnClickPendingIntent(R.id.iv_shortcut_phone_show, NotificationBarManager.getPhoneShowIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.iv_shortcut_cancel, NotificationBarManager.getCancelSettingIntent(context));
    }

    public void updateFlashlightIcon(Context context, boolean flashState) {
        int iconRes = flashState ? R.mipmap.icon_notification_flashlight_on : R.mipmap.icon_notification_flashlight_off;
        remoteViews.setImageViewResource(R.id.iv_shortcut_flashlight, iconRes);

        // The tap action is the inverse of the shown state. With the flash on, the button sends
        // action_shortcut_bar_close_light.
        PendingIntent pendingIntent = NotificationBarManager.getLightPendingIntent(context, !flashState);
        remoteViews.setOnClickPendingIntent(R.id.iv_shortcut_flashlight, pendingIntent);
        NotificationUtils.showNotification(context, 10001, notification, true);
    }

    public static void cancel(Context context) {
        NotificationUtils.cancelNotification(context, 10001);
    }
}
