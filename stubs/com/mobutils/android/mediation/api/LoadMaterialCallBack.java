// Stand-in for the Hades mediation API (not served): the callback of a load.
package com.mobutils.android.mediation.api;

public interface LoadMaterialCallBack {
    void onFinished();

    void onFailed();
}
