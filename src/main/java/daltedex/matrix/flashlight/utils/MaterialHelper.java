package daltedex.matrix.flashlight.utils;

import com.daltedex.business.bbase;

/**
 * Frees the ad-mediation request slot that a material id holds once its screen goes away.
 */
public class MaterialHelper {

    public static void releaseMaterial(int davinciId) {
        bbase.hades().finishRequest(davinciId);
    }
}
