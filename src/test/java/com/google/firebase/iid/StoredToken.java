package com.google.firebase.iid;

import android.content.Context;

/**
 * Puts a token in Firebase's own token store, as a device has it once Firebase registered it.
 */
public class StoredToken {

    public static void save(Context context, String senderId, String token, String appVersion) {
        new Store(context).saveToken("", senderId, "*", token, appVersion);
    }
}
