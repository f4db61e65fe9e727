/*
 * Gathers device, network and identity details and opens URLs or other apps through intents, all
 * as static methods with no instance state. The Android ID, advertising ID and user agent are
 * cached in static fields, so the first non-empty lookup is reused for the rest of the process.
 * The advertising ID is filled in by a background task, so getAdvertisingId returns whatever is
 * cached at that moment and sees the value only after the task finishes. openUrl depends on
 * isPlayStoreInstalled, which also requires the Play Services check to pass. getNetworkTypeName
 * combines isWifiConnected with getNetworkGeneration.
 */
package com.daltedex.goblin.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.daltedex.goblin.core.GoblinSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Constructor;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

public class DeviceUtils {

    /**
     * Cached after the first successful read and null until then.
     */
    private static String androidId;
    /**
     * Written by AdvertisingIdTask on a background thread and read by getAdvertisingId on the
     * caller's thread.
     */
    private static String advertisingId;
    /**
     * Holds the encoded agent; it stays null if every lookup gave an empty string, so the next
     * call tries again.
     */
    private static String userAgent;

    // MD5 of the current time, the configured token and the given value
    public static String signRequest(String value) {
        // The parts are joined with underscores before hashing: time 1000, token "t" and value "v"
        // give "1000_t_v".
        long timeMillis = System.currentTimeMillis();
        String tmp = timeMillis + "_" + GoblinSdk.getInstance().getConfig().getToken() + "_" + value;
        return md5(tmp);
    }

