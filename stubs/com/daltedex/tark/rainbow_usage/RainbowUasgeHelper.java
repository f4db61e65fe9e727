// Stand-in for the maker's rainbow ad-usage library (not served; spelled as the code calls it): counts ad events, sends nothing.
package com.daltedex.tark.rainbow_usage;

import java.util.HashMap;
import java.util.Map;

public class RainbowUasgeHelper {
    public static Object sRainbowUsageAssist;

    private static final RainbowUasgeHelper INSTANCE = new RainbowUasgeHelper();

    private final Map<String, Integer> mCounts = new HashMap<>();

    public static RainbowUasgeHelper getInstance() {
        return INSTANCE;
    }

    public void recordAdFeaturePV(int adSpace, Map payload) {
        count("feature_pv", adSpace);
    }

    public void recordAdShouldShow(int adSpace, Map payload) {
        count("should_show", adSpace);
    }

    public void recordAdShouldShowUnique(int adSpace, Map payload) {
        count("should_show_unique", adSpace);
    }

    public void recordAdShown(int adSpace, Map payload) {
        count("shown", adSpace);
    }

    public void recordAdShownUnique(int adSpace, Map payload) {
        count("shown_unique", adSpace);
    }

    public void recordAdLoadFail(int adSpace, Map payload) {
        count("load_fail", adSpace);
    }

    public void recordAdClick(int adSpace, Map payload) {
        count("click", adSpace);
    }

    public void recordAdClose(int adSpace, Map payload) {
        count("close", adSpace);
    }

    private synchronized void count(String event, int adSpace) {
        String key = event + "_" + adSpace;
        Integer n = mCounts.get(key);
        mCounts.put(key, n == null ? 1 : n + 1);
    }
}
