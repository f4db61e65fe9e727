/*
 * Shows a default-material popup ad on odd-numbered calls of show() only, and only while
 * DaySettingManager's LedOff show count is below 3. preRequest() starts loading the material and
 * marks the shared static state as requesting. A show() that arrives in that window is deferred
 * through showAfterRequest and fired from onFinished instead. resetShowAfterRequest() cancels such
 * a deferred show.
 */
package daltedex.matrix.flashlight.ads;

import com.daltedex.business.bbase;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

import daltedex.matrix.flashlight.camera.DaySettingManager;
import daltedex.matrix.flashlight.common.FlashConfig;

public class LedOffGG extends BaseGG {
    private static int getAdId() {
        return FlashConfig.MaterialFlags.getDefaultMaterial().getDavinciId();
    }

    private static volatile BaseGG.RequestState requestState = BaseGG.RequestState.none;
    private static volatile boolean showAfterRequest = false;
    /**
     * Counts every show() call, including skipped ones; being a plain static, it restarts at zero
     * with the process.
     */
    private static int showCount = 0;

    private static boolean shouldShow() {
        if (DaySettingManager.getInstance().getLedOffGGShowCount() >= 3) {
            bbase.loge("vz-LedOffGG", "shouldShow2");
            return false;
        }
        return true;
    }

    private static void showInterstitial() {
        bbase.loge("vz-LedOffGG", "showInterstitial");
        bbase.hades().showMaterialByPopup(getAdId());
        // The count rises on each showInterstitial call, whether or not the popup actually
        // succeeds, so the limit of 3 counts attempts.
        DaySettingManager.getInstance().incrementLedOffGGShowCount();
    }

    public static void preRequest() {
        if (!shouldShow()) {
            bbase.loge("vz-LedOffGG", "preRequest1 failed shouldShow false");
            return;
        }

        requestState = BaseGG.RequestState.requesting;
        bbase.log("vz-LedOffGG", "preRequest run");

        bbase.hades().requestMaterialBySourceName(getAdId(), new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                requestState = BaseGG.RequestState.finished;
                if (showAfterRequest) {
                    showAfterRequest = false;
                    showInterstitial();
                }
            }

            @Override
            public void onFailed() {
                requestState = BaseGG.RequestState.failed;
            }
        });
    }

    public static void show() {
        // Calls 1, 2, 3 and 4 give counts 1, 2, 3 and 4; only 1 and 3 pass the odd check below.
        showCount++;
        // only every other call shows an ad
        if (showCount % 2 != 1) {
            bbase.loge("vz-LedOffGG", "showGG1");
            return;
        }
        if (!shouldShow()) {
            bbase.loge("vz-LedOffGG", "showGG2 failed shouldShow false");
            return;
        }
        // Only the requesting state defers; the none, failed and finished states all go straight
        // to showInterstitial.
        if (requestState == BaseGG.RequestState.requesting) {
            showAfterRequest = true;
            bbase.loge("vz-LedOffGG", "showGG3 showAfterRequest");
            return;
        }

        showInterstitial();
    }

    public static void resetShowAfterRequest() {
        showAfterRequest = false;
    }
}
