package com.daltedex.business.config;

import com.daltedex.business.daemon.IBBasePolling;

/**
 * What the host app tells the framework about itself; the Application implements it.
 */
public interface IBConfig {
    String getApplicationId();

    String targetAppBuildTime();

    boolean isDebugMode();

    boolean isVip();

    IBBasePolling getBBasePolling();
}
