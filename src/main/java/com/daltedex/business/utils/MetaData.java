package com.daltedex.business.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * The application's manifest meta-data.
 */
public class MetaData {

    /**
     * All of the application's meta-data as one JSON object, "{}" when it has none.
     */
    public static String getAllMetaDataString(Context context) {
        JSONObject json = new JSONObject();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                for (String key : meta.keySet()) {
                    json.put(key, String.valueOf(meta.get(key)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
