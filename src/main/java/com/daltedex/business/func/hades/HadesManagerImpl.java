/*
 * Wraps the Hades mediation SDK as one shared ad manager for the app. registerInstance builds a
 * single instance whose constructor gathers the account's material beans into a map keyed by
 * davinci id, and init starts the SDK and creates one source per usable bean. Plain fetch methods
 * read what the SDK has cached. The ByNet and show methods fall back to
 * requestMaterialBySourceName; when loading finishes they fetch again, present or report the
 * result, then call finishRequest. The showCache methods instead poll the cache once a second up
 * to a count, and a static flag per kind turns away a second poll while one runs. When useRecord
 * is true, show paths record should-show, shown and click usage.
 */
package com.daltedex.business.func.hades;

import android.os.Handler;
import android.view.ViewGroup;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.config.MaterialType;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.business.utils.Utils;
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
import com.mobutils.android.mediation.api.StripSize;
import com.mobutils.android.mediation.compat.MaterialViewCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class HadesManagerImpl implements HadesManager {
    /**
     * Double-checked locking on the volatile instance builds the singleton at most once, even
     * under concurrent first calls. The constructor reads the account configuration at that
     * moment, so that configuration must be loaded before the first registration.
     */
    public static void registerInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HadesManagerImpl();
                }
            }
        }
        // Runs on every call, including when the instance already existed, so repeated
        // registration hands the same object to bbase again.
        bbase.Ext.setHadesManager(instance);
    }

    @Override
    public IMediation getMediation() {
        return HadesSdk.mediation;
    }

    @Override
    public IMediationManager getMediationManager() {
        return HadesSdk.mediationManager;
    }

    @Override
    public void init() {
        // The SDK is initialised before any source is created on its mediationManager, and the
        // priority check starts only after all configured sources exist.
        HadesSdk.init(bbase.app(), new BBaseHadesAssist());
        initMaterialSources();
        HadesPriorityChecker.startCheck();
    }

    @Override
    public boolean hadesShown() {
        return HadesSdk.isHadesShown();
    }

    @Override
    public void setUserSwitches(BBaseUserSwitches mBBaseUserSwitches) {
        // Only stored here and returned by getUserSwitches; nothing else in this class reads it.
        this.mBBaseUserSwitches = mBBaseUserSwitches;
    }

    @Override
    public BBaseUserSwitches getUserSwitches() {
        return mBBaseUserSwitches;
    }

    /**
     * Collects the enterskip, exit and luckwind beans plus the others list, each in its own try,
     * so an exception while reading one (for example a null material section) still lets the rest
     * be gathered. Null single beans are skipped.
     */
    private HadesManagerImpl() {
        List<AccountConfig.MaterialBean> list = new ArrayList<>();
        try {
            if (bbase.account().getMaterial().getEnterskip() != null)
                list.add(bbase.account().getMaterial().getEnterskip());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (bbase.account().getMaterial().getExit() != null)
                list.add(bbase.account().getMaterial().getExit());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (bbase.account().getMaterial().getLuckwind() != null)
                list.add(bbase.account().getMaterial().getLuckwind());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // ArrayList.addAll throws on a null collection; that exception is caught here, so a
            // missing others list just adds nothing.
            list.addAll(bbase.account().getMaterial().getOthers());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Beans with davinci id 0 are left out, and on a duplicate id the bean added later
            // replaces the earlier one. Example: enterskip with id 5 and an others bean with id 5
            // leave only the others bean in the map, so only one source is created for id 5.
            mAdsDic = new HashMap<>();
            for (AccountConfig.MaterialBean bean : list) {
                if (bean.getDavinciId() != 0) {
                    mAdsDic.put(bean.getDavinciId(), bean);
                }
            }
            // The position list is built from the map's values, so it holds one bean per id in
            // HashMap order, not in the order the beans were gathered.
            mAdPositionList = new ArrayList<>(mAdsDic.values());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMaterialSources() {
        // The log line dereferences mAdPositionList, so it relies on the constructor having built
        // the list.
        bbase.loge("adPosition size :" + mAdPositionList.size());
        // Creates one SDK source per deduplicated bean.
        for (AccountConfig.MaterialBean bean : mAdPositionList) {
            initMaterialCreateSource(bean);
        }
    }

    /**
     * Chooses the SDK source kind by comparing the bean's type string with MaterialType enum
     * names. Beans that AccountConfig.isMaterialCanUse rejects, and unknown types, are only logged
     * and get no source.
     */
    private void initMaterialCreateSource(AccountConfig.MaterialBean bean) {
        if (!AccountConfig.isMaterialCanUse(bean)) {
            bbase.loge("Ad type is not allowed to be empty");
        } else if (bean.getType().equals(MaterialType.embedded.name())) {
            // Default load count for embedded sources. A loadCount string such as "3" gives 3,
            // while "abc" fails to parse and leaves 1.
            int loadCount = 1;
            //默认为1
            if (bean.getLoadCount() != null) {
                try {
                    loadCount = Integer.parseInt(bean.getLoadCount());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            //如果Banner尺寸选项不为空就根据配置创建对应的Banner
            if (bean.getBannerSize() != null) {
                // Only the exact string "320x50" selects STRIP_320x50. Any other non-null size,
                // such as "300x250" or "728x90", falls through to STRIP_300x250.
                StripSize size = (bean.getBannerSize().equals("320x50"))
                        ? StripSize.STRIP_320x50 : StripSize.STRIP_300x250;
                HadesSdk.mediationManager.createEmbeddedSource(bean.getDavinciId(), loadCount, size);
            } else {
                // With no banner size configured, the overload without a StripSize is used.
                HadesSdk.mediationManager.createEmbeddedSource(bean.getDavinciId(), loadCount);
            }
        } else if (bean.getType().equals(MaterialType.popup.name())) {
            HadesSdk.mediationManager.createPopupSource(bean.getDavinciId());
        } else if (bean.getType().equals(MaterialType.strip.name())) {
            HadesSdk.mediationManager.createStripSource(bean.getDavinciId());
        } else if (bean.getType().equals(MaterialType.incentive.name())) {
            HadesSdk.mediationManager.createIncentiveSource(bean.getDavinciId());
        } else {
            // Reached for a usable bean whose type matches none of the four handled names.
            bbase.loge("Mediation type " + bean.getType() + " is not allowed.");
        }
    }

    /**
     * Volatile, so the double-checked read in registerInstance sees a fully constructed instance.
     */
    private static volatile HadesManagerImpl instance;

    /**
     * Monitor used only for first-time construction in registerInstance.
     */
    private final static Object lock = new Object();

    @Override
    public AccountConfig.MaterialBean findMaterialById(Integer pos) {
        return mAdsDic != null ? mAdsDic.get(pos) : null;
    }

    @Override
    public void destroy(IMaterial material) {
        // A null material is ignored. The value of getMaterialType() is passed as the id to
        // finishRequest, and that happens before destroy. Any exception is printed and swallowed,
        // so if finishRequest throws, destroy is skipped.
        if (material != null) {
            try {
                finishRequest(material.getMaterialType());
                material.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void requestMaterialBySourceName(final int materialId) {
        // Same request with no load callback, so the outcome is not reported back.
        requestMaterialBySourceName(materialId, null);
    }

    @Override
    public void requestMaterialBySourceName(final int materialId, final LoadMaterialCallBack callBack) {
        // SDK exceptions are printed and swallowed, so in that case the supplied callback is never
        // invoked.
        try {
            bbase.logs("requestMaterialBySourceName->" + materialId);
            HadesSdk.mediationManager.requestMaterial(materialId, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishRequest(int materialId) {
        try {
            bbase.logw("finishRequest->" + materialId);
            // Exceptions are only printed, so callers inside load callbacks continue normally when
            // this fails.
            HadesSdk.mediationManager.finishRequest(materialId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<IEmbeddedMaterial> fetchEmbeddedMaterials(int materialId) {
        return HadesSdk.mediationManager.fetchEmbeddedMaterial(materialId);
    }

    ///////////////////
    // Embedded Ad Interfaces
    ///////////////////

    @Override
    public IEmbeddedMaterial fetchEmbeddedMaterial(int materialId) {
        // Takes only the first cached material. A null or empty list gives null, which callers
        // treat as "not cached".
        List<IEmbeddedMaterial> materials = HadesSdk.mediationManager.fetchEmbeddedMaterial(materialId);
        if (materials != null && materials.size() > 0)
            return materials.get(0);
        return null;
    }

    @Override
    public void fetchEmbeddedMaterialByNet(final int materialId, final OnEmbeddedMaterialFetchCallback fetchCallback) {
        // A cached material is reported through onSuccess at once, on the caller's thread.
        // Otherwise a load is requested, and the outcome arrives later through the SDK callback
        // below.
        IEmbeddedMaterial material = fetchEmbeddedMaterial(materialId);
        if (material != null) {
            if (fetchCallback != null)
                fetchCallback.onSuccess(material);
        } else {
            requestMaterialBySourceName(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    // Fetches again after the load. Success means a material is now in the cache;
                    // an empty cache after a finished load is reported as onFailed.
                    IEmbeddedMaterial material = fetchEmbeddedMaterial(materialId);
                    if (material != null) {
                        if (fetchCallback != null)
                            fetchCallback.onSuccess(material);
                    } else {
                        if (fetchCallback != null)
                            fetchCallback.onFailed();
                    }
                    // Called only on the onFinished path, after the callback has run; onFailed
                    // below does not call it. It goes through bbase.hades() rather than this.
                    bbase.hades().finishRequest(materialId);
                }

                @Override
                public void onFailed() {
                    // The load failed outright, so there is nothing to fetch and no finishRequest
                    // call.
                    if (fetchCallback != null)
                        fetchCallback.onFailed();
                }
            });

        }
    }

    @Override
    public IPopupMaterial fetchPopupMaterial(int materialId) {
        return HadesSdk.mediationManager.fetchPopupMaterial(materialId);
    }

    ///////////////////
    // Popup Ad Interfaces
    ///////////////////

    @Override
    public void fetchPopupMaterialByNet(final int materialId, final OnPopupMaterialFetchCallback fetchCallback) {
        // Same cache-then-request flow as fetchEmbeddedMaterialByNet, using the SDK's popup cache.
        IPopupMaterial material = fetchPopupMaterial(materialId);
        if (material != null) {
            if (fetchCallback != null)
                fetchCallback.onSuccess(material);
        } else {
            requestMaterialBySourceName(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    IPopupMaterial material = fetchPopupMaterial(materialId);
                    if (material != null) {
                        if (fetchCallback != null)
                            fetchCallback.onSuccess(material);
                    } else {
                        if (fetchCallback != null)
                            fetchCallback.onFailed();
                    }
                    // As in the embedded variant, finishRequest follows only the onFinished
                    // outcome.
                    bbase.hades().finishRequest(materialId);
                }

                @Override
                public void onFailed() {
                    if (fetchCallback != null)
                        fetchCallback.onFailed();
                }
            });
        }
    }

    @Override
    public IStripMaterial fetchStripMaterial(int materialId) {
        return HadesSdk.mediationManager.fetchStripMaterial(materialId);
    }

    ///////////////////
    // Strip Ad Interfaces
    ///////////////////

    @Override
    public void fetchStripMaterialByNet(final int materialId, final OnStripMaterialFetchCallback fetchCallback) {
        // Same cache-then-request flow as the embedded variant, using the SDK's strip cache.
        IStripMaterial material = fetchStripMaterial(materialId);
        if (material != null) {
            if (fetchCallback != null)
                fetchCallback.onSuccess(material);
        } else {
            requestMaterialBySourceName(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    IStripMaterial material = fetchStripMaterial(materialId);
                    if (material != null) {
                        if (fetchCallback != null)
                            fetchCallback.onSuccess(material);
                    } else {
                        if (fetchCallback != null)
                            fetchCallback.onFailed();
                    }
                    bbase.hades().finishRequest(materialId);
                }

                @Override
                public void onFailed() {
                    if (fetchCallback != null)
                        fetchCallback.onFailed();
                }
            });

        }
    }

    @Override
    public IIncentiveMaterial fetchIncentiveMaterial(int materialId) {
        return HadesSdk.mediationManager.fetchIncentiveMaterial(materialId);
    }

    ///////////////////
    // Incentive Ad Interfaces
    ///////////////////

    @Override
    public void fetchIncentiveMaterialByNet(final int materialId, final OnIncentiveMaterialFetchCallback fetchCallback) {
        // Same cache-then-request flow as the embedded variant, using the SDK's incentive cache.
        IIncentiveMaterial material = fetchIncentiveMaterial(materialId);
        if (material != null) {
            if (fetchCallback != null)
                fetchCallback.onSuccess(material);
        } else {
            requestMaterialBySourceName(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    IIncentiveMaterial material = fetchIncentiveMaterial(materialId);
                    if (material != null) {
                        if (fetchCallback != null)
                            fetchCallback.onSuccess(material);
                    } else {
                        if (fetchCallback != null)
                            fetchCallback.onFailed();
                    }
                    bbase.hades().finishRequest(materialId);
                }

                @Override
                public void onFailed() {
                    if (fetchCallback != null)
                        fetchCallback.onFailed();
                }
            });
        }
    }

    @Override
    public void showMaterialByPopup(final int materialId) {
        showMaterialByPopup(materialId, null);
    }

    @Override
    public void showMaterialByPopup(final int materialId, final OnPopupMaterialFetchCallback callback) {
        // Default listeners: a click records usage for this id, and the close listener does
        // nothing.
        showMaterialByPopup(materialId, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.usage().recordADClick(materialId);
            }
        }, new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {

            }
        }, callback);
    }

    @Override
    public void showMaterialByPopup(int materialId, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, final OnPopupMaterialFetchCallback callback) {
        // Recording is on by default.
        showMaterialByPopup(materialId, clickListener, closeListener, callback, true);
    }

    @Override
    public void showMaterialByPopup(final int materialId, final OnMaterialClickListener clickListener, final OnMaterialCloseListener closeListener, final OnPopupMaterialFetchCallback fetchCallback, final boolean useRecord) {
        // Should-show is recorded once, before the cache lookup. Shown is recorded only after
        // showAsPopup succeeds, so the two counts differ whenever no material arrives.
        if (useRecord) {
            bbase.usage().recordADShouldShow(materialId);
        }
        IPopupMaterial material = fetchPopupMaterial(materialId);
        if (material != null) {
            if (clickListener != null) {
                // Listeners are attached before showAsPopup so events during display reach them.
                // Null listeners leave whatever the material already had.
                material.setOnMaterialClickListener(clickListener);
            }

            if (closeListener != null) {
                material.setOnMaterialCloseListener(closeListener);
            }
            material.showAsPopup();
            if (useRecord) {
                bbase.usage().recordADShown(materialId);
            }

            if (fetchCallback != null) {
                fetchCallback.onSuccess(material);
            }

        } else {
            // Cache miss: the popup is shown later, only if the requested load finishes with a
            // material.
            bbase.log("showMaterialByPopup [" + materialId + "] is null");
            requestMaterialBySourceName(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    // On the request path should-show is not recorded again; it was recorded above
                    // before the request.
                    IPopupMaterial material = fetchPopupMaterial(materialId);
                    if (material != null) {
                        if (clickListener != null) {
                            material.setOnMaterialClickListener(clickListener);
                        }
                        if (closeListener != null) {
                            material.setOnMaterialCloseListener(closeListener);
                        }
                        material.showAsPopup();

                        if (useRecord) {
                            bbase.usage().recordADShown(materialId);
                        }
                        if (fetchCallback != null) {
                            fetchCallback.onSuccess(material);
                        }
                    } else {
                        if (fetchCallback != null)
                            fetchCallback.onFailed();
                    }
                    // Runs after either outcome of onFinished, and not from onFailed.
                    bbase.hades().finishRequest(materialId);
                }

                @Override
                public void onFailed() {
                    if (fetchCallback != null)
                        fetchCallback.onFailed();
                }
            });
        }
    }

    ///////////////////
    // Convenient Methods
    ///////////////////

    @Override
    public void showEmbeddedUseTemplate(final int materialId, final MaterialViewCompat materialView, final BBaseTemplate adTemplate) {
        showEmbeddedUseTemplate(materialId, materialView, adTemplate, null);
    }

    @Override
    public void showEmbeddedUseTemplate(final int materialId, final MaterialViewCompat materialView, final BBaseTemplate adTemplate, OnEmbeddedMaterialFetchCallback callback) {
        // Supplies a click listener that records the click for this id.
        showEmbeddedUseTemplate(materialId, materialView, adTemplate, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.usage().recordADClick(materialId);
            }
        }, callback);
    }

    @Override
    public void showEmbeddedUseTemplate(int materialId, MaterialViewCompat materialView, BBaseTemplate adTemplate, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback callback) {
        // Recording is on by default.
        showEmbeddedUseTemplate(materialId, materialView, adTemplate, clickListener, callback, true);
    }

    @Override
    public void showEmbeddedUseTemplate(final int materialId, final MaterialViewCompat materialView, final BBaseTemplate adTemplate,
                                        final OnMaterialClickListener clickListener, final OnEmbeddedMaterialFetchCallback callback, final boolean useRecord) {
        // Unlike the popup flow, onSuccess runs before recordADShown. materialView and adTemplate
        // are dereferenced whenever a material is found, so both must be non-null.
        if (useRecord) {
            bbase.usage().recordADShouldShow(materialId);
        }
        IEmbeddedMaterial material = fetchEmbeddedMaterial(materialId);
        if (material != null) {
            if (clickListener != null) {
                material.setOnMaterialClickListener(clickListener);
            }
            // The template is passed by its enum name together with the SDK mediation object, and
            // the view renders the material with them.
            materialView.setMaterial(material, adTemplate.name(), getMediation());
            if (callback != null) {
                callback.onSuccess(material);
            }
            if (useRecord) {
                bbase.usage().recordADShown(materialId);
            }
        } else {
            requestMaterialBySourceName(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    // On the delayed path the view is filled from the load callback; should-show
                    // was already recorded before the request.
                    IEmbeddedMaterial material = fetchEmbeddedMaterial(materialId);
                    if (material != null) {
                        if (clickListener != null) {
                            material.setOnMaterialClickListener(clickListener);
                        }
                        materialView.setMaterial(material, adTemplate.name(), getMediation());
                        if (callback != null) {
                            callback.onSuccess(material);
                        }
                        if (useRecord) {
                            bbase.usage().recordADShown(materialId);
                        }

                    } else {
                        if (callback != null)
                            callback.onFailed();
                    }
                    // Runs after either branch of onFinished, so the request is closed even when
                    // no material was found.
                    bbase.hades().finishRequest(materialId);
                }

                @Override
                public void onFailed() {
                    if (callback != null)
                        callback.onFailed();
                }
            });
        }
    }

    @Override
    public void showEmbeddedUseBBase(final int materialId, final BBaseMaterialViewCompat bbaseMaterialViewCompat, final ICustomMaterialView customMaterialView) {
        showEmbeddedUseBBase(materialId, bbaseMaterialViewCompat, customMaterialView, null);
    }

    @Override
    public void showEmbeddedUseBBase(final int materialId, final BBaseMaterialViewCompat bbaseMaterialViewCompat, final ICustomMaterialView customMaterialView, OnEmbeddedMaterialFetchCallback callback) {
        // Supplies a click listener that records the click for this id.
        showEmbeddedUseBBase(materialId, bbaseMaterialViewCompat, customMaterialView, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.usage().recordADClick(materialId);
            }
        }, callback);
    }

    @Override
    public void showEmbeddedUseBBase(int materialId, BBaseMaterialViewCompat bbaseMaterialViewCompat, ICustomMaterialView customMaterialView, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback callback) {
        // Passes a ratio of 0.0f with recording on by default through the next overload.
        showEmbeddedUseBBase(materialId, bbaseMaterialViewCompat, customMaterialView, 0.0f, clickListener, callback);
    }

    @Override
    public void showEmbeddedUseBBase(int materialId, BBaseMaterialViewCompat bbaseMaterialViewCompat, ICustomMaterialView customMaterialView, float ratio, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback callback) {
        showEmbeddedUseBBase(materialId, bbaseMaterialViewCompat, customMaterialView, ratio, clickListener, callback, true);
    }

    @Override
    public void showEmbeddedUseBBase(final int materialId, final BBaseMaterialViewCompat bbaseMaterialViewCompat,
                                     final ICustomMaterialView customMaterialView, float ratio, final OnMaterialClickListener clickListener,
                                     final OnEmbeddedMaterialFetchCallback onBBaseAdCallback, final boolean useRecord) {
        // Registration is guarded by a try. Any exception, including one thrown by onSuccess
        // itself, is followed by onFailed, so a callback can see both calls.
        if (useRecord) {
            bbase.usage().recordADShouldShow(materialId);
        }
        IEmbeddedMaterial material = fetchEmbeddedMaterial(materialId);
        if (material != null) {
            try {
                if (clickListener != null)
                    material.setOnMaterialClickListener(clickListener);
                // Binds the caller's custom view to the found material through the BBase view
                // compat object.
                bbaseMaterialViewCompat.registerCustomMaterialView(customMaterialView, material);
                if (useRecord) {
                    bbase.usage().recordADShown(materialId);
                }
                if (onBBaseAdCallback != null) {
                    onBBaseAdCallback.onSuccess(material);
                }
            } catch (Exception e) {
                if (onBBaseAdCallback != null)
                    onBBaseAdCallback.onFailed();
                e.printStackTrace();
            }
        } else {
            requestMaterialBySourceName(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    // The outer try catches failures from the fetch itself. The inner try covers
                    // listener setup, view registration, recording and onSuccess.
                    try {
                        IEmbeddedMaterial material = fetchEmbeddedMaterial(materialId);
                        if (material != null) {
                            try {
                                if (clickListener != null)
                                    material.setOnMaterialClickListener(clickListener);
                                bbaseMaterialViewCompat.registerCustomMaterialView(customMaterialView, material);
                                if (useRecord) {
                                    bbase.usage().recordADShown(materialId);
                                }
                                if (onBBaseAdCallback != null) {
                                    onBBaseAdCallback.onSuccess(material);
                                }
                            } catch (Exception e) {
                                if (onBBaseAdCallback != null) {
                                    onBBaseAdCallback.onFailed();
                                }
                                e.printStackTrace();
                            }
                        } else {
                            if (onBBaseAdCallback != null)
                                onBBaseAdCallback.onFailed();
                        }
                    } catch (Exception e) {
                        if (onBBaseAdCallback != null) {
                            onBBaseAdCallback.onFailed();
                        }
                        e.printStackTrace();
                    }
                    // Outside both try blocks, so the request is closed after any of the outcomes
                    // above, including a failed registration.
                    bbase.hades().finishRequest(materialId);
                }

                @Override
                public void onFailed() {
                    // Exceptions from the caller's onFailed are printed rather than propagated
                    // into the SDK callback.
                    try {
                        if (onBBaseAdCallback != null)
                            onBBaseAdCallback.onFailed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void showStrip(int materialId, ViewGroup parentView) {
        showStrip(materialId, parentView, null);
    }

    @Override
    public void showStrip(final int materialId, final ViewGroup parentView, final OnStripMaterialFetchCallback callback) {
        // Supplies a click listener that records the click for this id.
        showStrip(materialId, parentView, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.usage().recordADClick(materialId);
            }
        }, callback);
    }

    @Override
    public void showStrip(int materialId, ViewGroup parentView, OnMaterialClickListener clickListener, OnStripMaterialFetchCallback callback) {
        // Recording is on by default.
        showStrip(materialId, parentView, clickListener, callback, true);
    }

    @Override
    public void showStrip(final int materialId, final ViewGroup parentView, final OnMaterialClickListener clickListener, final OnStripMaterialFetchCallback callback, final boolean useRecord) {
        // Here shown is recorded before the strip is attached. Listener setup and callbacks are
        // wrapped so their exceptions are printed, but addStrip is not wrapped, so an exception
        // from it propagates.
        if (useRecord) {
            bbase.usage().recordADShouldShow(materialId);
        }
        IStripMaterial material = fetchStripMaterial(materialId);
        if (material != null) {
            if (useRecord) {
                bbase.usage().recordADShown(materialId);
            }
            try {
                if (clickListener != null) {
                    material.setOnMaterialClickListener(clickListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Attaches the strip's view into the caller's parent ViewGroup.
            material.addStrip(parentView);

            try {
                if (callback != null)
                    callback.onSuccess(material);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            requestMaterialBySourceName(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    // Delayed path: same order as above, running inside the load callback.
                    IStripMaterial material = fetchStripMaterial(materialId);
                    if (material != null) {
                        if (useRecord) {
                            bbase.usage().recordADShown(materialId);
                        }

                        try {
                            if (clickListener != null) {
                                material.setOnMaterialClickListener(clickListener);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        material.addStrip(parentView);
                        try {
                            if (callback != null)
                                callback.onSuccess(material);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (callback != null)
                                callback.onFailed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached only if addStrip returned normally on the success branch, or after
                    // the failure branch.
                    bbase.hades().finishRequest(materialId);
                }

                @Override
                public void onFailed() {
                    // Exceptions from the caller's onFailed are printed rather than propagated.
                    try {
                        if (callback != null)
                            callback.onFailed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void showIncentive(int materialId, IIncentiveMaterialListener incentiveListener, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, final OnIncentiveMaterialFetchCallback fetchCallback, final boolean useRecord) {
        // Listeners are attached before show, and the material is shown with the application
        // context from bbase.app(). Shown is recorded only after show returns.
        if (useRecord) {
            bbase.usage().recordADShouldShow(materialId);
        }
        IIncentiveMaterial material = fetchIncentiveMaterial(materialId);
        if (material != null) {
            if (clickListener != null)
                material.setOnMaterialClickListener(clickListener);
            if (closeListener != null) {
                material.setOnMaterialCloseListener(closeListener);
            }
            if (incentiveListener != null) {
                material.setIncentiveMaterialListener(incentiveListener);
            }
            material.show(bbase.app());
            if (useRecord) {
                bbase.usage().recordADShown(materialId);
            }

            if (fetchCallback != null) {
                fetchCallback.onSuccess(material);
            }
        } else {
            requestMaterialBySourceName(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    // The onFinished and onFailed log lines trace the delayed incentive path.
                    bbase.loge("reward-> showIncentive onFinished");

                    // Fetches again after loading; should-show was recorded once before the
                    // request.
                    IIncentiveMaterial material = fetchIncentiveMaterial(materialId);
                    if (material != null) {
                        if (clickListener != null)
                            material.setOnMaterialClickListener(clickListener);
                        if (closeListener != null) {
                            material.setOnMaterialCloseListener(closeListener);
                        }
                        if (incentiveListener != null) {
                            material.setIncentiveMaterialListener(incentiveListener);
                        }
                        material.show(bbase.app());
                        if (useRecord) {
                            bbase.usage().recordADShown(materialId);
                        }

                        if (fetchCallback != null) {
                            fetchCallback.onSuccess(material);
                        }
                    } else {
                        if (fetchCallback != null)
                            fetchCallback.onFailed();
                    }
                    // Closes the request after either outcome of onFinished.
                    bbase.hades().finishRequest(materialId);
                }

                @Override
                public void onFailed() {
                    bbase.loge("reward-> showIncentive onFailed");
                    if (fetchCallback != null)
                        fetchCallback.onFailed();
                }
            });
        }
    }

    @Override
    public void showIncentive(int materialId, IIncentiveMaterialListener incentiveListener, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, final OnIncentiveMaterialFetchCallback fetchCallback) {
        // Recording is on by default.
        showIncentive(materialId, incentiveListener, clickListener, closeListener, fetchCallback, true);
    }

    @Override
    public void showIncentive(final int materialId, IIncentiveMaterialListener listener, final OnIncentiveMaterialFetchCallback callback) {
        // Default listeners: a click records usage, and the close listener does nothing.
        showIncentive(materialId, listener, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.usage().recordADClick(materialId);
            }
        }, new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {

            }
        }, callback);
    }

    ///////////////////
    // Convenient Incentive Methods
    ///////////////////

    @Override
    public void showIncentive(final int materialId, IIncentiveMaterialListener listener) {
        // The chain ends in showIncentive with a null callback, the default listeners and
        // recording on.
        showIncentive(materialId, listener, null);
    }

    @Override
    public void showIncentive(int materialId) {
        // No incentive listener, so reward events are not delivered to a caller.
        showIncentive(materialId, null);
    }

    /**
     * 插屏广告缓存机制
     */
    @Override
    public void showCachePopup(final int materialId, final OnPopupMaterialFetchCallback callback) {
        // Polls for up to 60 retries by default.
        showCachePopup(materialId, callback, 60);
    }

    @Override
    public void showCachePopup(final int materialId, final OnPopupMaterialFetchCallback callback, int fetchCount) {
        showCachePopup(materialId, callback, fetchCount, true);
    }

    @Override
    public void showCachePopup(final int materialId, final OnPopupMaterialFetchCallback callback, int fetchCount, final boolean useRecord) {
        // The flag is static and per kind, not per id. While any popup poll runs, a new call for
        // any id only logs, and its callback is never invoked.
        if (isShowCachePopupMaterial) {
            bbase.logw("request cache doing " + materialId);
        } else {
            // Set before polling starts. It is cleared only when a material is found or the
            // retries run out.
            isShowCachePopupMaterial = true;
            if (useRecord) {
                bbase.usage().recordADShouldShow(materialId);
            }
            // The retry budget is one field per kind. It is overwritten here, which the flag above
            // allows only when no popup poll is running.
            this.interstitialAdFetchCount = fetchCount;
            showInterstitialAction(materialId, callback, useRecord);
        }
    }

    /**
     * Polls only the SDK's popup cache and never requests a load itself, so it relies on loading
     * started elsewhere. Example: fetchCount 60 allows one attempt plus 60 retries one second
     * apart, about a minute; fetchCount 0 allows a single attempt before onFailed. The stop test
     * is equality with 0, so a negative count never reaches it and retries continue until a
     * material appears.
     */
    public void showInterstitialAction(final int materialId, final OnPopupMaterialFetchCallback callback, final boolean useRecord) {
        final IPopupMaterial material = fetchPopupMaterial(materialId);
        if (material != null) {
            // The flag is cleared before showing, so a later cache request can start even if
            // showAsPopup throws.
            isShowCachePopupMaterial = false;
            if (useRecord) {
                bbase.usage().recordADShown(materialId);
            }
            try {
                // A recording click listener is always attached here, replacing any listener the
                // material had; an exception while attaching it is only printed.
                material.setOnMaterialClickListener(new OnMaterialClickListener() {
                    @Override
                    public void onMaterialClick() {
                        bbase.usage().recordADClick(materialId);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            material.showAsPopup();

            if (callback != null) {
                callback.onSuccess(material);
            }
        } else {
            // The retries are used up. The flag is cleared before onFailed, so the callback may
            // start a new poll.
            if (interstitialAdFetchCount == 0) {
                isShowCachePopupMaterial = false;
                if (callback != null) {
                    callback.onFailed();
                }
            } else {
                interstitialAdFetchCount -= 1;
                bbase.loge(materialId + "<>interstitialAdFetchCount->" + interstitialAdFetchCount);
                // A Handler created without a Looper argument binds to the calling thread's
                // Looper, so the first caller needs a Looper. Every retry then runs on that same
                // thread, which keeps the flag and counter on one thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInterstitialAction(materialId, callback, useRecord);
                    }
                }, 1000);

            }
        }
    }

    /**
     * 原生广告缓存机制
     */

    @Override
    public void showCacheEmbedded(final int materialId, final OnEmbeddedMaterialFetchCallback callback) {
        // Polls for up to 60 retries by default.
        showCacheEmbedded(materialId, callback, 60);
    }

    @Override
    public void showCacheEmbedded(final int materialId, final OnEmbeddedMaterialFetchCallback callback, int fetchCount) {
        showCacheEmbedded(materialId, callback, fetchCount, true);
    }

    @Override
    public void showCacheEmbedded(final int materialId, final OnEmbeddedMaterialFetchCallback callback, int fetchCount, final boolean useRecord) {
        // Static per-kind flag: while an embedded poll runs, other calls only log and get no
        // callback.
        if (isShowCacheEmbeddedMaterial) {
            bbase.logw("request cache doing " + materialId);
        } else {
            isShowCacheEmbeddedMaterial = true;
            if (useRecord) {
                bbase.usage().recordADShouldShow(materialId);
            }
            this.nativeAdFetchCount = fetchCount;
            // Should-show is recorded once at the start, not on each retry.
            showEmbeddedMaterialAction(materialId, callback, useRecord);
        }
    }


    /**
     * Same polling scheme as showInterstitialAction, over the embedded cache. It only hands the
     * material to onSuccess and does not display it, so the caller renders it.
     */
    private void showEmbeddedMaterialAction(final int materialId, final OnEmbeddedMaterialFetchCallback callback, final boolean useRecord) {
        IEmbeddedMaterial material = fetchEmbeddedMaterial(materialId);
        if (material != null) {
            isShowCacheEmbeddedMaterial = false;
            if (useRecord) {
                bbase.usage().recordADShown(materialId);
            }
            try {
                material.setOnMaterialClickListener(new OnMaterialClickListener() {
                    @Override
                    public void onMaterialClick() {
                        bbase.usage().recordADClick(materialId);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onSuccess(material);
            }
        } else {
            // With the count exhausted, the flag is cleared before onFailed so the callback can
            // start a new poll.
            if (nativeAdFetchCount == 0) {
                isShowCacheEmbeddedMaterial = false;
                if (callback != null) {
                    callback.onFailed();
                }
            } else {
                nativeAdFetchCount -= 1;
                bbase.loge(materialId + "<>nativeAdFetchCount->" + nativeAdFetchCount);
                // Bound to the calling thread's Looper; each retry comes one second later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showEmbeddedMaterialAction(materialId, callback, useRecord);
                    }
                }, 1000);
            }
        }
    }


    /**
     * 横幅广告缓存机制
     */
    @Override
    public void showCacheStrip(final int materialId, final OnStripMaterialFetchCallback callback) {
        // Polls for up to 60 retries by default.
        showCacheStrip(materialId, callback, 60);
    }

    @Override
    public void showCacheStrip(final int materialId, final OnStripMaterialFetchCallback callback, int fetchCount) {
        showCacheStrip(materialId, callback, fetchCount, true);
    }

    @Override
    public void showCacheStrip(final int materialId, final OnStripMaterialFetchCallback callback, int fetchCount, final boolean useRecord) {
        // Static per-kind flag: while a strip poll runs, other calls only log and get no callback.
        if (isShowCacheStripMaterial) {
            bbase.logw("request cache doing " + materialId);
        } else {
            isShowCacheStripMaterial = true;
            if (useRecord) {
                bbase.usage().recordADShouldShow(materialId);
            }
            this.bannerAdFetchCount = fetchCount;
            showBannerAdsAction(materialId, callback, useRecord);
        }
    }

    /**
     * Same polling scheme over the strip cache. The material is passed to onSuccess but not
     * attached to any view here.
     */
    private void showBannerAdsAction(final int materialId, final OnStripMaterialFetchCallback callback, final boolean useRecord) {
        IStripMaterial material = fetchStripMaterial(materialId);
        if (material != null) {
            isShowCacheStripMaterial = false;
            if (useRecord) {
                bbase.usage().recordADShown(materialId);
            }
            try {
                material.setOnMaterialClickListener(new OnMaterialClickListener() {
                    @Override
                    public void onMaterialClick() {
                        bbase.usage().recordADClick(materialId);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onSuccess(material);
            }
        } else {
            // With the count exhausted, the flag is cleared before onFailed so the callback can
            // start a new poll.
            if (bannerAdFetchCount == 0) {
                isShowCacheStripMaterial = false;
                if (callback != null) {
                    callback.onFailed();
                }
            } else {
                bannerAdFetchCount -= 1;
                bbase.loge(materialId + "<>bannerAdFetchCount->" + bannerAdFetchCount);
                // Bound to the calling thread's Looper; each retry comes one second later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBannerAdsAction(materialId, callback, useRecord);
                    }
                }, 1000);
            }
        }
    }


    @Override
    public void checkCanLoad(final OnCheckCanLoadCallBack callBack) {
        boolean isNetworkAvailable;
        try {
            isNetworkAvailable = Utils.isNetworkAvailable(bbase.app());
        } catch (Exception e) {
            bbase.Ext.initBBaseWidgets(new bbase.OnBBaseInitOKCallBack() {
                @Override
                public void initSuccess() {
                    if (callBack != null) {
                        callBack.OnSuccess();
                    }
                }

                @Override
                public void initFail() {
                    if (callBack != null) {
                        callBack.OnTokenFail();
                    }
                }
            });
            e.printStackTrace();
            // Returns so the status and token checks below are skipped; the outcome comes only
            // from the init callback.
            return;
        }
        if (bbase.initStatus() == null || bbase.initStatus() == bbase.BBaseInitStatus.NONE) {
            bbase.Ext.initBBaseWidgets(new bbase.OnBBaseInitOKCallBack() {
                @Override
                public void initSuccess() {
                    if (callBack != null) {
                        callBack.OnSuccess();
                    }
                }

                @Override
                public void initFail() {
                    if (callBack != null) {
                        callBack.OnTokenFail();
                    }
                }
            });
        } else {
            // Both conditions report OnTokenFail, so a missing network is not told apart from a
            // bad token. The short-circuit skips TokenProvider.checkToken when offline.
            if (!isNetworkAvailable || !TokenProvider.checkToken(bbase.app())) {
                if (callBack != null) {
                    callBack.OnTokenFail();
                }
            } else {
                if (callBack != null) {
                    callBack.OnSuccess();
                }
            }
        }
    }

    @Override
    public void setClickableView(int materialId, IMaterialLoaderType loaderType, List<MaterialViewElement> elements, boolean clickable) {
        // Passes the loader type to the SDK by its name string.
        HadesSdk.mediationManager.setClickableView(materialId, loaderType.getName(), elements, clickable);
    }

    @Override
    public void setClickableView(int materialId, List<MaterialViewElement> elements, boolean clickable) {
        HadesSdk.mediationManager.setClickableView(materialId, elements, clickable);
    }

    /**
     * Initial retry budget for each poll kind. The two-argument showCache overloads pass a literal
     * 60, which matches it.
     */
    private final int FETCH_MATERIAL_DEFAULT_TIME = 60;
    /**
     * Remaining popup retries, reset by showCachePopup and decremented once per failed attempt.
     */
    private int interstitialAdFetchCount = FETCH_MATERIAL_DEFAULT_TIME;
    private int nativeAdFetchCount = FETCH_MATERIAL_DEFAULT_TIME;
    private int bannerAdFetchCount = FETCH_MATERIAL_DEFAULT_TIME;

    /**
     * Static in-progress flags, one per cache kind. They stay true from the start of a poll until
     * a material is found or the retries run out.
     */
    private static boolean isShowCachePopupMaterial = false;
    private static boolean isShowCacheEmbeddedMaterial = false;
    private static boolean isShowCacheStripMaterial = false;

    private BBaseUserSwitches mBBaseUserSwitches;

    /**
     * Davinci id to bean, built once in the constructor. It stays null if an exception occurs
     * before it is created, and findMaterialById handles that case.
     */
    private HashMap<Integer, AccountConfig.MaterialBean> mAdsDic;
    /**
     * The map's values, one bean per id, which initMaterialSources walks to create sources.
     */
    private List<AccountConfig.MaterialBean> mAdPositionList;
}
