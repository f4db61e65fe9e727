/*
 * Handles the instance-ID token refresh callback. It reads the current token, stores it under the
 * same preference key that FMessagingService.onNewToken uses, and passes it to AppsFlyer.
 */
package com.daltedex.business.func.firebase.push;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.daltedex.business.utils.SharePreUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        // When there is no FirebaseInstanceId instance, nothing is stored or sent.
        if (instanceId != null) {
            String token = instanceId.getToken();
            SharePreUtils.getInstance().putString(FPushUtil.SHARE_PFS_KEY, token);
            Log.w("B-BASE", "onTokenRefresh FirebaseToken->"+ token);
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        }
    }
}
