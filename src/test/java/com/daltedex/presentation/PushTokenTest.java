package com.daltedex.presentation;

import com.daltedex.business.FrameworkTestApp;
import android.content.Intent;

import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.presentation.service.GcmRegistrationService;
import com.daltedex.presentation.service.prefs.PresentationPrefs;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApp.class)
public class PushTokenTest extends PresentationTestBase {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void refreshedTokenIsUnboundThenBoundAndMarkedUploaded() throws Exception {
        // the push domain is reached through a proxy on this machine
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        server.enqueue(new MockResponse().setBody("{\"error_code\":2000}"));
        server.enqueue(new MockResponse().setBody("{\"error_code\":2000}"));

        SharePreUtils.getInstance(app).setStringValue(SettingId.ACTIVATE_TOKEN, "auth1");
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                .setApplicationId("1:42:android:0").setGcmSenderId("42").build());
        PresentationPrefs prefs = new PresentationPrefs(app);
        prefs.putValue("GCM", "old-token");

        bbase.noah().start();
        Intent started = shadowOf((android.app.Application) app).getNextStartedService();
        assertEquals(GcmRegistrationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GcmRegistrationService.class, started).create().startCommand(0, 1);

        RecordedRequest unbind = server.takeRequest(10, TimeUnit.SECONDS);
        RecordedRequest bind = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(bind);
        assertEquals("POST http://ws2.push-service.example/statistic/upload_token?type=unbind&auth_token=auth1 HTTP/1.1",
                unbind.getRequestLine());
        assertEquals("old-token", new JSONObject(unbind.getBody().readUtf8()).getString("thirdparty_token"));
        assertEquals("POST http://ws2.push-service.example/statistic/upload_token?type=bind&auth_token=auth1 HTTP/1.1",
                bind.getRequestLine());
        JSONObject body = new JSONObject(bind.getBody().readUtf8());
        assertEquals("GCM", body.getString("platform"));
        assertEquals(prefs.getPushToken("GCM"), body.getString("thirdparty_token"));
        assertEquals(app.getPackageName(), body.getString("access_id"));

        long end = System.currentTimeMillis() + 5000;
        while (!uploaded() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(uploaded());
    }

    private boolean uploaded() {
        return app.getSharedPreferences("presentation", 0).getBoolean("token_uploaded_GCM", false);
    }
}
