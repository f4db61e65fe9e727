package com.daltedex.business.func.hades;

import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;

/**
 * Binds an embedded material to the app's own custom view; with the mediation's materials
 * carrying no views of their own, there is nothing to bind.
 */
public class BBaseMaterialViewCompat {

    public void registerCustomMaterialView(ICustomMaterialView view, IEmbeddedMaterial material) {
    }
}
