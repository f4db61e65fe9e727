/*
 * Supplies the configuration name "PresentationConf" to the ConfKey base class by overriding
 * getConfName.
 */
package com.daltedex.presentation.config;

import com.daltedex.ararat.core.ConfKey;

public class PresentationConfKey extends ConfKey {

    @Override
    protected String getConfName() {
        return "PresentationConf";
    }
}
