package com.solnetec.aw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.business.config.SettingId;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.usage.Usage;
import com.solnetec.appwall.R;
import com.solnetec.appwall.loader.AppWallSession;
import com.solnetec.appwall.model.AppInfo;
import com.solnetec.aw.view.AppWallActivity;
import com.solnetec.aw.view.AppWallView;

import daltedex.matrix.flashlight.Torch;
import daltedex.matrix.flashlight.activity.FlashLightMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Base64;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The app wall, as the app's main screen loads it, against a TLS server on this machine
 * (bbase.domain) and a plain image host.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWallTest {
    // A self-signed certificate for localhost, PKCS12 in base64 (test resources are filtered).
    private static final String STORE = "/appwall/wall-server.p12.b64";
    // An 8x8 solid blue PNG, for the icon and banners.
    private static final String ART = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGOQ63iKFTEMLQkAZEJiwfzHOWwAAAAASUVORK5CYII=";
    private static byte[] store;

    private MockWebServer wall;
    private MockWebServer images;

    @BeforeClass
    public static void trustWallServer() throws Exception {
        try (Scanner in = new Scanner(AppWallTest.class.getResourceAsStream(STORE), "UTF-8")) {
            store = Base64.getMimeDecoder().decode(in.useDelimiter("\\A").next());
        }
        File file = File.createTempFile("wall-server", ".p12");
        file.deleteOnExit();
        Files.write(file.toPath(), store);
        // The server's self-signed certificate, trusted the JVM's standard way.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @Before
    public void setUp() throws Exception {
        // Frames come as the clock moves, so the main screen's endless animations don't spin.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(store), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        wall = new MockWebServer();
        wall.useHttps(tls.getSocketFactory(), false);
        wall.start();
        System.setProperty("bbase.domain", "localhost:" + wall.getPort());

        images = new MockWebServer();
        images.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setHeader("Content-Type", "image/png")
                        .setBody(new Buffer().write(Base64.getDecoder().decode(ART)));
            }
        });
        images.start();
        AppWallSession.getInstance().setAppInfo(null); // no wall yet, as at a fresh start
        // The framework's preference singleton outlives each test's Application: its first
        // write moves it onto this one, the second stores the token there.
        for (int i = 0; i < 2; i++) {
            SharePreUtils.getInstance(RuntimeEnvironment.getApplication())
                    .setStringValue(SettingId.ACTIVATE_TOKEN, "tok-9");
        }
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("bbase.domain");
        wall.shutdown();
        images.shutdown();
        Torch.resetProcess();
    }

    /** The main screen, which loads the wall; what it started by itself is set aside. */
    private static FlashLightMainActivity openMainScreen() {
        new Torch();
        FlashLightMainActivity main = Robolectric.buildActivity(FlashLightMainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // set aside
        }
        return main;
    }

    private String wallJson() {
        String img = "http://localhost:" + images.getPort();
        return "{\"error_code\":\"0\",\"data\":{\"icon\":\"" + img + "/icon.png\",\"title\":\"More apps\","
                + "\"items\":["
                + "{\"title\":\"Notes\",\"description\":\"Quick notes\",\"image\":\"" + img + "/notes.png\","
                + "\"action\":\"browser\",\"url\":\"https://notes.example/get\",\"pkg\":\"ex.notes\",\"weight\":1},"
                + "{\"title\":\"Radio\",\"description\":\"Live radio\",\"image\":\"" + img + "/radio.png\","
                + "\"action\":\"market\",\"url\":\"market://details?id=ex.radio\",\"pkg\":\"ex.radio\",\"weight\":5}]}}";
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void startFetchesTheWallWithTheTokenAndKeepsIt() throws Exception {
        wall.enqueue(new MockResponse().setBody(wallJson()));
        openMainScreen();

        RecordedRequest request = wall.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/matrix/family", request.getPath());
        assertEquals("auth_token=tok-9", request.getHeader("Cookie"));
        await(() -> AppWallSession.getInstance().getAppInfo() != null);

        // Opened later, the wall shows what was kept, highest weight first, with no new fetch.
        AppWallActivity screen = Robolectric.buildActivity(AppWallActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        await(() -> list.getChildCount() == 2);
        assertEquals("More apps", screen.getSupportActionBar().getTitle());
        assertEquals("Radio", text(list, 0, R.id.title));
        assertEquals("Notes", text(list, 1, R.id.title));
        assertEquals(1, wall.getRequestCount());
    }

    @Test
    public void failedFetchLeavesTheWallEmpty() throws Exception {
        AppWallSession.getInstance().setAppInfo(new AppInfo()); // a wall kept from before
        wall.enqueue(new MockResponse().setResponseCode(500).setBody("<html>down</html>"));
        FlashLightMainActivity host = openMainScreen();
        AppWallView entry = host.findViewById(daltedex.matrix.flashlight.R.id.app_wall_entry);
        assertNotNull(wall.takeRequest(10, TimeUnit.SECONDS));
        await(() -> AppWallSession.getInstance().getAppInfo() == null);

        entry.performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        AppWallActivity screen = Robolectric.buildActivity(AppWallActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void mainScreensEntryShowsOnceTheWallIsInAndOpensItAndATapOpensTheAppAndIsRecorded() throws Exception {
        FlashLightMainActivity host = openMainScreen();
        AppWallView entry = host.findViewById(daltedex.matrix.flashlight.R.id.app_wall_entry);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, entry.getHeight());
        // The wall server answers now: the entry's icon comes and the top bar shows it.
        wall.enqueue(new MockResponse().setBody(wallJson()));
        await(() -> entry.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(entry.isShown() && entry.getHeight() > 0 && entry.getWidth() > 0);

        entry.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(AppWallActivity.class.getName(), open.getComponent().getClassName());
        AppWallActivity screen = Robolectric.buildActivity(AppWallActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        await(() -> list.getChildCount() == 2
                && ((ImageView) list.getChildAt(0).findViewById(R.id.banner)).getDrawable() != null);
        assertEquals("Radio", text(list, 0, R.id.title));
        assertEquals("Live radio", text(list, 0, R.id.description));

        list.getChildAt(0).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ex.radio", store.getDataString());
        boolean recorded = false;
        for (Usage.Record r : Usage.pending()) {
            recorded |= "wall_click_item".equals(r.path) && "ex.radio".equals(r.values.get("pkg"));
        }
        assertTrue(recorded);
    }
}
