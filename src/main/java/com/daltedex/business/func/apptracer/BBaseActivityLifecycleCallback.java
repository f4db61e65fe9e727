/*
 * Follows the visible activities of an Application by simple class name and reports when the whole
 * app moves to the foreground or background. A resume marks the new top activity, renews the page
 * session and starts a trace; a pause ends that trace with from and to pages. A stop during a
 * configuration change flags the class name until its next resume, so recreation fires no
 * foreground event and opens no new trace. It also triggers usage records on resume and a send on
 * each destroy.
 */
package com.daltedex.business.func.apptracer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;

class BBaseActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private String topActivity;
    private String lastTopActivity;
    /**
     * Started minus stopped activities; reaching 1 on a start means the first activity became
     * visible.
     */
    private int startAndStopCount = 0;
    /**
     * Class simple name mapped to true from a stop during a configuration change until that class
     * resumes again.
     */
    private SimpleArrayMap<String, Boolean> mConfigurationChange = new SimpleArrayMap<>();
    private AppStateChangedListener mAppStateChangedListener;

    BBaseActivityLifecycleCallback(AppStateChangedListener stateChangedListener) {
        mAppStateChangedListener = stateChangedListener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startAndStopCount++;
        // During a rotation the count goes from 1 to 0 to 1, but the flag suppresses a false
        // foreground event.
        if (!isConfigurationChanged(activity)) {
            if (startAndStopCount == 1) {
                bbase.log("LifecycleCallback", "onActivityStarted: app from background to foreground");
                if (mAppStateChangedListener != null) {
                    mAppStateChangedListener.onAppEnterForeground();
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A resume after recreation only clears the flag; top and last top stay unchanged, and the
        // trace left open by the skipped pause continues.
        if (isConfigurationChanged(activity)) {
            mConfigurationChange.put(activity.getClass().getSimpleName(), false);
        } else {
            // The previous top becomes the from_page reported by traceEnd when this activity later
            // pauses.
            lastTopActivity = topActivity;
            topActivity = activity.getClass().getSimpleName();
            bbase.tracer().refreshPageSessionId();
            bbase.tracer().traceStart(activity.getClass().getSimpleName());
            logJump();
        }

        // Failures in these usage calls are recorded and swallowed so the resume callback still
        // completes.
        try {
            bbase.usage().openActiveRecord();
            bbase.appsflyer().loyalUserRecord();
        } catch (Exception e) {
            bbase.usage().record("openActiveRecord_error", "1");
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // At this point topActivity is still this activity, so the trace ends with the previous
        // and the current page names.
        if (!activity.isChangingConfigurations()) {
            bbase.tracer().traceEnd(activity.getClass().getSimpleName(), true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startAndStopCount--;

        if (activity.isChangingConfigurations()) {
            mConfigurationChange.put(activity.getClass().getSimpleName(), true);
        } else if (topActivity != null && topActivity.equals(activity.getClass().getSimpleName())) {
            bbase.log("LifecycleCallback", "onActivityStarted: app from foreground to background ");
            topActivity = null;
            if (mAppStateChangedListener != null) {
                mAppStateChangedListener.onAppEnterBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            // Sends usage data on every activity destroy; errors are printed and ignored.
            bbase.usage().send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String getTopActivity() {
        return topActivity;
    }

    String getLastTopActivity() {
        return lastTopActivity;
    }

    private boolean isConfigurationChanged(Activity activity) {
        final Boolean isConfigurationChanged = mConfigurationChange.get(activity.getClass().getSimpleName());
        // A class name that was never flagged counts as no configuration change.
        return isConfigurationChanged != null && isConfigurationChanged;
    }

    private void logJump() {
        if (bbase.isDebug()) {
            Log.i("LifecycleCallback",
                    "Activity Jump: " +
                            (TextUtils.isEmpty(lastTopActivity) ? null : lastTopActivity) +
                            " --> "
                            + (TextUtils.isEmpty(topActivity) ? null : topActivity));
        }
    }
}
