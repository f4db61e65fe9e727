/*
 * Binder interface with two calls that take no arguments, split into a service-side Stub and a
 * client-side Proxy that share one descriptor string and the transaction codes 1 and 2. A client
 * wraps a received IBinder with asInterface. Each Proxy call writes a token into a Parcel and
 * blocks on transact, and the Stub's onTransact checks the token and runs the matching abstract
 * method. The code numbers in Proxy and onTransact must stay in step, or calls reach the wrong
 * method.
 */
package daltedex.matrix.flashlight.bbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProcessMain extends IInterface {
    void pollingAction() throws RemoteException;

    void pollingActionByDay() throws RemoteException;

    public static abstract class Stub extends Binder implements IProcessMain {
        private static final java.lang.String DESCRIPTOR = "daltedex.matrix.flashlight.bbase.IProcessMain";
        static final int TRANSACTION_pollingAction = 1;
        static final int TRANSACTION_pollingActionByDay = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder living in this process returns its own IProcessMain
         * directly, with no Parcel traffic, and any other binder is wrapped in a new Proxy.
         */
        public static IProcessMain asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof IProcessMain?(IProcessMain)iin:new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                // enforceInterface rejects a Parcel whose leading token is not this descriptor,
                // which the Proxy always writes first.
                case TRANSACTION_pollingAction:
                    data.enforceInterface(DESCRIPTOR);
                    this.pollingAction();
                    // Marks the reply as successful so the caller's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_pollingActionByDay:
                    data.enforceInterface(DESCRIPTOR);
                    this.pollingActionByDay();
                    reply.writeNoException();
                    return true;
                // Answers a descriptor query by writing the descriptor string into the reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IProcessMain {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void pollingAction() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call wait for the reply; readException then rethrows any
                    // exception reported by the other side.
                    this.mRemote.transact(TRANSACTION_pollingAction, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void pollingActionByDay() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_pollingActionByDay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
