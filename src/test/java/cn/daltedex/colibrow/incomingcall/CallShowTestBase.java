package cn.daltedex.colibrow.incomingcall;

import com.daltedex.business.FrameworkTestApp;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.daltedex.business.config.ServerLocatorAssist;
import com.daltedex.tark.serverlocating.ServerLocator;

import cn.daltedex.colibrow.incomingcall.helper.CallShowHelper;
import cn.daltedex.colibrow.incomingcall.listener.ApplyListener;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Fresh call-show singletons per test, the CDN pointed at a local server, and the settings the
 * app hands in (its CallSettings waits for issue 4's classes) kept in memory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApp.class)
public abstract class CallShowTestBase {
    /** A 1x1 GIF. */
    static final byte[] GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 0, 0, 0x21, (byte) 0xF9, 4, 1, 0, 0, 0, 0,
            0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};

    protected MockWebServer cdn;
    /** The CDN answers a GIF request once this is counted down. */
    protected final CountDownLatch gifRelease = new CountDownLatch(1);
    protected Settings settings;

    @Before
    public void setUpCallShow() throws Exception {
        // Frames only when a test moves the clock: the styles' endless animations would keep
        // idle() running for ever.
        ShadowChoreographer.setPaused(true);
        resetStatic(CallViewManager.class, "instance");
        resetStatic(CallShowHelper.class, "phoneListener");
        cdn = new MockWebServer();
        cdn.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith(".gif")) {
                    try {
                        gifRelease.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return new MockResponse().setBody(new Buffer().write(GIF));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        cdn.start();
        System.setProperty(ServerLocator.CDN_HOST_PROPERTY, cdn.getHostName() + ":" + cdn.getPort());
        settings = new Settings();
        CallViewManager.getInstance(RuntimeEnvironment.getApplication()).setCallSettings(settings);
    }

    @After
    public void tearDownCallShow() throws Exception {
        System.clearProperty(ServerLocator.CDN_HOST_PROPERTY);
        gifRelease.countDown();
        cdn.shutdown();
    }

    static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's call-show settings: the same keys' meaning, kept in memory. */
    public static class Settings implements ApplyListener {
        String style = "Love";
        boolean enabled;
        long firstStartTime;
        long lastNotificationTime;
        final Map<String, Integer> flags = new HashMap<>();

        @Override public void setCallStyle(String style) { this.style = style; }
        @Override public String getCallStyle() { return style; }
        @Override public void setCallShowState(boolean enable) { enabled = enable; }
        @Override public boolean isCallShowState() { return enabled; }
        @Override public String getCdnAddress() {
            ServerLocator.initialize(new ServerLocatorAssist());
            return ServerLocator.getCDNServerAddress();
        }
        @Override public void activeRecord() { }
        @Override public void checkOverlayPermission() { }
        @Override public boolean hasOverlayPermission() { return true; }
        @Override public int getDavinciId2() { return 0; }
        @Override public long getFirstStartTime(long defaultVal) { return firstStartTime == 0 ? defaultVal : firstStartTime; }
        @Override public boolean setFirstStartTime(long time) { firstStartTime = time; return true; }
        @Override public int getFlagShowState(String key, int defaultVal) { return flags.containsKey(key) ? flags.get(key) : defaultVal; }
        @Override public boolean setFlagShowState(String key, int state) { flags.put(key, state); return true; }
        @Override public long getLastNotificationTime() { return lastNotificationTime; }
        @Override public void setLastNotificationTime(long time) { lastNotificationTime = time; }
        @Override public int getCallStatus() { return 0; }
        @Override public void resetCallStatus() { }
        @Override public boolean shouldSkipGuide(Activity activity) { return false; }
        @Override public boolean onApply(Activity activity) { return false; }
    }
}
