package cn.daltedex.colibrow.incomingcall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.daltedex.tark.serverlocating.ServerLocator;


import daltedex.matrix.flashlight.Torch;
import daltedex.matrix.flashlight.activity.FlashLightMainActivity;
import daltedex.matrix.flashlight.callshow.CallSettings;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app as MainApplication starts it, with its own call-show settings, and the CDN pointed at a
 * local server. Each test ends its "process": the singletons it kept go.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CallShowTestBase {
    /** A 1x1 GIF. */
    static final byte[] GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 0, 0, 0x21, (byte) 0xF9, 4, 1, 0, 0, 0, 0,
            0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};

    protected MockWebServer cdn;
    /** The CDN answers a GIF request once this is counted down. */
    protected final CountDownLatch gifRelease = new CountDownLatch(1);
    protected final CallSettings settings = CallSettings.getInstance();

    @Before
    public void setUpCallShow() throws Exception {
        // Frames come as the clock moves: the styles' endless animations would keep idle()
        // running for ever.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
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
    }

    @After
    public void tearDownCallShow() throws Exception {
        System.clearProperty(ServerLocator.CDN_HOST_PROPERTY);
        gifRelease.countDown();
        cdn.shutdown();
        Torch.resetProcess();
    }

    static void resetStatic(Class<?> type, String name) {
        ReflectionHelpers.setStaticField(type, name, null);
    }

    /** The main screen, moved to the call-show tab through the tab bar. */
    static FlashLightMainActivity openCallTab() {
        new Torch();
        FlashLightMainActivity main = Robolectric.buildActivity(FlashLightMainActivity.class).setup().get();
        idle();
        ((ViewGroup) main.findViewById(R.id.fragment_ctl)).getChildAt(1).performClick();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
