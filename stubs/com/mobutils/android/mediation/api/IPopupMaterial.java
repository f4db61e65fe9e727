// Stand-in for the Hades mediation API (not served): an interstitial ad.
package com.mobutils.android.mediation.api;

public interface IPopupMaterial extends IMaterial {
    void setOnMaterialClickListener(OnMaterialClickListener listener);

    void setOnMaterialCloseListener(OnMaterialCloseListener listener);

    void showAsPopup();
}
