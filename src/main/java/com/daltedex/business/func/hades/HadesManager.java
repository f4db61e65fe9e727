package com.daltedex.business.func.hades;

import android.view.ViewGroup;
import com.daltedex.business.base.AccountConfig;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterialListener;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IMaterialLoaderType;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IMediationManager;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.MaterialViewElement;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;
import com.mobutils.android.mediation.compat.MaterialViewCompat;

import java.util.List;

/**
 * The ads facade that bbase.hades() hands out: material sources by davinci id, fetch and show of
 * popup, embedded, strip and incentive materials, and the load check.
 */
public interface HadesManager {
    IMediation getMediation();
    IMediationManager getMediationManager();
    void init();
    boolean hadesShown();
    void setUserSwitches(BBaseUserSwitches mBBaseUserSwitches);
    BBaseUserSwitches getUserSwitches();
    AccountConfig.MaterialBean findMaterialById(Integer pos);
    void destroy(IMaterial material);
    void requestMaterialBySourceName(int materialId);
    void requestMaterialBySourceName(int materialId, LoadMaterialCallBack callBack);
    void finishRequest(int materialId);
    List<IEmbeddedMaterial> fetchEmbeddedMaterials(int materialId);
    IEmbeddedMaterial fetchEmbeddedMaterial(int materialId);
    void fetchEmbeddedMaterialByNet(int materialId, OnEmbeddedMaterialFetchCallback fetchCallback);
    IPopupMaterial fetchPopupMaterial(int materialId);
    void fetchPopupMaterialByNet(int materialId, OnPopupMaterialFetchCallback fetchCallback);
    IStripMaterial fetchStripMaterial(int materialId);
    void fetchStripMaterialByNet(int materialId, OnStripMaterialFetchCallback fetchCallback);
    IIncentiveMaterial fetchIncentiveMaterial(int materialId);
    void fetchIncentiveMaterialByNet(int materialId, OnIncentiveMaterialFetchCallback fetchCallback);
    void showMaterialByPopup(int materialId);
    void showMaterialByPopup(int materialId, OnPopupMaterialFetchCallback callback);
    void showMaterialByPopup(int materialId, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, OnPopupMaterialFetchCallback callback);
    void showMaterialByPopup(int materialId, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, OnPopupMaterialFetchCallback fetchCallback, boolean useRecord);
    void showEmbeddedUseTemplate(int materialId, MaterialViewCompat materialView, BBaseTemplate adTemplate);
    void showEmbeddedUseTemplate(int materialId, MaterialViewCompat materialView, BBaseTemplate adTemplate, OnEmbeddedMaterialFetchCallback callback);
    void showEmbeddedUseTemplate(int materialId, MaterialViewCompat materialView, BBaseTemplate adTemplate, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback callback);
    void showEmbeddedUseTemplate(int materialId, MaterialViewCompat materialView, BBaseTemplate adTemplate, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback callback, boolean useRecord);
    void showEmbeddedUseBBase(int materialId, BBaseMaterialViewCompat bbaseMaterialViewCompat, ICustomMaterialView customMaterialView);
    void showEmbeddedUseBBase(int materialId, BBaseMaterialViewCompat bbaseMaterialViewCompat, ICustomMaterialView customMaterialView, OnEmbeddedMaterialFetchCallback callback);
    void showEmbeddedUseBBase(int materialId, BBaseMaterialViewCompat bbaseMaterialViewCompat, ICustomMaterialView customMaterialView, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback callback);
    void showEmbeddedUseBBase(int materialId, BBaseMaterialViewCompat bbaseMaterialViewCompat, ICustomMaterialView customMaterialView, float ratio, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback callback);
    void showEmbeddedUseBBase(int materialId, BBaseMaterialViewCompat bbaseMaterialViewCompat, ICustomMaterialView customMaterialView, float ratio, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback onBBaseAdCallback, boolean useRecord);
    void showStrip(int materialId, ViewGroup parentView);
    void showStrip(int materialId, ViewGroup parentView, OnStripMaterialFetchCallback callback);
    void showStrip(int materialId, ViewGroup parentView, OnMaterialClickListener clickListener, OnStripMaterialFetchCallback callback);
    void showStrip(int materialId, ViewGroup parentView, OnMaterialClickListener clickListener, OnStripMaterialFetchCallback callback, boolean useRecord);
    void showIncentive(int materialId, IIncentiveMaterialListener incentiveListener, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, OnIncentiveMaterialFetchCallback fetchCallback, boolean useRecord);
    void showIncentive(int materialId, IIncentiveMaterialListener incentiveListener, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, OnIncentiveMaterialFetchCallback fetchCallback);
    void showIncentive(int materialId, IIncentiveMaterialListener listener, OnIncentiveMaterialFetchCallback callback);
    void showIncentive(int materialId, IIncentiveMaterialListener listener);
    void showIncentive(int materialId);
    void showCachePopup(int materialId, OnPopupMaterialFetchCallback callback);
    void showCachePopup(int materialId, OnPopupMaterialFetchCallback callback, int fetchCount);
    void showCachePopup(int materialId, OnPopupMaterialFetchCallback callback, int fetchCount, boolean useRecord);
    void showCacheEmbedded(int materialId, OnEmbeddedMaterialFetchCallback callback);
    void showCacheEmbedded(int materialId, OnEmbeddedMaterialFetchCallback callback, int fetchCount);
    void showCacheEmbedded(int materialId, OnEmbeddedMaterialFetchCallback callback, int fetchCount, boolean useRecord);
    void showCacheStrip(int materialId, OnStripMaterialFetchCallback callback);
    void showCacheStrip(int materialId, OnStripMaterialFetchCallback callback, int fetchCount);
    void showCacheStrip(int materialId, OnStripMaterialFetchCallback callback, int fetchCount, boolean useRecord);
    void checkCanLoad(OnCheckCanLoadCallBack callBack);
    void setClickableView(int materialId, IMaterialLoaderType loaderType, List<MaterialViewElement> elements, boolean clickable);
    void setClickableView(int materialId, List<MaterialViewElement> elements, boolean clickable);

    interface OnEmbeddedMaterialFetchCallback {
        void onSuccess(IEmbeddedMaterial material);
        void onFailed();
    }

    interface OnPopupMaterialFetchCallback {
        void onSuccess(IPopupMaterial material);
        void onFailed();
    }

    interface OnStripMaterialFetchCallback {
        void onSuccess(IStripMaterial material);
        void onFailed();
    }

    interface OnIncentiveMaterialFetchCallback {
        void onSuccess(IIncentiveMaterial material);
        void onFailed();
    }

    interface OnCheckCanLoadCallBack {
        void OnSuccess();
        void OnTokenFail();
        void OnError();
    }
}
