/*
 * Implements UsageManager as a process-wide singleton that registerInstance hands to bbase.Ext.
 * Event calls pass unchanged to UsageDataCollector, ad lifecycle calls go to RainbowUasgeHelper
 * only once its assist is set, and AppsFlyer events go straight to AppsFlyerLib. openActiveRecord
 * throttles activation reports using a timestamp in SharePreUtils and the static
 * isActiveRequesting flag. It reports at once when a token check passes, or later through
 * tokenListener, and activeListener clears the flag and saves the success time.
 */
package com.daltedex.business.func.noah.usage;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.Activator;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.business.utils.DavinciHelper;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;
import com.daltedex.tark.active_statistic.ActiveInfo;
import com.daltedex.tark.active_statistic.ActiveStatistic;
import com.daltedex.tark.active_statistic.IActiveListener;
import com.daltedex.tark.rainbow_usage.RainbowUasgeHelper;
import com.daltedex.usage.Usage;

import java.util.HashMap;
import java.util.Map;

public final class UsageManagerImpl implements UsageManager {

    /**
     * Volatile so the double-checked lock in registerInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile UsageManagerImpl instance;
    private static final Object lock = new Object();

    private UsageManagerImpl() {
    }

    /**
     * registers an instance of this class on Biz framework
     */
    public static void registerInstance() {

        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UsageManagerImpl();
                }
            }
        }
        // Runs on every call, so repeated registration hands the same instance to bbase.Ext again.
        bbase.Ext.setUsageManager(instance);
    }

    private static boolean isInitCompleted = false;

    // a 'init' method can be invoked only once
    // during the entire process lifetime
    @Override
    public void init() {

        if (!isInitCompleted) {
            try {
                // If Usage.init throws IllegalArgumentException, the flag stays false and the next
                // init call tries again; other exceptions propagate. UsageDataCollector's
                // constructor calls Usage.init separately, outside this flag.
                Usage.init(new UsageAssist(bbase.app()));
                isInitCompleted = true;
            } catch (IllegalArgumentException e) {
                // ignored; init may be retried on a later call
            }
        }
    }

    @Override
    public void record(String name) {
        // The name-only event is recorded as the string "1", which reaches both sinks through the
        // String overload.
        UsageDataCollector.getInstance().record(name, "1");
    }

    @Override
    public void record(String name, boolean payload) {
        UsageDataCollector.getInstance().record(name, payload);
    }

    @Override
    public void record(String name, Map payload) {
        UsageDataCollector.getInstance().record(name, payload);
    }

    @Override
    public void record(String name, int payload) {
        UsageDataCollector.getInstance().record(name, payload);
    }

    @Override
    public void record(String name, long payload) {
        UsageDataCollector.getInstance().record(name, payload);
    }

    @Override
    public void record(String name, float payload) {
        UsageDataCollector.getInstance().record(name, payload);
    }

    @Override
    public void record(String name, double payload) {
        UsageDataCollector.getInstance().record(name, payload);
    }

    @Override
    public void record(String name, String payload) {
        UsageDataCollector.getInstance().record(name, payload);
    }

    @Override
    public void recordByType(String type, String name, boolean payload) {
        UsageDataCollector.getInstance().recordByType(type, name, payload);
    }

    @Override
    public void recordByType(String type, String name, Map payload) {
        UsageDataCollector.getInstance().recordByType(type, name, payload);
    }

    @Override
    public void recordByType(String type, String name, int payload) {
        UsageDataCollector.getInstance().recordByType(type, name, payload);
    }

    @Override
    public void recordByType(String type, String name, long payload) {
        UsageDataCollector.getInstance().recordByType(type, name, payload);
    }

    @Override
    public void recordByType(String type, String name, float payload) {
        UsageDataCollector.getInstance().recordByType(type, name, payload);
    }

    @Override
    public void recordByType(String type, String name, double payload) {
        UsageDataCollector.getInstance().recordByType(type, name, payload);
    }

    @Override
    public void recordByType(String type, String name, String payload) {
        UsageDataCollector.getInstance().recordByType(type, name, payload);
    }

    @Override
    public void recordNoFireBase(String name, boolean payload) {
        UsageDataCollector.getInstance().recordNoFireBase(name, payload);
    }

    @Override
    public void recordNoFireBase(String name, Map payload) {
        UsageDataCollector.getInstance().recordNoFireBase(name, payload);
    }

    @Override
    public void recordNoFireBase(String name, int payload) {
        UsageDataCollector.getInstance().recordNoFireBase(name, payload);
    }

    @Override
    public void recordNoFireBase(String name, long payload) {
        UsageDataCollector.getInstance().recordNoFireBase(name, payload);
    }

    @Override
    public void recordNoFireBase(String name, float payload) {
        UsageDataCollector.getInstance().recordNoFireBase(name, payload);
    }

    @Override
    public void recordNoFireBase(String name, double payload) {
        UsageDataCollector.getInstance().recordNoFireBase(name, payload);
    }

    @Override
    public void recordNoFireBase(String name, String payload) {
        UsageDataCollector.getInstance().recordNoFireBase(name, payload);
    }

    @Override
    public void recordForRainbow(String path, Map payload) {
        UsageDataCollector.getInstance().recordForRainbow(path, payload);
    }

    @Override
    public void recordADFeaturePv(int adSpace) {
        // Each short ad form passes a fresh empty HashMap, so the helper never receives a null
        // payload from these forms.
        recordADFeaturePv(adSpace, new HashMap());
    }

    @Override
    public void recordADFeaturePv(int adSpace, Map payload) {
        // While RainbowUasgeHelper.sRainbowUsageAssist is null, the event is dropped without
        // logging; the same guard precedes each ad method below.
        if (null != RainbowUasgeHelper.sRainbowUsageAssist) {
            RainbowUasgeHelper.getInstance().recordAdFeaturePV(adSpace, payload);
        }
    }

    @Override
    public void recordADShouldShow(int adSpace) {
        recordADShouldShow(adSpace, new HashMap());
    }

    @Override
    public void recordADShouldShow(int adSpace, Map payload) {
        if (null != RainbowUasgeHelper.sRainbowUsageAssist) {
            RainbowUasgeHelper.getInstance().recordAdShouldShow(adSpace, payload);
        }
    }

    @Override
    public void recordADShouldShowUnique(int adSpace) {
        recordADShouldShowUnique(adSpace, new HashMap());
    }
    
    @Override
    public void recordADShouldShowUnique(int adSpace, Map payload) {
        if (null != RainbowUasgeHelper.sRainbowUsageAssist) {
            RainbowUasgeHelper.getInstance().recordAdShouldShowUnique(adSpace, payload);
        }
    }

    @Override
    public void recordADShown(int adSpace) {
        recordADShown(adSpace, new HashMap());
    }

    @Override
    public void recordADShown(int adSpace, Map payload) {
        if (null != RainbowUasgeHelper.sRainbowUsageAssist) {
            RainbowUasgeHelper.getInstance().recordAdShown(adSpace, payload);
        }
    }

    @Override
    public void recordADShownUnique(int adSpace) {
        recordADShownUnique(adSpace, new HashMap());
    }

    @Override
    public void recordADShownUnique(int adSpace, Map payload) {
        if (null != RainbowUasgeHelper.sRainbowUsageAssist) {
            RainbowUasgeHelper.getInstance().recordAdShownUnique(adSpace, payload);
        }
    }

    @Override
    public void recordADLoadFail(int adSpace) {
        recordADLoadFail(adSpace, new HashMap());

    }

    @Override
    public void recordADLoadFail(int adSpace, Map payload) {
        if (null != RainbowUasgeHelper.sRainbowUsageAssist) {
            RainbowUasgeHelper.getInstance().recordAdLoadFail(adSpace, payload);
        }
    }

    @Override
    public void recordADClick(int adSpace) {
        recordADClick(adSpace, new HashMap());
    }

    @Override
    public void recordADClick(int adSpace, Map payload) {
        if (null != RainbowUasgeHelper.sRainbowUsageAssist) {
            RainbowUasgeHelper.getInstance().recordAdClick(adSpace, payload);
        }
    }

    @Override
    public void recordADClose(int adSpace) {
        recordADClose(adSpace, new HashMap());
    }

    @Override
    public void recordADClose(int adSpace, Map payload) {
        if (null != RainbowUasgeHelper.sRainbowUsageAssist) {
            RainbowUasgeHelper.getInstance().recordAdClose(adSpace, payload);
        }
    }

    /**
     * Goes through UsageDataCollector, which may be created here and call Usage.init on first use.
     */
    @Override
    public void send() {
        UsageDataCollector.getInstance().send();
    }

    @Override
    public void doTest() {
    }


    /**
     * True from the start of a report until one of activeListener's callbacks runs; it is shared
     * by all callers through the static field, with no locking.
     */
    private static boolean isActiveRequesting = false;
    /**
     * 5 * 60 * 1000 = 300000 ms, the minimum gap between the last stored success and a new report.
     */
    public static final long ACTIVE_THRESHOLD = 5 * 60 * 1000L;
    /**
     * SharePreUtils key holding the wall-clock millis of the last successful report; it is written
     * only by onActiveSuccess.
     */
    public static final String KEY_LAST_ACTIVE_TIME = "last_active_time_millis";
    /**
     * Each callback clears isActiveRequesting, but only success stores a new time. After a server
     * error or an invalid token, the next openActiveRecord call therefore passes the threshold
     * check again.
     */
    private static IActiveListener activeListener = new IActiveListener() {

        @Override
        public void onActiveSuccess() {
            bbase.log("openActiveRecord -> record over");
            isActiveRequesting = false;
            // record success time
            SharePreUtils.getInstance().putLong(KEY_LAST_ACTIVE_TIME, System.currentTimeMillis());
        }

        @Override
        public void onServerError(String errorMsg) {
            isActiveRequesting = false;
        }

        @Override
        public void onTokenInvalidate() {
            // A new token check starts only while Activator is not already activating.
            isActiveRequesting = false;
            // re-fetch token by activating
            if (!Activator.getInstance(bbase.app()).isActivating()) {
                TokenProvider.checkToken(bbase.app());
            }
        }
    };

    /**
     * Supplies report inputs read fresh from bbase on each call; the referrer is always null.
     */
    private static ActiveInfo activeInfo = new ActiveInfo() {
        @Override
        public String getIdentifier() {
            return Utils.getIdentifier(bbase.app());
        }

        @Override
        public String getReferrer() {
            return null;
        }

        @Override
        public String getServerAddress() {
            return DavinciHelper.getDomain();
        }

        @Override
        public String getChannelCode() {
            return bbase.getChannelCode();
        }

        @Override
        public String getRecommendChannelCode() {
            return bbase.getRecommendChannelCode();
        }

        @Override
        public Context getApplicationContext() {
            return bbase.app();
        }

        @Override
        public String getToken() {
            return bbase.getToken();
        }
    };

    @Override
    public void openActiveRecord() {
        // A call that finds a request in flight only clears the flag and returns, so the call
        // after it may start a new report if the time check passes.
        if (isActiveRequesting) {
            isActiveRequesting = false;
            return;
        }
        // Defaults to 0 when nothing was stored, so the first call ever always passes, since the
        // gap is the whole current epoch time.
        long lastActiveTime = SharePreUtils.getInstance().getLong(KEY_LAST_ACTIVE_TIME, 0L);
        long currentTime = System.currentTimeMillis();
        // Math.abs makes a backward clock jump count as well: with last at 1,000,000 and now at
        // 600,000 the gap is 400,000, which is at least 300000, so a report starts.
        if (Math.abs(currentTime - lastActiveTime) >= ACTIVE_THRESHOLD) {
            // AppsFlyer activation runs on every call that passes the time check, before the token
            // outcome is known.
            bbase.appsflyer().activate();
            isActiveRequesting = true;
            Activator act = Activator.getInstance(bbase.app());
            // The listener is registered before the token check. When checkToken returns true, the
            // listener is removed and the report goes out directly; otherwise the report waits for
            // Activator to call onTokenAvailable.
            act.registerActivateListener(tokenListener);
            if (TokenProvider.checkToken(bbase.app())) {
                act.unregisterActivateListener(tokenListener);
                ActiveStatistic.report(activeInfo, activeListener);
            }
        }
    }

    @Override
    public void recordForAppsflyer(String event, Map map) {
        // Goes straight to AppsFlyerLib and bypasses both enable switches in UsageDataCollector.
        AppsFlyerLib.getInstance().trackEvent(bbase.app(),event,map);
    }

    @Override
    public void recordForAppsflyer(String event) {
        // Sends the event with a null value map.
        recordForAppsflyer(event, null);
    }

    /**
     * Reports with the same activeInfo and activeListener as the direct path in openActiveRecord,
     * so both paths end in the same callbacks.
     */
    private static Activator.OnTokenAvailable tokenListener = new Activator.OnTokenAvailable() {
        @Override
        public void onTokenAvailable(String token) {
            ActiveStatistic.report(activeInfo, activeListener);
        }
    };

}
