/*
 * Gathers device and app attributes for ad requests: screen class, advertising id, package and
 * version, Android id, user agent, carrier codes, cached coordinates and locale. The advertising
 * id and coordinates are read from the "ad_sdk" preferences through SharedPreferencesHelper. The
 * advertising id is filled in by a background fetch whenever it is missing from that cache.
 * Exceptions in the lookups are caught and their stack traces printed only in debug mode.
 */
package com.garsalix.sdk.mobileads.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

public class DeviceInfo {

    /**
     * Masks out the screen size bits: small and normal layouts count as phones, large and xlarge
     * do not.
     */
    public static boolean isPhone(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns the cached advertising id at once. When none is cached it returns that empty or null
     * value and starts an async fetch that stores the id, so a later call sees it.
     */
    public static String getGaid(final Context context) {
        final SharedPreferencesHelper helper = new SharedPreferencesHelper(context);
        String gaid = helper.getString("KEY_STRING_GAID");
        if (TextUtils.isEmpty(gaid)) {
            // 缓存中没有gaid时，异步获取并保存
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                        // A blank id is not written, so the next call starts the fetch again.
                        final String id = idInfo != null ? idInfo.getId() : null;
                        if (!TextUtils.isEmpty(id)) {
                            helper.putString("KEY_STRING_GAID", id);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
        return gaid;
    }

    /**
     * Returns null when the package lookup throws.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            if (AdLog.isDebug()) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getAppVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public static int getScreenType(Context context) {
        return ScreenUtils.getScreenType(context);
    }

    /**
     * Builds a throwaway WebView to read its default user agent, then destroys it. If that throws
     * or yields an empty string, the "http.agent" system property is used instead.
     */
    public static String getUserAgent(Context context) {
        String userAgent = null;
        try {
            WebView webview = new WebView(context.getApplicationContext());
            userAgent = webview.getSettings().getUserAgentString();
            webview.destroy();
        } catch (Exception e) {
            if (AdLog.isDebug()) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(userAgent) ? System.getProperty("http.agent") : userAgent;
    }

    /**
     * The network operator string is the MCC followed by the MNC, so "12345" gives "123". Strings
     * of three characters or fewer, including the empty fallback, give null.
     */
    public static String getMcc(Context context) {
        final String networkOperator = getNetworkOperator(context);
        return networkOperator.length() > 3 ? networkOperator.substring(0, 3) : null;
    }

    /**
     * For "12345" this returns "45", the part after the three-character MCC.
     */
    public static String getMnc(Context context) {
        final String networkOperator = getNetworkOperator(context);
        return networkOperator.length() > 3 ? networkOperator.substring(3) : null;
    }

    /**
     * Returns an empty string when the telephony service is missing or the call throws.
     */
    private static String getNetworkOperator(Context context) {
        String networkOperator = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = tm != null ? tm.getNetworkOperator() : "";
        } catch (Exception e) {
            if (AdLog.isDebug()) {
                e.printStackTrace();
            }
        }
        return networkOperator;
    }

    /**
     * Coordinates are only read from the cache here, and the result is null when nothing is
     * stored.
     */
    public static String getLatitude(Context context) {
        final SharedPreferencesHelper helper = new SharedPreferencesHelper(context);
        return helper.getString("KEY_STRING_LAT");
    }

    public static String getLongitude(Context context) {
        final SharedPreferencesHelper helper = new SharedPreferencesHelper(context);
        return helper.getString("KEY_STRING_LON");
    }

    /**
     * Joins language and country with a hyphen, e.g. "en-US". When the default locale has no
     * country, the result ends in "-".
     */
    public static String getLocale() {
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }
}
