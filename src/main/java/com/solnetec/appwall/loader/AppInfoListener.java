/*
 * Receives the loaded app wall data, which may be null.
 */
package com.solnetec.appwall.loader;

import com.solnetec.appwall.model.AppInfo;

public interface AppInfoListener {

    void onLoaded(AppInfo appInfo);
}
