// Stand-in for the Hades mediation API (not served): the source manager.
package com.mobutils.android.mediation.api;

import java.util.List;

public interface IMediationManager {
    void createEmbeddedSource(int sourceId, int loadCount, StripSize size);

    void createEmbeddedSource(int sourceId, int loadCount);

    void createPopupSource(int sourceId);

    void createStripSource(int sourceId);

    void createIncentiveSource(int sourceId);

    void requestMaterial(int sourceId, LoadMaterialCallBack callBack);

    void finishRequest(int sourceId);

    List<IEmbeddedMaterial> fetchEmbeddedMaterial(int sourceId);

    IPopupMaterial fetchPopupMaterial(int sourceId);

    IStripMaterial fetchStripMaterial(int sourceId);

    IIncentiveMaterial fetchIncentiveMaterial(int sourceId);

    void setClickableView(int sourceId, String loaderType, List<MaterialViewElement> elements, boolean clickable);

    void setClickableView(int sourceId, List<MaterialViewElement> elements, boolean clickable);
}
