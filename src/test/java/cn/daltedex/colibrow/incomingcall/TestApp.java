package cn.daltedex.colibrow.incomingcall;

import android.app.Application;

import com.daltedex.business.bbase;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.daemon.IBBasePolling;

/** Starts the framework the way the app's BBaseApplication does (MainApplication arrives later). */
public class TestApp extends Application implements IBConfig {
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
        return "20180510192538";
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
