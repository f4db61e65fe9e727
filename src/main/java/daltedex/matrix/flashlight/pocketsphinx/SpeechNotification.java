/*
 * Shows and cancels a persistent voice-control notification. Tapping it opens
 * FlashLightMainActivity, and its clicker area sends a broadcast to SpeechNotificationReceiver.
 * One instance, built from the application context, keeps the builder, the current RemoteViews and
 * a showing flag across calls. show sets up the builder on first use and posts under id 4321.
 * dismiss clears a stored preference and cancels that id only if the flag says it was posted.
 */
package daltedex.matrix.flashlight.pocketsphinx;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.activity.FlashLightMainActivity;

public class SpeechNotification {

    private Notification notification;
    private RemoteViews remoteViews;
    private Context context;
    private SharePreUtils prefs;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private boolean showing = false;
    /**
     * Lazily created by getInstance; the no-argument constructor does not set it.
     */
    private static SpeechNotification instance;

    private SpeechNotification() {

    }

    private SpeechNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        prefs = SharePreUtils.getInstance();
    }

    /**
     * Only the first call's context is used, converted to the application context so no Activity
     * is held; later calls ignore their argument.
     */
    public static SpeechNotification getInstance(Context context) {
        if (instance == null) {
            synchronized (SpeechNotification.class) {
                if (instance == null) {
                    instance = new SpeechNotification(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    private void showNotification(boolean showing) {
        if (notification == null) {
            // buildBuilder itself checks for a null builder, so the builder and its tap intent are
            // set up only once.
            buildBuilder();
        }
        buildRemoteViews(showing);

        // Each show builds a new Notification from the shared builder, using the views just
        // rebuilt above.
        notification = builder.build();
        // FLAG_NO_CLEAR keeps the notification from being removed by clear-all.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // bigContentView exists from API 16, so only there does the expanded layout reuse the same
        // views.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            notification.bigContentView = remoteViews;
        }

        notification.contentView = remoteViews;

        // cancelNotification uses the same id 4321, so each show replaces the previous
        // notification rather than adding another.
        notificationManager.notify(4321, notification);
        this.showing = true;
    }

    public void dismiss() {
        // The preference is cleared even when nothing is showing; cancelling depends on the
        // in-memory flag instead.
        prefs.putBoolean("SPEECH_NOTI_SHOWING", false);
        cancelNotification();

    }

    private void cancelNotification() {
        if (showing) {
            notificationManager.cancel(4321);
            showing = false;
        }
    }

    public boolean show(boolean showing) {
        showNotification(showing);
        return true;
    }

    private void buildBuilder() {
        if (builder == null) {
            builder = new NotificationCompat.Builder(context);
            Intent intent = new Intent(context, FlashLightMainActivity.class);
            // FLAG_UPDATE_CURRENT updates any existing PendingIntent with request code 4321
            // instead of creating another.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 4321, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setOngoing(true)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setAutoCancel(false)
                    .setSmallIcon(R.mipmap.ic_launcher);
        }
    }

    private void buildRemoteViews(boolean active) {
        remoteViews = new RemoteViews(bbase.app().getPackageName(), R.layout.rl_speech_notification);
        remoteViews.setTextViewText(R.id.tv_voice_noti, bbase.app().getResources().getString(R.string.voice_noti_deactive));

        Intent switchIntent;
        switchIntent = new Intent(context, SpeechNotificationReceiver.class);
        switchIntent.setAction("Voice_Control_InActive");
        // Clicks on ll_tint_clicker broadcast Voice_Control_InActive to
        // SpeechNotificationReceiver.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, switchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_tint_clicker, pending);
    }
}
