package cn.daltedex.colibrow.incomingcall.contact;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class ContactHelper {
    private final Context context;

    public ContactHelper(Context context) {
        this.context = context;
    }

    /** The number formatted for the phone's country; as given when it cannot be formatted. */
    public String formatPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        String formatted = PhoneNumberUtils.formatNumber(number, country.toUpperCase(Locale.US));
        return formatted == null ? number : formatted;
    }
}
