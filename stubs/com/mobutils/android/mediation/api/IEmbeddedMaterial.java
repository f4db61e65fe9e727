// Stand-in for the Hades mediation API (not served): an embedded ad.
package com.mobutils.android.mediation.api;

public interface IEmbeddedMaterial extends IMaterial {
    void setOnMaterialClickListener(OnMaterialClickListener listener);
}
