/*
 * Hands app-wall events to the StatsRecorder that ItemLayouts.init keeps; events before init are
 * dropped.
 */
package com.solnetec.aw.analytics;

import com.solnetec.appwall.ItemLayouts;
import com.solnetec.appwall.api.StatsRecorder;

import java.util.Map;

public class Analytics {

    private static final Analytics instance = new Analytics();

    private Analytics() {
    }

    public static Analytics getInstance() {
        return instance;
    }

    public void record(String event, String value) {
        StatsRecorder recorder = ItemLayouts.recorder;
        if (recorder != null) {
            recorder.record(event, value);
        }
    }

    public void record(String event, Map<String, Object> eventInfo) {
        StatsRecorder recorder = ItemLayouts.recorder;
        if (recorder != null) {
            recorder.record(event, eventInfo);
        }
    }
}
