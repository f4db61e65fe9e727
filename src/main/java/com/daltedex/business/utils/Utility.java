/*
 * Reads the device locale and the mobile operator codes for a given context. The SIM-based helpers
 * share getMncSim and split its operator string, so they yield a value only when a SIM reports
 * ready.
 */
package com.daltedex.business.utils;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class Utility {
    /**
     * Returns the registered network's operator string, or "" when the telephony service is
     * unavailable.
     */
    public static String getMncNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getNetworkOperator();
        }
        return "";
    }

    /**
     * Joins language and country and lowercases them, so locale en_US gives "en-us"; an empty
     * country still keeps the hyphen, as in "en-".
     */
    public static String getLocale(Context context) {
        if (context == null) {
            return "";
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return "";
        }
        Locale locale = resources.getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return (language + "-" + country).toLowerCase();
    }

    /**
     * Unlike getLocale, this returns the country code without lowercasing.
     */
    public static String getCountryCode(Context context) {
        if (context == null) {
            return "";
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return "";
        }
        Locale locale = resources.getConfiguration().locale;
        return locale.getCountry();
    }

    /**
     * context must be non-null here; any exception from the telephony calls is swallowed and
     * leaves "".
     */
    public static String getMncSim(Context context) {
        String mncSim = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    mncSim = telephonyManager.getSimOperator();
                }
            } catch (Exception e) {
            }
        }
        return mncSim;
    }

    /**
     * The operator string is a three-digit MCC followed by the MNC, so "310260" gives "260";
     * strings shorter than five characters give null, not "".
     */
    public static String getMnc(Context context) {
        String operator = null;
        String sim = getMncSim(context);
        if (!TextUtils.isEmpty(sim) && sim.length() >= 5) {
            operator = sim.substring(3, sim.length());
        }
        return operator;
    }

    /**
     * Takes the first three characters of the SIM operator, so "310260" gives "310"; empty or
     * short input gives null.
     */
    public static String getMcc(Context context) {
        String mcc = null;
        String sim = getMncSim(context);
        if (!TextUtils.isEmpty(sim) && sim.length() >= 5) {
            mcc = sim.substring(0, 3);
        }
        return mcc;
    }
}
