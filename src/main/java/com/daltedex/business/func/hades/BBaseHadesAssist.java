package com.daltedex.business.func.hades;

/**
 * The assist bbase hands to HadesSdk.init; the SDK asks it for nothing the app configures.
 */
public class BBaseHadesAssist {
}
