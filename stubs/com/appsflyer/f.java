// Stand-in for the AppsFlyer SDK's tracker (not served; called by its shrunk name f): keeps the calls, reaches no network.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class f {
    private static final f INSTANCE = new f();

    public String devKey;
    public d conversionListener;
    public Application application;
    public boolean collectImei = true;
    public boolean collectAndroidId = true;
    public String androidId;
    public boolean debugLog;
    public boolean tracking;
    public int launchCount;
    public String uninstallToken;
    public final List<String> eventNames = new ArrayList<>();
    public final List<Map<String, Object>> eventValues = new ArrayList<>();

    public static f c() {
        return INSTANCE;
    }

    /** collect IMEI */
    public synchronized void c(boolean collect) {
        collectImei = collect;
    }

    /** collect the Android id */
    public synchronized void b(boolean collect) {
        collectAndroidId = collect;
    }

    /** Android id handed in by the app */
    public synchronized void a(String id) {
        androidId = id;
    }

    /** init: dev key and conversion listener; no server answers, so the listener is not called */
    public synchronized void a(String key, d listener, Application app) {
        devKey = key;
        conversionListener = listener;
        application = app;
    }

    /** start tracking */
    public synchronized void a(Application app) {
        application = app;
        tracking = true;
    }

    /** track an app launch */
    public synchronized void a(Context context) {
        launchCount++;
    }

    /** debug log */
    public synchronized void a(boolean enabled) {
        debugLog = enabled;
    }

    /** track an in-app event; kept here, sent nowhere */
    public synchronized void a(Context context, String eventName, Map<String, Object> values) {
        eventNames.add(eventName);
        eventValues.add(values);
    }

    /** uninstall-tracking token */
    public synchronized void b(Context context, String token) {
        uninstallToken = token;
    }
}
