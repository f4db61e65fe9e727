package com.daltedex.presentation.service;

import android.os.RemoteException;

/**
 * The host's side of the promotion system: where its shared files are, whether a toast's
 * condition holds, and which badge items are visible or new.
 */
public interface IPresentationService {
    String getConfigPath() throws RemoteException;

    String getPromoPath() throws RemoteException;

    boolean isAllowed(String condKey, String condValue) throws RemoteException;

    boolean isItemVisible(String key, String extra) throws RemoteException;

    boolean isItemNew(String key, String label, String tag) throws RemoteException;
}
