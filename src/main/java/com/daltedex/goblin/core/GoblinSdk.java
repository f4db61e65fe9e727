package com.daltedex.goblin.core;

import android.content.Context;

import java.util.Map;

/**
 * The goblin device library's entry: the context and config it was started with.
 */
public class GoblinSdk {
    private static GoblinSdk sInstance;
    private final Context mContext;
    private final Config mConfig;

    public interface Config {
        String getToken();

        UsageCollector getUsageCollector();
    }

    public interface UsageCollector {
        void recordData(String key, Map<String, Object> data);
    }

    private GoblinSdk(Context context, Config config) {
        mContext = context.getApplicationContext();
        mConfig = config;
    }

    public static synchronized void init(Context context, Config config) {
        sInstance = new GoblinSdk(context, config);
    }

    public static synchronized boolean isInitialized() {
        return sInstance != null;
    }

    public static synchronized GoblinSdk getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public Config getConfig() {
        return mConfig;
    }
}
