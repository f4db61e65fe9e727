/*
 * Forwards each app wall stats event, whether it carries one string value or a map, unchanged to
 * bbase's usage recorder under the same key.
 */
package com.daltedex.business.func.appwall;

import com.daltedex.business.bbase;
import com.solnetec.appwall.api.StatsRecorder;

import java.util.Map;

public class BBaseAppWallDataCollector implements StatsRecorder {

    @Override
    public void record(String key, String value) {
        bbase.usage().record(key, value);
    }

    @Override
    public void record(String key, Map<String, Object> map) {
        bbase.usage().record(key, map);
    }
}
