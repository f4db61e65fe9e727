/*
 * Callbacks for the whole app moving between foreground and background.
 */
package com.daltedex.business.func.apptracer;

public interface AppStateChangedListener {
    void onAppEnterForeground();
    void onAppEnterBackground();
}
