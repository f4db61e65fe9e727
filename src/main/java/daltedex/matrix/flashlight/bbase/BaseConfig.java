/*
 * Returns the name of bbase's current A/B test attribute.
 */
package daltedex.matrix.flashlight.bbase;

import com.daltedex.business.bbase;

public class BaseConfig {

    public static String getAbTestName() {
        return bbase.abtest().getAbtestAttr().getName();
    }
}
