package com.garsalix.sdk.mobileads;

import android.content.Context;

/**
 * Entry point of the ad SDK: the application calls initialize once before creating any loader.
 */
public class MobileAds {

    private static Context context;
    private static String appId;

    public static void initialize(Context context, String appId) {
        MobileAds.context = context.getApplicationContext();
        MobileAds.appId = appId;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }
}
