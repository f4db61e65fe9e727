/*
 * Fans each event out to two sinks: the Usage library, under the account's usage type or a
 * per-call type, and Firebase through FBUsageCollector. Typed overloads turn their payload into a
 * String with String.valueOf and end in the String or Map form. Before a usage-side record,
 * putAdditionalValue adds the token, the AppsFlyer URL and the session ids. Two static switches
 * gate the sinks on every call. When the lazily created singleton is built, it also calls
 * Usage.init with a new UsageAssist.
 */
package com.daltedex.business.func.noah.usage;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.FBUsageCollector;
import com.daltedex.usage.Usage;

import java.util.HashMap;
import java.util.Map;

public class UsageDataCollector {

    private static UsageDataCollector sIns;

    // Both sinks start enabled; a setter called before the first getInstance is kept.
    private static boolean sFirebaseLogEnable = true;
    private static boolean sUsageLogEnable = true;

    /**
     * Type passed to Usage.record by every method that takes no explicit type; it is fixed once in
     * init.
     */
    private String mUsageType;

    public static synchronized UsageDataCollector getInstance() {
        if (null == sIns) {
            sIns = new UsageDataCollector();
        }
        return sIns;
    }

    private UsageDataCollector() {
        init();
    }

    private void init() {
        mUsageType = bbase.account().getUsage().getUsage_type();
        // When the account has no usage type, the package name with dots replaced is used, so
        // a.b.c becomes a_b_c; unlike UsageConst.BASE_EXT, there is no leading underscore.
        if (null == mUsageType) {
            mUsageType = bbase.app().getPackageName().replace(".", "_");
        }

        bbase.log("UsageType : " + mUsageType);

        Usage.init(new UsageAssist(bbase.app().getApplicationContext()));
    }

    public static void setFirebaseLogEnable(boolean enable) {
        sFirebaseLogEnable = enable;
    }

    public static void setUsageLogEnable(boolean enable) {
        sUsageLogEnable = enable;
    }

    public void record(String name, boolean payload) {
        record(name, String.valueOf(payload));
    }

    public void record(String name, int payload) {
        record(name, String.valueOf(payload));
    }

    public void record(String name, long payload) {
        record(name, String.valueOf(payload));
    }

    public void record(String name, float payload) {
        record(name, String.valueOf(payload));
    }

    public void record(String name, double payload) {
        record(name, String.valueOf(payload));
    }

    /**
     * The usage side wraps the string into a map under "record", while Firebase receives the raw
     * string.
     */
    public void record(String name, String payload) {
        usageRecord(name, payload);
        firebaseRecord(name, payload);
    }

    /**
     * The caller's map is changed in place. Because usageRecord runs first, when usage logging is
     * on Firebase receives the same map with af_url, b_token, app_sid and page_sid already added.
     * No exception is caught here.
     */
    public void record(String name, Map payload) {
        usageRecord(name, payload);
        firebaseRecord(name, payload);
    }


    public void recordByType(String type, String name, boolean payload) {
        recordByType(type, name, String.valueOf(payload));
    }

    public void recordByType(String type, String name, int payload) {
        recordByType(type, name, String.valueOf(payload));
    }

    public void recordByType(String type, String name, long payload) {
        recordByType(type, name, String.valueOf(payload));
    }

    public void recordByType(String type, String name, float payload) {
        recordByType(type, name, String.valueOf(payload));
    }

    public void recordByType(String type, String name, double payload) {
        recordByType(type, name, String.valueOf(payload));
    }

    /**
     * Unlike record, this reaches only the Usage sink and never Firebase, and any exception is
     * printed and swallowed; the string is stored under "single_key".
     */
    public void recordByType(String type, String name, String payload) {
        try {
            usageRecordByType(type, name, payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recordByType(String type, String name, Map payload) {
        try {
            usageRecordByType(type, name, payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recordNoFireBase(String name, int payload) {
        recordNoFireBase(name, String.valueOf(payload));
    }

    public void recordNoFireBase(String name, long payload) {
        recordNoFireBase(name, String.valueOf(payload));
    }

    public void recordNoFireBase(String name, float payload) {
        recordNoFireBase(name, String.valueOf(payload));
    }

    public void recordNoFireBase(String name, double payload) {
        recordNoFireBase(name, String.valueOf(payload));
    }

    public void recordNoFireBase(String name, boolean payload) {
        recordNoFireBase(name, String.valueOf(payload));
    }

    /**
     * Skips Firebase and writes the path and value to bbase.log before recording. A null string
     * adds no "record" entry, since putAdditionalValue needs both a key and a value.
     */
    public void recordNoFireBase(String name, String payload) {
        bbase.log("recordNoFireBase->path : " + name + " value : " + payload);
        usageRecord(name, payload);
    }

    public void recordNoFireBase(String name, Map payload) {
        bbase.log("recordNoFireBase->path : " + name + " value : " + payload);
        usageRecord(name, payload);
    }

    public void recordForRainbow(String name, Map payload) {

        usageRecord(name, payload);

        try {
            // String.valueOf on a missing adspace entry gives "null", so the Firebase event
            // becomes name_null; with adspace 3 it is name_3. The Firebase payload is always "1".
            String adspace = String.valueOf(payload.get("adspace"));
            firebaseRecord(name + "_" + adspace, "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void usageRecord(String name, Map payload) {
        if (sUsageLogEnable) {
            putAdditionalValue(payload);
            Usage.record(mUsageType, name, payload);
        }
    }

    private void usageRecordByType(String type, String name, String payload) {
        if (sUsageLogEnable) {
            Map map = new HashMap();
            putAdditionalValue(map, "single_key", payload);
            Usage.record(type, name, map);
        }
    }

    private void usageRecordByType(String type, String name, Map payload) {
        if (sUsageLogEnable) {
            putAdditionalValue(payload);
            Usage.record(type, name, payload);
        }
    }

    private void usageRecord(String name, String payload) {
        if (sUsageLogEnable) {
            Map mapPayload = new HashMap();
            putAdditionalValue(mapPayload, "record", payload);
            Usage.record(mUsageType, name, mapPayload);
        }
    }

    private void putAdditionalValue(Map payload) {
        putAdditionalValue(payload, null, null);
    }

    /**
     * Keys are written in a fixed order, so the session ids overwrite any app_sid or page_sid the
     * caller already put, and b_token takes whatever getToken returns. af_url is added only when
     * it is non-empty.
     */
    private void putAdditionalValue(Map payload, String key, String value) {
        if (!TextUtils.isEmpty(bbase.appsflyer().getAfUrl())) {
            payload.put("af_url", bbase.appsflyer().getAfUrl());
        }
        payload.put("b_token", bbase.getToken());
        if (null != key && null != value) {
            payload.put(key, value);
        }
        payload.put("app_sid", bbase.tracer().getAppSessionId());
        payload.put("page_sid", bbase.tracer().getPageSessionId());
    }

    private void firebaseRecord(String name, String payload) {
        if (sFirebaseLogEnable) {
            FBUsageCollector.getInstance(bbase.app()).record(name, payload);
        }
    }

    private void firebaseRecord(String name, Map payload) {
        if (sFirebaseLogEnable) {
            FBUsageCollector.getInstance(bbase.app()).record(name, payload);
        }
    }

    /**
     * Calls Usage.send(true) regardless of the enable switches, which gate only the record paths.
     */
    public void send() {
        Usage.send(true);
    }
}
