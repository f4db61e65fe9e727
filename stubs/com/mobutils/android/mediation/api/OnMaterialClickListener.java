// Stand-in for the Hades mediation API (not served): click on a material.
package com.mobutils.android.mediation.api;

public interface OnMaterialClickListener {
    void onMaterialClick();
}
