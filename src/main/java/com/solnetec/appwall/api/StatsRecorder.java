package com.solnetec.appwall.api;

import java.util.Map;

public interface StatsRecorder {

    /**
     * Record a event and its information
     * @param event event name
     * @param eventInfo event info
     */
    void record(String event, Map<String, Object> eventInfo);

    /**
     * Record a event without event info
     * @param event event name
     * @param value event value
     */
    void record(String event, String value);
}
