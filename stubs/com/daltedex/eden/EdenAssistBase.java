// Stand-in for the maker's Eden activation library (not served): the assist the app supplies.
package com.daltedex.eden;

import android.content.Context;

import java.util.List;
import java.util.Map;

public abstract class EdenAssistBase {
    protected abstract String getAppName();

    protected abstract Context getContext();

    protected abstract String getCurrentIdentifier();

    protected abstract boolean isDebugMode();

    protected abstract void onInputError();

    protected abstract int getHttpPort();

    protected abstract String getServerAddress();

    protected abstract boolean useHttps();

    protected abstract String getRecommendChannelCode();

    protected abstract String getChannelCode();

    protected abstract void saveActive(String event, Map map);

    protected abstract List<EdenParam> getOtherParams();

    public abstract String getDID();

    public abstract String getSSN();

    public abstract String getSO();
}
