package cn.daltedex.colibrow.incomingcall.utils;

import android.util.Log;

public class CallLogUtils {
    private static final String TAG = "vz-CallShow";

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void reportError() {
        Log.e(TAG, "no skin found for the call-show tint");
    }

    public static void reportMissingDavinciId() {
        Log.e(TAG, "call-show davinci id missing, using the fallback id");
    }
}
