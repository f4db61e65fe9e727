// Stand-in for the maker's usage library entry (not served): queues records, uploads nowhere.
package com.daltedex.usage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Usage {
    private static UsageAssistBase sAssist;
    private static final List<Record> sQueue = new ArrayList<>();

    /** One usage record as handed in. */
    public static final class Record {
        public final String type;
        public final String path;
        public final Map<String, Object> values;

        Record(String type, String path, Map<String, Object> values) {
            this.type = type;
            this.path = path;
            this.values = values;
        }
    }

    /** Registers the assist; a later registration replaces the earlier one. */
    public static synchronized void init(UsageAssistBase assist) {
        if (assist == null || assist.getContext() == null) {
            throw new IllegalArgumentException("usage assist without a context");
        }
        sAssist = assist;
    }

    public static synchronized void record(String type, String path, Map<String, Object> values) {
        sQueue.add(new Record(type, path,
                values == null ? new HashMap<String, Object>() : new HashMap<>(values)));
    }

    /** Upload: there is no server here, so the records stay queued. */
    public static synchronized void send(boolean force) {
    }

    /** The records queued so far, oldest first. */
    public static synchronized List<Record> pending() {
        return new ArrayList<>(sQueue);
    }
}
