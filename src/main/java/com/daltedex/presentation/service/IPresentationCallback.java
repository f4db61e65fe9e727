package com.daltedex.presentation.service;

import android.os.RemoteException;

/** Receives the push feedback of the services the host supports. */
public interface IPresentationCallback {
    void onPushFeedback(String serviceId, String messageId, String content) throws RemoteException;
}
