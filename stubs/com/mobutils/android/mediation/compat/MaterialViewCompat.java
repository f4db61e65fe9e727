// Stand-in for the Hades mediation API's material view (not served): keeps the material bound to it.
package com.mobutils.android.mediation.compat;

import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMediation;

public class MaterialViewCompat {
    private IEmbeddedMaterial mMaterial;
    private String mTemplate;

    public void setMaterial(IEmbeddedMaterial material, String template, IMediation mediation) {
        mMaterial = material;
        mTemplate = template;
    }
}
