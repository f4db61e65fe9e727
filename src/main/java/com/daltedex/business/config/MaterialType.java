package com.daltedex.business.config;

/**
 * Material kinds as the account config names them in MaterialBean.getType().
 */
public enum MaterialType {
    embedded, popup, strip, incentive
}
