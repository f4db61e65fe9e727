// Stand-in for Firebase Analytics (not served): keeps the events logged in memory, sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static final int MAX_EVENTS = 500;
    private static FirebaseAnalytics sInstance;

    private final Map<String, String> mUserProperties = new HashMap<>();
    private final List<Event> mEvents = new ArrayList<>();

    /** One logged event: its name and parameters. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void setUserProperty(String name, String value) {
        mUserProperties.put(name, value);
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (mEvents.size() == MAX_EVENTS) {
            mEvents.remove(0);
        }
        mEvents.add(new Event(name, params == null ? null : new Bundle(params)));
    }

    /** The last events logged, oldest first. */
    public synchronized List<Event> loggedEvents() {
        return new ArrayList<>(mEvents);
    }
}
