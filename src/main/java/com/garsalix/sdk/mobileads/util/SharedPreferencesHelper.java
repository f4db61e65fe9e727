/*
 * Wraps the private "ad_sdk" preferences file for string and long values; missing strings read as
 * null and missing longs as 0.
 */
package com.garsalix.sdk.mobileads.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    private SharedPreferences prefs;

    public SharedPreferencesHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ad_sdk", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background.
        prefs.edit().putString(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
