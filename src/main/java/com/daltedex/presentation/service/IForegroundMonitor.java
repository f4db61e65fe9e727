package com.daltedex.presentation.service;

import android.os.RemoteException;

/** Tells which app is in the foreground. */
public interface IForegroundMonitor {
    String getForegroundPackage() throws RemoteException;
}
