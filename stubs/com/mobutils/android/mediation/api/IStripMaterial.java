// Stand-in for the Hades mediation API (not served): a banner ad.
package com.mobutils.android.mediation.api;

import android.view.ViewGroup;

public interface IStripMaterial extends IMaterial {
    void setOnMaterialClickListener(OnMaterialClickListener listener);

    void addStrip(ViewGroup parent);
}
