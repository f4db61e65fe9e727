// Stand-in for the maker's active-statistic library (not served): what a report carries.
package com.daltedex.tark.active_statistic;

import android.content.Context;

public interface ActiveInfo {
    String getIdentifier();

    String getReferrer();

    String getServerAddress();

    String getChannelCode();

    String getRecommendChannelCode();

    Context getApplicationContext();

    String getToken();
}
