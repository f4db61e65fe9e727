// Stand-in for the maker's active-statistic library (not served): report callbacks.
package com.daltedex.tark.active_statistic;

public interface IActiveListener {
    void onActiveSuccess();

    void onServerError(String errorMsg);

    void onTokenInvalidate();
}
