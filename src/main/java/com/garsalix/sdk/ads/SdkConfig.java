package com.garsalix.sdk.ads;

public class SdkConfig {
    /**
     * In debug builds, also write each HTML ad to a file.
     */
    public static boolean saveHtml = false;
}
