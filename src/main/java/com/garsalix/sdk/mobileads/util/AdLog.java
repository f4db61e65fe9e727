/*
 * Gates all logging behind the static debug flag and prefixes every tag with "ADSDK". Other
 * classes also read isDebug() to decide whether to print stack traces and which endpoints to call.
 */
package com.garsalix.sdk.mobileads.util;

import android.text.TextUtils;
import android.util.Log;

public class AdLog {
    private static boolean debugEnabled = false;
    private static String tagPrefix = "ADSDK";
    public static String debugIp;

    public static boolean isDebug() {
        return debugEnabled;
    }

    /**
     * An empty or null id yields "ADSDK"; the id "Foo" yields "ADSDK_Foo".
     */
    private static String buildTag(String uniqueId) {
        return TextUtils.isEmpty(uniqueId)
                ? tagPrefix
                : String.format("%s_%s", tagPrefix, uniqueId);
    }

    public static void debug(Class clazz, String message) {
        debug(clazz.getSimpleName(), message);
    }

    /**
     * 打印debug级别的log，如果不是debug模式，则不显示此log
     */
    public static void debug(String uniqueId, String message) {
        if (debugEnabled) {
            Log.d(buildTag(uniqueId), message);
        }
    }

    /**
     * Like debug, warnings are dropped unless debug mode is on.
     */
    public static void warn(String uniqueId, String message) {
        if (debugEnabled) {
            Log.w(buildTag(uniqueId), message);
        }
    }

    public static void debug(String message) {
        debug("", message);
    }
}
