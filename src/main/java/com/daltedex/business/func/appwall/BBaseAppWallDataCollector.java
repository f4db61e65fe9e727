package com.daltedex.business.func.appwall;

import com.daltedex.business.bbase;
import com.solnetec.aw.api.AppWallRecorder;

import java.util.Map;

public class BBaseAppWallDataCollector implements AppWallRecorder {

    @Override
    public void record(String key, String value) {
        bbase.usage().record(key, value);
    }

    @Override
    public void record(String key, Map<String, Object> map) {
        bbase.usage().record(key, map);
    }
}
