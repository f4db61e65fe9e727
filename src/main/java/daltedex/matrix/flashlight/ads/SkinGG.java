/*
 * Shows a promo-material popup ad at most once until reset() is called. preRequest() loads the
 * material and sets the state to requesting. A show() made meanwhile is remembered in
 * showAfterRequest and replayed from onFinished, which calls show() again so the once-only check
 * still applies. adShown becomes true only in the popup success callback, after which both
 * preRequest() and show() return early.
 */
package daltedex.matrix.flashlight.ads;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesManager;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

import daltedex.matrix.flashlight.common.FlashConfig;

public class SkinGG extends BaseGG {
    /**
     * Cached id, where 0 means not fetched yet, so getAdId reads FlashConfig only until a non-zero
     * id is stored.
     */
    private static int adId = 0;

    private static int getAdId() {
        if (adId == 0) {
            adId = FlashConfig.MaterialFlags.getPromoMaterial().getDavinciId();
        }
        return adId;
    }

    private static BaseGG.RequestState requestState = BaseGG.RequestState.none;
    private static volatile boolean adShown = false;
    private static volatile boolean showAfterRequest = false;

    public static void preRequest() {
        if (adShown) {
            bbase.log("vz-SkinGG", "preRequest failed, showed");
            return;
        }

        requestState = BaseGG.RequestState.requesting;
        bbase.hades().requestMaterialBySourceName(getAdId(), new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                requestState = BaseGG.RequestState.finished;
                if (showAfterRequest) {
                    showAfterRequest = false;
                    show();
                }
            }

            @Override
            public void onFailed() {
                requestState = BaseGG.RequestState.failed;
            }
        });
    }

    public static void show() {
        if (adShown) {
            bbase.logw("vz-SkinGG", "showGG1 failed, showed");
            return;
        }
        if (requestState == BaseGG.RequestState.requesting) {
            showAfterRequest = true;
            bbase.logw("vz-SkinGG", "showGG2 showAfterRequest");
            return;
        }
        bbase.logw("vz-SkinGG", "showGG3");
        bbase.hades().showMaterialByPopup(getAdId(), new HadesManager.OnPopupMaterialFetchCallback() {
            @Override
            public void onSuccess(IPopupMaterial iPopupMaterial) {
                // A failed popup leaves adShown false, so a later show() may try again.
                adShown = true;
                iPopupMaterial.destroy();
            }

            @Override
            public void onFailed() { }
        });
    }

    /**
     * Clears all three flags so the next preRequest()/show() cycle behaves as on first use.
     */
    public static void reset() {
        adShown = false;
        showAfterRequest = false;
        requestState = BaseGG.RequestState.none;
    }
}
