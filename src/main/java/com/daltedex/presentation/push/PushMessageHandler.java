/*
 * Processes push feedback in two steps. First, it applies any silent message, whose JSON list of
 * feature ids has their check counts raised, with a check scheduled at once while stored ids
 * remain. Then, for feedback with a service id, message id and content set and a supported service
 * id, it records the push and forwards it to the remote callback.
 */
package com.daltedex.presentation.push;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.presentation.service.PresentationManager;
import com.daltedex.presentation.service.prefs.PresentationPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushMessageHandler {

    public PushMessageHandler() {

    }

    public void handleFeedback(PushFeedbackBase fb) {
        handleSilentMessage(fb.getSilentMessage());
        // All three fields must be non-empty and the service id must be supported; otherwise only
        // the silent message takes effect.
        if(!TextUtils.isEmpty(fb.getServiceId()) && !TextUtils.isEmpty(fb.getMessageId()) && !TextUtils.isEmpty(fb.getContent())
            && PresentationManager.getInstance().getSupportedServiceIds().contains(fb.serviceId)) {
            PresentationManager.getInstance().getPushRecorder().record(fb.getServiceId(), fb.getMessageId(), fb.getTrigger());
            try {
                // A RemoteException from the callback is only logged; the push has already been
                // recorded.
                PresentationManager.getInstance().getRemoteCallback().onPushFeedback(fb.getServiceId(), fb.getMessageId(), fb.getContent());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleSilentMessage(String message) {
        PresentationPrefs spf = PresentationManager.getInstance().getPrefs();
        if(PresentationManager.DEBUG)
            Log.i("PresentationDebug", "silent Message: " + message);
        if(!TextUtils.isEmpty(message)) {
            try {
                JSONObject msg = new JSONObject(message);
                // This expects a "fid" array, for example {"fid":["a","b"]}. Non-string entries
                // are skipped, and a missing array or invalid JSON is only logged.
                JSONArray fids = msg.getJSONArray("fid");
                for(int i = 0; i < fids.length(); i++) {
                    Object fidObj = fids.get(i);
                    if(!(fidObj instanceof String))
                        continue;

                    if(PresentationManager.DEBUG)
                        Log.i("PresentationDebug", "fid: " + fidObj);

                    spf.increaseCheckTimes((String)fidObj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs even when parsing failed, so ids stored earlier still trigger an immediate
            // check.
            if(!spf.getFids().isEmpty()) {
                PresentationManager.getInstance().scheduleCheck(0);
            }
        }
    }
}
