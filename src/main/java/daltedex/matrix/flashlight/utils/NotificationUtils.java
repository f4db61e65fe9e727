package daltedex.matrix.flashlight.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    /**
     * onlyAlertOnce: an update of a notification already shown makes no sound or vibration again.
     */
    public static void showNotification(Context context, int id, Notification notification, boolean onlyAlertOnce) {
        if (onlyAlertOnce) {
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }
}
