package com.solnetec.appwall.loader;

import com.solnetec.appwall.model.AppInfo;

/**
 * Keeps the AppInfo that AppWallRegistry loaded last; a failed load leaves it empty (null).
 */
public class AppWallSession {

    private static final AppWallSession instance = new AppWallSession();

    private volatile AppInfo appInfo;

    private AppWallSession() {
    }

    public static AppWallSession getInstance() {
        return instance;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
