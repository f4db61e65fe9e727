package com.daltedex.business;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.business.func.firebase.push.FMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApp.class)
public class PushTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static RemoteMessage message(String title, String body, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        bundle.putString(key, value);
        return new RemoteMessage(bundle);
    }

    @Test
    public void messagePostsNotificationThatOpensTheLauncherWithItsData() throws Exception {
        Robolectric.setupService(FMessagingService.class)
                .onMessageReceived(message("Title", "Body", "url", "https://example.com/news"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(291);
        assertEquals("Title", shadowOf(notification).getContentTitle().toString());
        assertEquals("Body", shadowOf(notification).getContentText().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                tap.getComponent());
        assertEquals("https://example.com/news", tap.getStringExtra("url"));

        // A second message while the first is unread: its notification opens with its own data.
        Robolectric.setupService(FMessagingService.class)
                .onMessageReceived(message("Title 2", "Body 2", "url", "https://example.com/more"));
        tap = shadowOf(shadowOf(nm).getNotification(291).contentIntent).getSavedIntent();
        assertEquals("https://example.com/more", tap.getStringExtra("url"));
    }

    @Test
    public void notShowAliveMessagePostsNothing() {
        Robolectric.setupService(FMessagingService.class)
                .onMessageReceived(message("Title", "Body", "not_show_alive", "1"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(291));
    }
}
