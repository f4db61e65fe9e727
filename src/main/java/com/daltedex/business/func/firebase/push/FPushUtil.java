/*
 * Turns Firebase push messages into one system notification and acts on the launch intent that the
 * notification opens. handleMessage copies every data entry of a message into the app's launch
 * intent as extras. When the message has a notification payload, it shows that notification, with
 * an optional downloaded big picture. handleIntent reads the url and play extras from such an
 * intent and opens a web view or a store link. Downloaded bitmaps stay in static fields until
 * destory recycles them, and the resolved small icon is cached in a static field.
 */
package com.daltedex.business.func.firebase.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.OtherUtils;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class FPushUtil {

    /**
     * Preference key under which both token callbacks store the Firebase token.
     */
    public static final String SHARE_PFS_KEY = "firebase_token";
    /**
     * A non-empty value for this data key suppresses the notification entirely.
     */
    private static final String KEY_NOT_SHOW_ALIVE = "not_show_alive";
    private static final String KEY_URL = "url";
    private static final String KEY_SMALL_ICON = "small_icon";
    private static final String KEY_LARGE_IMAGE = "large_image";
    private static final String KEY_LARGE_ICON = "large_icon";
    /**
     * Data key holding a store link, which handleIntent reads and doOpenPlay opens.
     */
    private static final String KEY_START_TO_PLAY = "play";
    /**
     * Fixed id, so each new notification replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 291;
    private static Bitmap bitmapLargeImage;
    private static Bitmap bitmapLargeIcon;
    /**
     * Small icon resource id. 0 means not yet resolved, and handleMessage then fills it from
     * manifest metadata or the app icon.
     */
    public static int icon = 0;

    /**
     * Returns true if the url or the play extra was acted on. A null intent, or one without
     * extras, returns false before anything is sent.
     */
    public static boolean handleIntent(Context context, Intent intent) {
        boolean handled = false;
        if (intent == null) {
            return handled;
        }
        bbase.log("handle intent ");
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return handled;
        }
        String url = "";
        try {
            url = bundle.getString(KEY_URL);
            Log.d("abc", "url: " + url);
            // The extra is blanked after it is read, so handling the same intent again does not
            // reopen the page.
            intent.putExtra(KEY_URL, "");
        } catch (Exception e) {
        }
        String playUrl = "";
        try {
            playUrl = bundle.getString(KEY_START_TO_PLAY);
            intent.putExtra(KEY_START_TO_PLAY, "");
        } catch (Exception e) {
        }
        // Both links are tried independently. For example, an intent carrying both url and play
        // opens the web page and the store link, and returns true.
        if (!TextUtils.isEmpty(url) && doOpenUrl(url)) {
            handled = true;
        }
        if (!TextUtils.isEmpty(playUrl) && doOpenPlay(context, playUrl)) {
            handled = true;
        }
        // Pending usage records, including those just made, are flushed whenever the intent had
        // extras.
        bbase.usage().send();
        return handled;
    }

    /**
     * Records the open event before starting the store, and returns false only if either step
     * throws.
     */
    private static boolean doOpenPlay(Context context, String play) {
        boolean handled = false;
        try {
            bbase.usage().record("/B/FP_OPEN_PLAY", bbase.abtest().getAbtestAttr().getName());
            OtherUtils.startToStoreByUrl(context, play);
            handled = true;
        } catch (Exception e) {
            return handled;
        }
        return handled;
    }

    /**
     * The filter check runs first, then the pending intent is built. The notification is shown
     * only when the message carries a notification payload, so a data-only message builds an
     * intent but shows nothing.
     */
    public static void handleMessage(Context context, RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return;
        }
        bbase.log("handleMessage");

        Map<String, String> data = remoteMessage.getData();
        if (data != null) {
            String str = data.get(FPushUtil.KEY_NOT_SHOW_ALIVE);
            boolean shouldFilter = !TextUtils.isEmpty(str);
            // For example, data with not_show_alive set to "1" records /B/FP_INTERCEPT_NOTI and
            // returns without building any intent.
            if (shouldFilter) {
                bbase.usage().record("/B/FP_INTERCEPT_NOTI", bbase.abtest().getAbtestAttr().getName());
                return;
            }
        }

        PendingIntent pendingIntent;
        // check large image/icon
        String largeImage = null;
        String largeIcon = null;

        // Each data entry becomes an extra. For example, a message whose data holds url X yields a
        // launch intent that handleIntent later opens as X in the web view.
        if (data != null && data.size() != 0) {
            //if there is any custom data in the message
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            // Without a launch activity for this package there is nothing to open, so no
            // notification is shown.
            if (intent == null) {
                return;
            }
            Iterator iterator = data.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT makes each message overwrite the extras of
            // the earlier pending intent. FLAG_ONE_SHOT lets the intent fire only once.
            pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        } else {
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        }

        if (data != null) {
            largeImage = data.get(KEY_LARGE_IMAGE);
            largeIcon = data.get(KEY_LARGE_ICON);
        }

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            String title = notification.getTitle();
            String body = notification.getBody();
            title = TextUtils.isEmpty(title) ? "" : title;
            body = TextUtils.isEmpty(body) ? "" : body;

            NotificationCompat.Builder builder;
            // The manifest lookup runs only while no icon is known. A found value is kept for
            // later messages, and a missing meta-data key yields 0, which falls back to the
            // application's own icon.
            if (FPushUtil.icon == 0) {
                try {
                    ApplicationInfo appInfo = bbase.app().getPackageManager().getApplicationInfo(bbase.app().getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo != null && appInfo.metaData != null) {
                        FPushUtil.icon = appInfo.metaData.getInt("com.google.firebase.messaging.default_notification_icon");
                        if (FPushUtil.icon == 0) {
                            FPushUtil.icon = appInfo.icon;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (largeImage != null) {
                // The image is downloaded synchronously on the calling thread, before the
                // notification is built.
                bitmapLargeImage = getBitmapfromUrl(largeImage);
                if (largeIcon != null) {
                    bitmapLargeIcon = getBitmapfromUrl(largeIcon);
                } else {
                    // Without a separate icon URL, the big picture also serves as the large icon.
                    bitmapLargeIcon = bitmapLargeImage;
                }
                builder = new NotificationCompat.Builder(bbase.app())
                        .setContentTitle(title)
                        .setContentText(body)
                        .setContentIntent(pendingIntent)
                        .setLargeIcon(bitmapLargeIcon)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmapLargeImage))
                        .setSound(soundUri)
                        .setSmallIcon(FPushUtil.icon)
                        .setAutoCancel(true);

            } else {
                builder = new NotificationCompat.Builder(context)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setContentIntent(pendingIntent)
                        .setSound(soundUri)
                        .setSmallIcon(FPushUtil.icon)
                        .setAutoCancel(true);
            }

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, builder.build());

            // Usage records are flushed only after a notification has been posted.
            bbase.usage().send();
        }
    }

    /**
     * Opens the URL in bbase's web view and records the event. It returns true even when that step
     * throws.
     */
    private static boolean doOpenUrl(String url) {
        boolean handled;
        bbase.log("open url" + url);
        try {
            bbase.webview().open(url);
            bbase.usage().record("/B/FP_SHOW_URL", bbase.abtest().getAbtestAttr().getName());
            handled = true;
        } catch (Exception e) {
            handled = true;
        }
        return handled;
    }

    /**
     * Downloads and decodes an image over HTTP(S). Returns null on any exception; otherwise
     * returns the decoder's result, which is null when the bytes are not a decodable image.
     */
    public static Bitmap getBitmapfromUrl(String imageUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Recycles the static bitmaps. The empty catch absorbs the exception raised when either bitmap
     * was never loaded.
     */
    public static void destory() {
        try {
            if (!bitmapLargeImage.isRecycled()) {
                bitmapLargeImage.recycle();
            }
            if (!bitmapLargeIcon.isRecycled()) {
                bitmapLargeIcon.recycle();
            }
        } catch (Exception e) {
        }
    }
}
