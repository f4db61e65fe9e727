package daltedex.matrix.flashlight.app;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.usage.UsageManagerImpl;
import com.daltedex.presentation.core.PresentationConfig;
import com.daltedex.presentation.service.PresentationManager;
import com.daltedex.presentation.service.prefs.PresentationPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.Torch;
import daltedex.matrix.flashlight.activity.FlashLightMainActivity;
import daltedex.matrix.flashlight.activity.SplashActivity;
import daltedex.matrix.flashlight.service.WorkRunningService;

import static com.daltedex.presentation.PresentationTestBase.writeFile;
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

    @Test
    public void backDuringTheSplashLeavesTheAppWithoutOpeningTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup().get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @After
    public void forgetTheApp() {
        Torch.resetProcess();
    }

    @Test
    public void theFrameworkStartsThePromotionSystemWhosePollsShowItsToastsAndUpdateItsConfig() throws Exception {
        Torch.awaitAppStart();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(PresentationManager.isInitialized());
        assertEquals("notification_center", PresentationConfig.getModuleName());

        // A rule and a config shared while the app runs: the hourly rule check loads the rule and
        // the next poll shows its status toast; the next daily poll takes the config.
        writeFile(new File(app.getFilesDir(), "presentation/tp_promo.xml"),
                "<Rules>\n<pushEvent id=\"a\" priority=\"5\"><statusbarToast/></pushEvent>\n</Rules>\n");
        writeFile(new File(app.getFilesDir(), "tp_config"), "{\"config\":{\"module_name\":\"flash_center\"}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(65));
        assertTrue(new PresentationPrefs(app).hasRecord("a", PresentationPrefs.RECORD_KEY));
        assertEquals("notification_center", PresentationConfig.getModuleName());

        // A day after the last daily poll (the daemon reads the wall clock), the next poll comes.
        app.getSharedPreferences("bbase_daemon", 0).edit().putLong("bbase_last_daily_poll",
                System.currentTimeMillis() - Duration.ofHours(25).toMillis()).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("flash_center", PresentationConfig.getModuleName());
    }
}
