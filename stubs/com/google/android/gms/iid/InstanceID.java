// Stand-in for Google's GCM InstanceID (play-services-iid, not served): a token made and kept on this device.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getSharedPreferences("gms_iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /** One token per sender and scope, kept until the app's data is cleared. */
    public String getToken(String senderId, String scope, Bundle extras) throws IOException {
        if (senderId == null || scope == null) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String key = senderId + "|" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(key, token).apply();
        }
        return token;
    }
}
