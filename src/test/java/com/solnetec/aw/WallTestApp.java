package com.solnetec.aw;

import android.app.Application;

import com.daltedex.business.bbase;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.daemon.IBBasePolling;

/**
 * Starts the framework the way the app's BBaseApplication does, until the app's own
 * Application class is in the build.
 */
public class WallTestApp extends Application implements IBConfig {

    @Override
    public void onCreate() {
        super.onCreate();
        bbase.Ext.initBBaseApp(this, this);
        bbase.Ext.initBBaseWidgets(null);
    }

    @Override
    public String getApplicationId() {
        return getPackageName();
    }

    @Override
    public String targetAppBuildTime() {
        return "20200101";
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
