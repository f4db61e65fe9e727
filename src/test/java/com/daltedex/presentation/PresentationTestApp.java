package com.daltedex.presentation;

import android.app.Application;

import com.daltedex.business.bbase;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.daemon.IBBasePolling;

/** Starts the framework the way BBaseApplication does, without the app's own parts. */
public class PresentationTestApp extends Application implements IBConfig {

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
        return null;
    }
}
