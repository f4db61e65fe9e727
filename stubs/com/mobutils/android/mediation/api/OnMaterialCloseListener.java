// Stand-in for the Hades mediation API (not served): close of a material.
package com.mobutils.android.mediation.api;

public interface OnMaterialCloseListener {
    void onMaterialClose();
}
