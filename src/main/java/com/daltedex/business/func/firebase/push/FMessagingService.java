package com.daltedex.business.func.firebase.push;

import com.daltedex.business.bbase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        bbase.loge("onMessageReceived->"+remoteMessage);
        try {
            FPushUtil.handleMessage(bbase.app(), remoteMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
