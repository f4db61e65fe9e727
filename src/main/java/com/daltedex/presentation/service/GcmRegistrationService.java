/*
 * Fetches the device's GCM registration token for the configured sender id and, if it differs from
 * the token stored in preferences, re-registers with the push backend. IntentService runs
 * onHandleIntent on a worker thread, so the blocking token call stays off the main thread.
 */
package com.daltedex.presentation.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.presentation.push.GcmPushRequest;
import com.daltedex.presentation.push.PigeonClient;
import com.google.android.gms.iid.InstanceID;

public class GcmRegistrationService extends IntentService {
    public GcmRegistrationService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // Without a sender id no token is requested and the intent does nothing.
            if (PresentationManager.getInstance().getSenderId() != null) {
                String token = instanceID.getToken(PresentationManager.getInstance().getSenderId(),
                        "GCM", null);

                if (PresentationManager.DEBUG) {
                    Log.i("tokendebug", "GCM Registration Token received");
                }

                // An unchanged token sends nothing; otherwise the unbind goes out before the new
                // token is stored, and the bind follows it.
                if (!TextUtils.equals(token, PresentationManager.getInstance().getPrefs().getPushToken("GCM"))) {
                    GcmPushRequest unbindRequest = new GcmPushRequest("unbind");
                    PigeonClient.getInstance().send(unbindRequest);
                    PresentationManager.getInstance().getPrefs().putValue("GCM", token);
                    GcmPushRequest bindRequest = new GcmPushRequest("bind");
                    PigeonClient.getInstance().send(bindRequest);
                }
            }
        } catch (Exception e) {
            // Any failure, including one from getToken, is swallowed and logged only when DEBUG is
            // set.
            if (PresentationManager.DEBUG) {
                Log.i("tokendebug", "Failed to complete token refresh", e);
            }
        }
    }
}
