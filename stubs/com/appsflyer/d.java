// Stand-in for the AppsFlyer SDK's conversion listener (not served; called by its shrunk name d).
package com.appsflyer;

import java.util.Map;

public interface d {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
