/*
 * Binder interface for one remote call, getInstallReferrer, which sends an optional Bundle and
 * returns an optional Bundle. Stub.asInterface turns an IBinder into a usable object,
 * Stub.onTransact unpacks incoming calls on the service side, and Proxy packs outgoing calls on
 * the client side. Both sides share the descriptor string, transaction code 1 and a parcel layout
 * in which each Bundle follows an int flag, 1 when present and 0 for null.
 */
package com.google.android.finsky.externalreferrer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IGetInstallReferrerService extends IInterface {
    public Bundle getInstallReferrer(final Bundle request) throws RemoteException;

    public abstract static class Stub extends Binder implements IGetInstallReferrerService {
        public static IGetInstallReferrerService asInterface(final IBinder binder) {
            IGetInstallReferrerService installReferrerService;
            // A null binder yields null; a local object in the same process is returned directly,
            // and otherwise calls go through a Proxy.
            if (binder == null) {
                installReferrerService = null;
            }
            else {
                final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                if (queryLocalInterface != null && queryLocalInterface instanceof IGetInstallReferrerService) {
                    installReferrerService = (IGetInstallReferrerService)queryLocalInterface;
                }
                else {
                    installReferrerService = new Proxy(binder);
                }
            }
            return installReferrerService;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            boolean b = true;
            switch (code) {
                // interface descriptor query
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    break;
                }
                case 1: {
                    // Rejects parcels whose interface token differs from the descriptor that Proxy
                    // writes.
                    data.enforceInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    Bundle bundle;
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        bundle = null;
                    }
                    final Bundle installReferrer = this.getInstallReferrer(bundle);
                    // Written before the result so that the caller's readException finds no error
                    // and then reads the flag.
                    reply.writeNoException();
                    if (installReferrer != null) {
                        reply.writeInt(1);
                        installReferrer.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        break;
                    }
                    reply.writeInt(0);
                    break;
                }
                default: {
                    // Unknown codes fall through to Binder's default handling.
                    b = super.onTransact(code, data, reply, flags);
                    break;
                }
            }
            return b;
        }

        private static class Proxy implements IGetInstallReferrerService
        {
            private IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public Bundle getInstallReferrer(final Bundle bundle) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // Flag 0 makes a blocking two-way call, so the reply parcel is filled by the
                    // time transact returns.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows an exception written by the remote side before any result is read.
                    reply.readException();
                    Bundle result;
                    if (reply.readInt() != 0) {
                        result = Bundle.CREATOR.createFromParcel(reply);
                    }
                    else {
                        result = null;
                    }
                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
