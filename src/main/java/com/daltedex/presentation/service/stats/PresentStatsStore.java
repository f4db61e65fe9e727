package com.daltedex.presentation.service.stats;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counters, flags and times per entry key, the last popup time, and the show frequency (in
 * days, -1 for no limit) and last show time of the toolbar, status bar and startup toasts.
 */
public class PresentStatsStore {
    public static final String FLAG_KEY = "flag";
    public static final String COUNT_KEY = "count";
    public static final String TIME_KEY = "time";

    private final SharedPreferences mPrefs;

    public PresentStatsStore(Context context) {
        mPrefs = context.getSharedPreferences("presentation_stats", Context.MODE_PRIVATE);
    }

    public boolean hasFlag(String key, String flagKey) {
        return mPrefs.getBoolean(key + "_" + flagKey, false);
    }

    public int getInt(String key, String valueKey) {
        return mPrefs.getInt(key + "_" + valueKey, 0);
    }

    public void put(String key, String valueKey, int value) {
        mPrefs.edit().putInt(key + "_" + valueKey, value).apply();
    }

    public void put(String key, String valueKey, long value) {
        mPrefs.edit().putLong(key + "_" + valueKey, value).apply();
    }

    public void setLastPopupTime(long time) {
        mPrefs.edit().putLong("popup_last_time", time).apply();
    }

    public int getToolbarFrequency() {
        return mPrefs.getInt("toolbar_frequency", -1);
    }

    public long getToolbarLastShowTime() {
        return mPrefs.getLong("toolbar_last_show_time", 0);
    }

    public void setToolbarLastShowTime(long time) {
        mPrefs.edit().putLong("toolbar_last_show_time", time).apply();
    }

    public int getStatusbarFrequency() {
        return mPrefs.getInt("statusbar_frequency", -1);
    }

    public long getStatusbarLastShowTime() {
        return mPrefs.getLong("statusbar_last_show_time", 0);
    }

    public int getStartupFrequency() {
        return mPrefs.getInt("startup_frequency", -1);
    }

    public long getStartupLastShowTime() {
        return mPrefs.getLong("startup_last_show_time", 0);
    }
}
