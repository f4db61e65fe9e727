// Stand-in for the Hades mediation API (not served): a rewarded ad.
package com.mobutils.android.mediation.api;

import android.content.Context;

public interface IIncentiveMaterial extends IMaterial {
    void setOnMaterialClickListener(OnMaterialClickListener listener);

    void setOnMaterialCloseListener(OnMaterialCloseListener listener);

    void setIncentiveMaterialListener(IIncentiveMaterialListener listener);

    void show(Context context);
}
