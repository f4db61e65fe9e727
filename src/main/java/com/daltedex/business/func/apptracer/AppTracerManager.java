/*
 * Contract for the app tracer: lifecycle setup, page and fragment duration tracing, app and page
 * session ids, foreground state queries, and app state listeners. The implementation in the
 * document is created and handed to bbase.Ext by AppTracerImpl.registerInstance.
 */
package com.daltedex.business.func.apptracer;

import android.app.Application;
import android.support.v4.app.Fragment;

public interface AppTracerManager {
    void init();
    void doTest(String token);
    void create();
    void destroy();

    void register(Application application);
    void unregister(Application application);

    /**
     * Spans pair by page name; passing true for withPageInfo adds the previous and current top
     * activity names.
     */
    void traceStart(String pageName);
    void traceEnd(String pageName, boolean withPageInfo);
    void traceFragmentStart(String pageName);
    void traceFragmentEnd(Fragment fragment, String pageName);
    void traceFragmentIsVisibleToUser(Fragment fragment, String pageName, boolean isVisibleToUser);

    /**
     * True when no activity is currently marked as top.
     */
    boolean isApplicationInBackground();
    /**
     * Returns the top activity name, or null when the app is in the background.
     */
    String getForegroundActivity();

    void refreshAppSessionId();
    String getAppSessionId();
    void refreshPageSessionId();
    String getPageSessionId();
    String getTopActivity();

    void addAppStateChangedListener(AppStateChangedListener listener);
    void removeAppStateChangedListener(AppStateChangedListener listener);
}
