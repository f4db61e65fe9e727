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
import android.os.RemoteException;

public interface IGetInstallReferrerService extends IInterface {
    public Bundle getInstallReferrer(final Bundle p0) throws RemoteException;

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
        public boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
            boolean b = true;
            switch (n) {
                // interface descriptor query
                case 1598968902: {
                    parcel2.writeString("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    break;
                }
                case 1: {
                    // Rejects parcels whose interface token differs from the descriptor that Proxy
                    // writes.
                    parcel.enforceInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    Bundle bundle;
                    if (parcel.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(parcel);
                    }
                    else {
                        bundle = null;
                    }
                    final Bundle installReferrer = this.getInstallReferrer(bundle);
                    // Written before the result so that the caller's readException finds no error
                    // and then reads the flag.
                    parcel2.writeNoException();
                    if (installReferrer != null) {
                        parcel2.writeInt(1);
                        installReferrer.writeToParcel(parcel2, 1);
                        break;
                    }
                    parcel2.writeInt(0);
                    break;
                }
                default: {
                    // Unknown codes fall through to Binder's default handling.
                    b = super.onTransact(n, parcel, parcel2, n2);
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
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    }
                    else {
                        obtain.writeInt(0);
                    }
                    // Flag 0 makes a blocking two-way call, so the reply parcel is filled by the
                    // time transact returns.
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Rethrows an exception written by the remote side before any result is read.
                    obtain2.readException();
                    Bundle bundle2;
                    if (obtain2.readInt() != 0) {
                        bundle2 = Bundle.CREATOR.createFromParcel(obtain2);
                    }
                    else {
                        bundle2 = null;
                    }
                    return bundle2;
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
