package com.daltedex.presentation.service;

import android.app.IntentService;
import android.content.Intent;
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
            if (PresentManager.getInstance().getSenderId() != null) {
                String token = instanceID.getToken(PresentManager.getInstance().getSenderId(),
                        "GCM", null);

                if (PresentManager.DEBUG) {
                    Log.i("tokendebug", "GCM Registration Token received");
                }

                if (!PresentManager.getInstance().getSettings().hasValue("GCM")) {
                    GcmPushRequest unbindRequest = new GcmPushRequest("unbind");
                    PigeonClient.getInstance().send(unbindRequest);
                    PresentManager.getInstance().getSettings().putValue("GCM", token);
                    GcmPushRequest bindRequest = new GcmPushRequest("bind");
                    PigeonClient.getInstance().send(bindRequest);
                }
            }
        } catch (Exception e) {
            if (PresentManager.DEBUG) {
                Log.i("tokendebug", "Failed to complete token refresh", e);
            }
        }
    }
}
