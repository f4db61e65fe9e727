package daltedex.matrix.flashlight;

import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.business.utils.SharePreUtils;

import org.robolectric.util.ReflectionHelpers;

import daltedex.matrix.flashlight.bbase.BBaseApplication;

/**
 * Starts the framework through the app's own BBaseApplication until MainApplication is in the
 * build.
 */
public class TestApp extends BBaseApplication {

    /** Each test runs as a new process: singletons kept by an earlier test's application go. */
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(SharePreUtils.class, "sInstance", null);
        ReflectionHelpers.setStaticField(daltedex.matrix.flashlight.camera.FlashController.class, "lollipopFlash", null);
        ReflectionHelpers.setStaticField(daltedex.matrix.flashlight.reminder.AppReminderManager.class, "instance", null);
        super.onCreate();
    }

    @Override
    protected int getIdIconLauncher() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public String targetAppBuildTime() {
        return "0";
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public IBBasePolling getBBasePolling() {
        return new IBBasePolling() {
            @Override
            public void pollingAction() {
            }

            @Override
            public void pollingActionByDay(boolean firstTime) {
            }
        };
    }
}