    /**
     * Returns the digest as text of two characters per digest byte (32 for MD5), or null if
     * hashing throws.
     */
    private static String md5(String input) {
        String str = null;
        // Lookup table from each 4-bit value 0 to 15 to its output character.
        char[] hexDigits = new char[16];
        hexDigits[0] = 48;
        hexDigits[1] = 49;
        hexDigits[2] = 50;
        hexDigits[3] = 51;
        hexDigits[4] = 52;
        hexDigits[5] = 53;
        hexDigits[6] = 54;
        hexDigits[7] = 55;
        hexDigits[8] = 56;
        hexDigits[9] = 57;
        hexDigits[10] = 65;
        hexDigits[11] = 66;
        hexDigits[12] = 67;
        hexDigits[13] = 68;
        hexDigits[14] = 69;
        hexDigits[15] = 70;
        try {
            // getBytes() uses the platform default charset, so non-ASCII input is hashed as
            // encoded by that charset.
            byte[] inputBytes = input.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(inputBytes);
            byte[] hash = messageDigest.digest();
            int j = hash.length;
            char[] hexChars = new char[j * 2];
            int k = 0;
            // The loop has no condition; it exits when m reaches the digest length, after building
            // the result string.
            for (int m = 0; ; m++) {
                if (m >= j) {
                    str = new String(hexChars);
                    break;
                }
                // Widening to int sign-extends negative bytes, so the masks below keep just four
                // bits each.
                int n = hash[m];
                int next = k + 1;
                // High nibble first, then low: byte 0x3A writes table[3] then table[10], and k
                // advances by two per byte.
                hexChars[k] = hexDigits[(0xF & n >>> 4)];
                k = next + 1;
                hexChars[next] = hexDigits[(n & 0xF)];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    public static boolean isPlayStoreInstalled(Context context) {
        // Starts true and is cleared if the store package lookup fails or Play Services is not
        // detected, so true needs both.
        boolean rtn = true;
        PackageManager manager = context.getPackageManager();
        PackageInfo playStoreInfo = null;
        try {
            playStoreInfo = manager.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            rtn = false;
        } catch (Exception e) {
            e.printStackTrace();
            rtn = false;
        }
        if (playStoreInfo == null || !isGooglePlayServicesInstalled(context)) {
            rtn = false;
        }

        return rtn;
    }

    /**
     * The flag is set only after both lookups return, because a missing package throws
     * NameNotFoundException before the check is reached.
     */
    private static boolean isGooglePlayServicesInstalled(Context context) {
        boolean rtn = false;
        PackageManager manager = context.getPackageManager();
        PackageInfo gmsPackageInfo = null;
        PackageInfo gsfPackageInfo = null;
        try {
            gmsPackageInfo = manager.getPackageInfo("com.google.android.gms", PackageManager.GET_SERVICES);
            gsfPackageInfo = manager.getPackageInfo("com.google.android.gsf", PackageManager.GET_SERVICES);
            if (gmsPackageInfo != null || gsfPackageInfo != null) {
                rtn = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            rtn = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rtn;

    }

    /**
     * True when the account manager lists at least one account of type "com.google"; any exception
     * yields false.
     */
    public static boolean hasGoogleAccount(Context context) {
        boolean flag = false;
        try {
            Account[] accounts = AccountManager.get(context)
                    .getAccountsByType("com.google");
            if (accounts != null && accounts.length > 0) {
                flag = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Starts a fetch only while the cache is empty and returns at once without waiting, so the
     * result may be null until a task completes; each call made before then starts another task.
     */
    public static String getAdvertisingId(Context context) {
        if (TextUtils.isEmpty(advertisingId)) {
            AdvertisingIdTask task = new AdvertisingIdTask(context);
            task.execute();
        }
        return advertisingId;
    }

    /**
     * Reads once and caches; a failed read leaves the field empty, so the next call retries.
     */
    public static String getAndroidId(Context context) {
        if (TextUtils.isEmpty(androidId)) {
            try {
                androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return androidId;
    }

    /**
     * When the Play Store check passes, the view intent is pinned to that package, so a URL it
     * cannot handle raises ActivityNotFoundException, which is only logged.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        // NEW_TASK allows starting from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isPlayStoreInstalled(context)) {
            intent.setPackage("com.android.vending");
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openInBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Handlers are queried through the SDK's stored context, while the activity is started
        // with the passed context.
        PackageManager pm = GoblinSdk.getInstance().getContext().getPackageManager();
        if (pm != null) {
            List<ResolveInfo> lri = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // With no matching handler nothing is started.
            if (lri.size() > 0) {
                // Defaults to the first match; a handler in "com.android.browser" takes priority
                // if present.
                String pn = lri.get(0).activityInfo.packageName;
                for (ResolveInfo ri : lri) {
                    if ("com.android.browser".equalsIgnoreCase(ri.activityInfo.packageName)) {
                        pn = "com.android.browser";
                        break;
                    }
                }
                intent.setPackage(pn);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts the package's launch activity; a package without a launch intent is ignored.
     */
    public static void launchApp(Context context, String pkg) {
        PackageManager packMan = context.getApplicationContext().getPackageManager();
        if (packMan != null) {
            Intent launchIntent = packMan.getLaunchIntentForPackage(pkg);
            if (launchIntent != null) {
                // CLEAR_TOP brings an existing launch activity forward and removes activities
                // above it, with the task reset if needed.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                try {
                    context.startActivity(launchIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as launchApp but with SINGLE_TOP, which reuses the launch activity when it is already
     * at the top.
     */
    public static void launchAppNewTask(Context context, String pkg) {
        PackageManager packMan = context.getApplicationContext().getPackageManager();
        if (packMan != null) {
            Intent launchIntent = packMan.getLaunchIntentForPackage(pkg);
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                try {
                    context.startActivity(launchIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * True only when an active network exists and is Wi-Fi; a missing service or any exception
     * gives false.
     */
    public static boolean isWifiConnected(Context context) {
        boolean rtn = false;
        try {
            ConnectivityManager connService = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connService == null) {
                return false;
            }
            try {
                NetworkInfo netInfo = connService.getActiveNetworkInfo();
                rtn = (netInfo != null && (netInfo.getType() == ConnectivityManager.TYPE_WIFI));
            } catch (Exception e) {
            }
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }
        return rtn;
    }

    // 1 = 2G, 2 = 3G, 3 = 4G, 0 = unknown
    public static int getNetworkGeneration(Context context) {
        int rtn = 0;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Codes not listed fall to the default and map to 0.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                rtn = 1;
                break;

            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                rtn = 2;
                break;

            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is counted in the same group as LTE.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                rtn = 3;
                break;

            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                rtn = 0;
                break;
        }

        return rtn;
    }

    public static String getNetworkTypeName(Context context) {
        String networkType = "UNKNOWN";
        // Wi-Fi takes precedence; otherwise generation 1 to 3 maps to a label, and 0 leaves
        // "UNKNOWN".
        if (isWifiConnected(context)) {
            networkType = "WIFI";
        } else {
            switch (getNetworkGeneration(context)) {
                case 1:
                    networkType = "2G";
                    break;
                case 2:
                    networkType = "3G";
                    break;
                case 3:
                    networkType = "4G";
                    break;
            }
        }
        return networkType;
    }

    /**
     * Language and country are joined by a hyphen and lowercased: "en" and "US" give "en-us", and
     * an empty country gives "en-". A null context or resources returns "".
     */
    public static String getLocale(Context context) {
        String locale = "";

        if (context == null) return locale;
        Resources res = context.getResources();
        if (res == null) return locale;
        Configuration config = res.getConfiguration();

        locale = config.locale.getLanguage() + "-" + config.locale.getCountry();
        locale = locale.toLowerCase(Locale.US);
        return locale;
    }

    private final static String[] mccCodes = new String[]{
            "310", "312", "313", "316"
    };

    /**
     * Returns the numeric MCC plus MNC string reported by TelephonyManager, or "" when the service
     * is unavailable.
     */
    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getNetworkOperator();
        } else {
            return "";
        }
    }

    /**
     * Starts from the http.agent system property; API 17 and later replace it with the WebView
     * default agent, older levels build WebSettings through a hidden constructor by reflection. If
     * those fail, the property value is kept.
     */
    public static String getUserAgent(Context context) {
        if (userAgent == null) {
            String ua = System.getProperty("http.agent");
            if (Build.VERSION.SDK_INT >= 17) {
                try {
                    ua = WebSettings.getDefaultUserAgent(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Constructor<WebSettings> constructor = null;
                try {
                    constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                    constructor.setAccessible(true);
                    try {
                        ua = constructor.newInstance(context, null).getUserAgentString();
                    } finally {
                        // Access is restored even if construction throws.
                        constructor.setAccessible(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(ua)) {
                // Stored already percent-encoded by Uri.encode, so callers receive the encoded
                // form.
                userAgent = Uri.encode(ua, "UTF-8");
            }
        }
        return userAgent;
    }

    /**
     * Free space of the external storage directory in whole megabytes, rounded down, or 0 on
     * failure: 3,000,000,000 bytes divided by 1,048,576 gives 2861.
     */
    public static long getAvailableStorageMb() {
        long available = 0;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // The long getters avoid int overflow; the older branch casts to long before
            // multiplying for the same reason.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                available = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            } else {
                available = (long) stat.getAvailableBlocks() * stat.getBlockSize();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return available / (1024 * 1024);
    }

    /**
     * Runs the blocking advertising ID client call off the main thread.
     */
    private static class AdvertisingIdTask extends AsyncTask<Void, Void, Void> {

        private Context context;

        public AdvertisingIdTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Checks the cache again because an earlier task may already have filled it.
            if (TextUtils.isEmpty(advertisingId)) {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (adInfo != null) {
                        advertisingId = adInfo.getId();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return null;
        }
    }

}
