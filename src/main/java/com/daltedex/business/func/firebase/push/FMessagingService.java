/*
 * Receives Firebase Cloud Messaging callbacks. Incoming messages go to FPushUtil.handleMessage
 * with the application context. Refreshed tokens are saved under FPushUtil.SHARE_PFS_KEY and
 * passed to AppsFlyer.
 */
package com.daltedex.business.func.firebase.push;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        bbase.loge("onMessageReceived->"+remoteMessage);
        // Any exception from building or showing the notification is printed and dropped here, so
        // it never leaves the messaging callback.
        try {
            FPushUtil.handleMessage(bbase.app(), remoteMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A new token, kept and handed to AppsFlyer as FirebaseIdService.onTokenRefresh does. */
    @Override
    public void onNewToken(String token) {
        SharePreUtils.getInstance().putString(FPushUtil.SHARE_PFS_KEY, token);
        Log.w("B-BASE", "onNewToken FirebaseToken->" + token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
    }
}
