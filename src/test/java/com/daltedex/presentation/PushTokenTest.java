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
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApp.class)
public class PushTokenTest extends PresentationTestBase {
    private static HandshakeCertificates pushServerCertificates;
    private final MockWebServer server = new MockWebServer();

    @BeforeClass
    public static void trustPushServer() throws Exception {
        // A certificate for the push host, trusted the JVM's standard way.
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("ws2.push-service.example").build();
        pushServerCertificates = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("push", certificate.certificate());
        File file = File.createTempFile("push-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.shutdown();
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void refreshedTokenIsUnboundThenBoundAndMarkedUploaded() throws Exception {
        // the push domain is reached over TLS, tunnelled through a proxy on this machine
        server.useHttps(pushServerCertificates.sslSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "CONNECT".equals(request.getMethod())
                        ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
                        : new MockResponse().setBody("{\"error_code\":2000}");
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        server.start();
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));

        SharePreUtils.getInstance(app).setStringValue(SettingId.ACTIVATE_TOKEN, "auth1");
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                .setApplicationId("1:42:android:0").setGcmSenderId("42").build());
        PresentationPrefs prefs = new PresentationPrefs(app);
        prefs.putValue("GCM", "old-token");

        bbase.noah().start();
        Intent started = shadowOf((android.app.Application) app).getNextStartedService();
        assertEquals(GcmRegistrationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GcmRegistrationService.class, started).create().startCommand(0, 1);

        RecordedRequest tunnel = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(tunnel);
        assertEquals("CONNECT ws2.push-service.example:443 HTTP/1.1", tunnel.getRequestLine());
        RecordedRequest unbind = takeUpload();
        RecordedRequest bind = takeUpload();
        assertNotNull(bind);
        assertEquals("POST /statistic/upload_token?type=unbind&auth_token=auth1 HTTP/1.1",
                unbind.getRequestLine());
        assertEquals("old-token", new JSONObject(unbind.getBody().readUtf8()).getString("thirdparty_token"));
        assertEquals("POST /statistic/upload_token?type=bind&auth_token=auth1 HTTP/1.1",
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

    /** The next upload on the server, past the proxy's tunnel requests. */
    private RecordedRequest takeUpload() throws InterruptedException {
        RecordedRequest request;
        do {
            request = server.takeRequest(10, TimeUnit.SECONDS);
        } while (request != null && "CONNECT".equals(request.getMethod()));
        return request;
    }

    private boolean uploaded() {
        return app.getSharedPreferences("presentation", 0).getBoolean("token_uploaded_GCM", false);
    }
}
