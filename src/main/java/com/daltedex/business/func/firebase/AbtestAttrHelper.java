/*
 * Returns the name of bbase's current A/B test attribute.
 */
package com.daltedex.business.func.firebase;

import com.daltedex.business.bbase;

public class AbtestAttrHelper {

    public static String getAbtestAttrName() {
        return bbase.abtest().getAbtestAttr().getName();
    }
}
