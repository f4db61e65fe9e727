// Stand-in for the maker's usage library (not served): the assist the app supplies.
package com.daltedex.usage;

import android.content.Context;

public abstract class UsageAssistBase {
    protected abstract boolean isDebugMode();

    protected abstract String getToken();

    protected abstract void onTokenInvalid();

    protected abstract void onStrategyUpdate(boolean shouldDelete);

    protected abstract Context getContext();

    protected abstract String getServerAddress();

    protected abstract int getHttpPort();
}
