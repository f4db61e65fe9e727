package daltedex.matrix.flashlight;

import com.daltedex.business.daemon.IBBasePolling;

import daltedex.matrix.flashlight.bbase.BBaseApplication;

/**
 * Starts the framework through the app's own BBaseApplication until MainApplication is in the
 * build.
 */
public class TestApp extends BBaseApplication {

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
