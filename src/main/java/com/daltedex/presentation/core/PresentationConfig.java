package com.daltedex.presentation.core;

import android.util.Log;

import com.daltedex.presentation.config.PresentationConfUpdater;
import com.daltedex.presentation.config.PresentationEnvironment;
import com.daltedex.presentation.service.PresentationManager;

import org.json.JSONObject;

/**
 * The module config ("PresentationConf"): how often the rules are checked, the module's name
 * and the push server's domain. Until an update loads it, the checks run hourly and there is
 * no domain.
 */
public class PresentationConfig {
    private static volatile int sUpdateInterval = 3600;
    private static volatile String sModuleName;
    private static volatile String sDomain;

    /** Runs the config update and takes the config it loads. */
    public static void update() {
        PresentationConfUpdater updater = new PresentationConfUpdater();
        updater.update(new PresentationEnvironment());
        String data = updater.getData();
        if (data == null) {
            return;
        }
        try {
            JSONObject config = new JSONObject(data).getJSONObject("config");
            sUpdateInterval = config.optInt("update_interval", sUpdateInterval);
            sModuleName = config.optString("module_name", null);
            JSONObject domain = config.optJSONObject("domain_name");
            sDomain = domain == null ? null : domain.optString("value", null);
        } catch (Exception e) {
            if (PresentationManager.DEBUG) {
                Log.w("PresentationConfig", "bad config", e);
            }
        }
    }

    public static int getUpdateInterval() {
        return sUpdateInterval;
    }

    public static String getModuleName() {
        return sModuleName;
    }

    public static String getDomain() {
        return sDomain;
    }
}
