package com.daltedex.business;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.daemon.IBBasePolling;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the framework the way the app's BBaseApplication does, until the app's own Application
 * is in the build; it notes what the framework calls back.
 */
public class FrameworkTestApp extends BBaseDaemonApplication implements IBConfig {
    public final List<String> calls = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        bbase.Ext.initBBaseApp(this, this);
        bbase.fpush().setNotificationIcon(android.R.drawable.star_on);
        bbase.Ext.initBBaseWidgets(new bbase.OnBBaseInitOKCallBack() {
            @Override
            public void initSuccess() {
                calls.add("initSuccess");
            }

            @Override
            public void initFail() {
                calls.add("initFail");
            }
        });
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
        return new IBBasePolling() {
            @Override
            public void pollingAction() {
                calls.add("poll");
            }

            @Override
            public void pollingActionByDay(boolean firstTime) {
                calls.add("day " + firstTime);
            }
        };
    }
}
