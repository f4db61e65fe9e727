/*
 * Forwards a usage key and its header map to the usage collector set in the SDK config, and does
 * nothing when the SDK is not initialized or no collector is set.
 */
package com.daltedex.goblin.util;

import com.daltedex.goblin.core.GoblinSdk;

import java.util.Map;

/**
 * Goblin Usage Data Utilities
 */
public class UsageReporter {

    public static void recordUsage(String key, Map<String, Object> headers) {
        if (GoblinSdk.isInitialized()) {
            if (GoblinSdk.getInstance().getConfig().getUsageCollector() != null) {
                GoblinSdk.getInstance().getConfig().getUsageCollector().recordData(key, headers);
            }
        }
    }
}
