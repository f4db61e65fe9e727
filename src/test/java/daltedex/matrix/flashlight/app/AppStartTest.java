package daltedex.matrix.flashlight.app;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.usage.UsageManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.Torch;
import daltedex.matrix.flashlight.activity.FlashLightMainActivity;
import daltedex.matrix.flashlight.activity.SplashActivity;
import daltedex.matrix.flashlight.service.WorkRunningService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startRunsTheFrameworkAndServiceAndTheSplashMovesOnToTheTorchTab() throws Exception {
        // Frames come as the clock moves, as on a device, so the screens' endless animations
        // don't spin.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        new Torch();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertTrue(bbase.usage() instanceof UsageManagerImpl);
        Intent service = null;
        for (int i = 0; i < 100 && service == null; i++) {
            Thread.sleep(20);
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals(WorkRunningService.class.getName(), service.getComponent().getClassName());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FlashLightMainActivity.class.getName(), next.getComponent().getClassName());

        FlashLightMainActivity main = Robolectric.buildActivity(FlashLightMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.fragment_ctl);
        assertEquals(3, tabs.getChildCount());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.fragment_vp)).getCurrentItem());
    }
}
