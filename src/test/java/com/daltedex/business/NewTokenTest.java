package com.daltedex.business;

import android.app.Application;
import android.content.Intent;

import com.appsflyer.AppsFlyerProperties;
import com.daltedex.business.func.firebase.push.FMessagingService;
import com.daltedex.business.utils.SharePreUtils;
import com.google.firebase.messaging.FcmBroadcastProcessor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import daltedex.matrix.flashlight.Torch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewTokenTest {

    @After
    public void forgetTheApp() {
        Torch.resetProcess();
    }

    @Test
    public void newTokenIsKeptAndHandedToAppsFlyer() throws Exception {
        Torch.awaitAppStart();
        Application app = RuntimeEnvironment.getApplication();
        // Firebase hands a new token to the app's messaging service, as Android starts it.
        new FcmBroadcastProcessor(app).process(new Intent("com.google.firebase.messaging.NEW_TOKEN")
                .putExtra("token", "fcm-token-2"));
        Intent event = null;
        for (int i = 0; i < 100 && event == null; i++) {
            Thread.sleep(20);
            event = shadowOf(app).getNextStartedService();
        }
        assertEquals(FMessagingService.class.getName(), event.getComponent().getClassName());
        Robolectric.buildService(FMessagingService.class, event).create().startCommand(0, 1);

        // The service works on its own thread: the token reaches AppsFlyer last.
        for (int i = 0; i < 100 && uninstallToken() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("fcm-token-2", SharePreUtils.getInstance().getString("firebase_token", null));
        assertEquals("fcm-token-2", uninstallToken());
    }

    /** The uninstall token AppsFlyer keeps, as "time,token". */
    private static String uninstallToken() {
        String kept = AppsFlyerProperties.getInstance().getString("afUninstallToken");
        return kept == null ? null : kept.substring(kept.indexOf(',') + 1);
    }
}
