package com.daltedex.business.func.hades;

/**
 * Template names for embedded materials, passed to MaterialViewCompat by name().
 */
public enum BBaseTemplate {
}
