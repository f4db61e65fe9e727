// Stand-in for the Hades mediation API (not served): one loaded ad.
package com.mobutils.android.mediation.api;

public interface IMaterial {
    int getMaterialType();

    void destroy();
}
