// Stand-in for the maker's server-locating library (not served): asks no server; the CDN host comes from a setting.
package com.daltedex.tark.serverlocating;

public class ServerLocator {
    /** System property naming the CDN host; without it, the call-show CDN host the code names. */
    public static final String CDN_HOST_PROPERTY = "daltedex.cdn.host";

    private static Object sAssist;
    private static boolean sRecordServerRegion;

    public static void initialize(Object assist) {
        sAssist = assist;
    }

    public static void recordServerRegion(boolean record) {
        checkInitialized();
        sRecordServerRegion = record;
    }

    public static String getCDNServerAddress() {
        checkInitialized();
        return System.getProperty(CDN_HOST_PROPERTY, "cdn.callshow.example");
    }

    private static void checkInitialized() {
        if (sAssist == null) {
            throw new IllegalStateException("ServerLocator is not initialized");
        }
    }
}
