package com.daltedex.business.func.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * Usage Collector用于将打点上报到 Firebase Analytics
 */
public class FBUsageCollector {

    // Fields
    private static FBUsageCollector sIns;
    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;

    // Constructor
    private FBUsageCollector(Context context) {
        mContext = context.getApplicationContext();
        init();
    }

    // static methods
    public synchronized static FBUsageCollector getInstance(Context context) {
        if (sIns == null) {
            sIns = new FBUsageCollector(context);
        }
        return sIns;
    }

    // private methods
    private void init() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        mFirebaseAnalytics.setUserProperty(bbase.abtest().getAbtestAttr().getName(), "100");
    }

    // interface
    public void record(String key, Map map) {
        // Map values are only reported as the placeholder string "Map"
        record(key, "Map");
    }

    public void record(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        mFirebaseAnalytics.logEvent(processFirebaseKey(key), bundle); // length limit to 40
        if (bbase.isDebug()) {
            Log.i("FBUsageCollector", "record: " + key + " " + value);
        }
    }

    /**
     * firebase key need to be valid: strips a leading "/", limits the length to 40
     * and replaces "/" with "_"
     */
    private String processFirebaseKey(String key) {
        if(TextUtils.isEmpty(key)){
            return "";
        }
        String processed = key;
        if (processed.startsWith("/")) {
            processed = processed.substring(1);
        }

        int maxLength = 40;
        if (processed.length() > maxLength) {
            processed = processed.substring(0, maxLength);
        }

        return processed.replace("/", "_");
    }
}
