package com.daltedex.business.utils;

/**
 * The host of the maker's server, which activation, usage upload and the app wall reach. The
 * system property bbase.domain points it elsewhere, such as a server on this machine.
 */
public class DavinciHelper {
    private static final String DOMAIN = "api.bbase.example";

    public static String getDomain() {
        return System.getProperty("bbase.domain", DOMAIN);
    }
}
