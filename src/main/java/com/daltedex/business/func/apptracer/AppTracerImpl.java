/*
 * Measures how long each page (activity or fragment) stays shown and records every span through
 * bbase.usage() under "duration_collect", tagged with the current app session id. A
 * BBaseActivityLifecycleCallback registered on the Application tracks the top activity and reports
 * foreground and background changes back here. This object then renews or invalidates the app and
 * page session ids and forwards the event to its listeners. Spans are keyed by page name:
 * traceStart stores a start time that a later traceEnd reads, so a traceEnd with no earlier
 * traceStart records nothing. The fragment hooks combine per-page visibility and
 * configuration-change flags so that a rotation or a hidden fragment neither opens nor closes a
 * span.
 */
package com.daltedex.business.func.apptracer;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppTracerImpl implements AppStateChangedListener, AppTracerManager {
    private static final String TAG = "AppTracerImpl";
    private static final String RECORD_PATH = "duration_collect";
    private static final String KEY_PAGE_NAME = "page_name";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_END_TIME = "end_time";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_FROM_PAGE = "from_page";
    private static final String KEY_TO_PAGE = "to_page";
    /**
     * Thirty seconds in milliseconds. It is both the delay before a backgrounded app loses its
     * session and the gap after which returning to the foreground starts a new session.
     */
    private static final long MAX_ALLOWABLE_INTERVAL = 30 * 1000;

    /**
     * Volatile so the double-checked creation in registerInstance publishes a fully built object
     * to other threads.
     */
    private static volatile AppTracerImpl instance = null;
    private static final Object lock = new Object();

    /**
     * Creates the singleton on the first call and hands it to bbase.Ext on every call, so repeat
     * calls re-set the same instance.
     */
    public static void registerInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppTracerImpl();
                }
            }
        }

        bbase.Ext.setAppTracerManager(instance);
    }

    /**
     * Bound to the main looper, so enterBackgroundRunnable runs on the UI thread; destroy clears
     * everything posted here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private AppTracerImpl() {
    }

    private boolean isRegistered;
    /**
     * Passing this makes the lifecycle callback deliver app foreground and background events to
     * onAppEnterForeground and onAppEnterBackground below.
     */
    private BBaseActivityLifecycleCallback mBBaseActivityLifecycleCallback = new BBaseActivityLifecycleCallback(this);
    /**
     * Page name to wall-clock start in ms. A new traceStart overwrites the entry, and traceEnd
     * only reads it, so each end measures from the latest start for that name.
     */
    private ArrayMap<String, Long> pageTraceMap = new ArrayMap<>();
    /**
     * Last visibility reported per fragment page name; an absent entry is treated as visible by
     * the fragment start and end hooks.
     */
    private ArrayMap<String, Boolean> visibleToUserMap = new ArrayMap<>();
    /**
     * Holds true for a page from a fragment end during a configuration change until the next
     * traceFragmentStart for it consumes the flag.
     */
    private ArrayMap<String, Boolean> configurationStateMap = new ArrayMap<>();
    private long mEnterBackgroundTime;
    private final ArrayList<AppStateChangedListener> appStateChangedListeners = new ArrayList<>();

    /**
     * "0" until the first refresh, and "-1" once the background timeout fires; otherwise an MD5
     * string.
     */
    private String mAppSessionID = "0";
    private String mPageSessionID = "0";
    private long mRefreshAppSessionTime;

    // Invalidates the app session once the app has stayed in background too long
    private Runnable enterBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            bbase.log(TAG, "App enter background over then MAX_ALLOWABLE_INTERVAL");
            mAppSessionID = "-1";
        }
    };

    /**
     * Synchronized together with the isRegistered flag, so concurrent callers add the lifecycle
     * callback at most once.
     */
    public synchronized void register(Application application) {
        if (application == null) return;
        if (isRegistered) return;
        isRegistered = true;
        application.registerActivityLifecycleCallbacks(mBBaseActivityLifecycleCallback);
    }

    public void unregister(Application application) {
        if (application == null) return;
        application.unregisterActivityLifecycleCallbacks(mBBaseActivityLifecycleCallback);
    }

    public void traceStart(String pageName) {
        pageTraceMap.put(pageName, System.currentTimeMillis());
    }

    public void traceEnd(String pageName, boolean withPageInfo) {
        long endTime = System.currentTimeMillis();
        Long startTime = pageTraceMap.get(pageName);

        if (startTime == null) return;

        // Example: a start of 1000 and an end of 4500 give a recorded duration of 3500 ms.
        long duration = endTime - startTime;
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_PAGE_NAME, pageName);
        map.put(KEY_DURATION, duration);
        map.put(KEY_START_TIME, startTime);
        map.put(KEY_END_TIME, endTime);
        // The id read at end time; it is "-1" if the app sat in the background past the timeout
        // and has not returned.
        map.put(KEY_SESSION_ID, getAppSessionId());
        if (withPageInfo) {
            // Null or empty names become null, so the record never carries an empty from or to
            // page.
            String fromPage = TextUtils.isEmpty(mBBaseActivityLifecycleCallback.getLastTopActivity()) ? null : mBBaseActivityLifecycleCallback.getLastTopActivity();
            String toPage = TextUtils.isEmpty(mBBaseActivityLifecycleCallback.getTopActivity()) ? null : mBBaseActivityLifecycleCallback.getTopActivity();
            map.put(KEY_FROM_PAGE, fromPage);
            map.put(KEY_TO_PAGE, toPage);
        }

        bbase.usage().record(RECORD_PATH, map);

        if (bbase.isDebug()) Log.v(TAG, "[ trace: " + pageName + " ] " + map);
    }

    /**
     * Skipped once after the fragment's activity was recreated for a configuration change, so a
     * rotation does not open a new trace; the page's later starts trace again.
     */
    public void traceFragmentStart(String pageName) {
        // Example rotation: traceFragmentEnd stored true instead of ending the span, and here the
        // recreated fragment's start consumes that flag without restarting, so one span covers the
        // rotation.
        if (configurationStateMap.get(pageName) != null && configurationStateMap.get(pageName)) {
            configurationStateMap.remove(pageName);
            return;
        }

        // Starts only if the page is visible or was never reported, and gives each new span a
        // fresh page session id.
        if (visibleToUserMap.get(pageName) == null || visibleToUserMap.get(pageName)) {
            refreshPageSessionId();
            traceStart(pageName);
        }
    }

    public void traceFragmentEnd(Fragment fragment, String pageName) {
        // While the activity is being recreated the span stays open, and the flag tells the next
        // traceFragmentStart to skip.
        if (fragment.getActivity() != null && fragment.getActivity().isChangingConfigurations()) {
            configurationStateMap.put(pageName, true);
        } else if (visibleToUserMap.get(pageName) == null || visibleToUserMap.get(pageName)) {
            traceEnd(pageName, false);
        }
    }

    /**
     * Acts only on a real change from a known earlier state. The first report for a page just
     * stores it, and reports are ignored while a configuration flag is pending or the fragment is
     * not added.
     */
    public void traceFragmentIsVisibleToUser(Fragment fragment, String pageName, boolean isVisibleToUser) {
        if ((configurationStateMap.get(pageName) == null || !configurationStateMap.get(pageName))) {
            if (fragment.isAdded()) {
                Boolean visibleState = visibleToUserMap.get(pageName);
                // Example: a stored true and a new false close the span; a stored false and a new
                // true open one with a new page session id.
                if (visibleState != null && visibleState != isVisibleToUser) {
                    if (isVisibleToUser) {
                        refreshPageSessionId();
                        traceStart(pageName);
                    } else {
                        traceEnd(pageName, false);
                    }
                }
            }
        }
        // Stored even when ignored above, so the next call compares against the latest reported
        // value.
        visibleToUserMap.put(pageName, isVisibleToUser);
    }

    @Override
    public boolean isApplicationInBackground() {
        // The callback clears the top activity when the top activity stops outside a configuration
        // change, so an empty name means no activity is shown.
        return TextUtils.isEmpty(mBBaseActivityLifecycleCallback.getTopActivity());
    }

    @Override
    public String getForegroundActivity() {
        String topActivity = mBBaseActivityLifecycleCallback.getTopActivity();
        return TextUtils.isEmpty(topActivity) ? null : topActivity;
    }

    @Override
    public void refreshAppSessionId() {
        mRefreshAppSessionTime = SystemClock.elapsedRealtime();
        // The id is the MD5 of the app identifier, "_app_" and the current ms, so each refresh
        // yields a new value.
        mAppSessionID = Utils.getStringMD5(Utils.getIdentifier(bbase.app()) + '_' + "app" + '_' + System.currentTimeMillis());
        bbase.log(TAG, "refreshAppSessionId: " + mAppSessionID);
    }

    @Override
    public String getAppSessionId() {
        return mAppSessionID;
    }

    @Override
    public void refreshPageSessionId() {
        mPageSessionID = Utils.getStringMD5(Utils.getIdentifier(bbase.app()) + '_' + "page" + '_' + System.currentTimeMillis());
        bbase.log(TAG, "refreshPageSessionId: " + mPageSessionID);
    }

    @Override
    public String getPageSessionId() {
        return mPageSessionID;
    }

    @Override
    public String getTopActivity() {
        return mBBaseActivityLifecycleCallback.getTopActivity();
    }

    @Override
    public void init() {

    }

    @Override
    public void doTest(String param) {

    }

    @Override
    public void create() {

    }

    @Override
    public void destroy() {
        unregister(bbase.app());
        if (mHandler != null) {
            // A null token removes every pending callback and message, including a scheduled
            // enterBackgroundRunnable.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAppEnterForeground() {
        // Returning before the timeout cancels the pending invalidation, so the old app session
        // continues.
        mHandler.removeCallbacks(enterBackgroundRunnable);
        // Example: background at 100000 ms and foreground at 135000 ms give 35000 > 30000, so a
        // new id is made. Before any background the stored time is 0, so the first foreground
        // refreshes once uptime passes 30 s.
        if (SystemClock.elapsedRealtime() - mEnterBackgroundTime > MAX_ALLOWABLE_INTERVAL) {
            refreshAppSessionId();
        }
        notifyAppEnterForeground();
    }

    @Override
    public void onAppEnterBackground() {
        mEnterBackgroundTime = SystemClock.elapsedRealtime();
        // If the app is still in the background after 30 s, the runnable sets the app session id
        // to "-1".
        mHandler.postDelayed(enterBackgroundRunnable, MAX_ALLOWABLE_INTERVAL);
        // The page session is invalid while backgrounded until an activity resumes and refreshes
        // it.
        mPageSessionID = "-1";
        notifyAppEnterBackground();
    }

    @Override
    public void addAppStateChangedListener(AppStateChangedListener listener) {
        if (listener != null) {
            // The list is guarded by its own monitor; the notify methods copy it under the same
            // lock.
            synchronized (appStateChangedListeners) {
                appStateChangedListeners.add(listener);
            }
        }
    }

    @Override
    public void removeAppStateChangedListener(AppStateChangedListener listener) {
        if (listener != null) {
            synchronized (appStateChangedListeners) {
                appStateChangedListeners.remove(listener);
            }
        }
    }

    private void notifyAppEnterBackground() {
        Object[] listeners;
        synchronized (appStateChangedListeners) {
            // Takes a snapshot under the lock and calls listeners outside it, so a listener may
            // add or remove listeners during dispatch without breaking the loop.
            listeners = appStateChangedListeners.size() > 0 ? appStateChangedListeners.toArray() : null;
        }
        if (listeners != null) {
            for (Object o : listeners) {
                ((AppStateChangedListener) o).onAppEnterBackground();
            }
        }
    }

    private void notifyAppEnterForeground() {
        Object[] listeners;
        synchronized (appStateChangedListeners) {
            // Same snapshot scheme as notifyAppEnterBackground, so listeners run without the lock
            // held.
            listeners = appStateChangedListeners.size() > 0 ? appStateChangedListeners.toArray() : null;
        }
        if (listeners != null) {
            for (Object o : listeners) {
                ((AppStateChangedListener) o).onAppEnterForeground();
            }
        }
    }
}
