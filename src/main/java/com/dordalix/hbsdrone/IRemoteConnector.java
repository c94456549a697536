/*
 * Binder plumbing for a two-call remote interface. A caller turns an IBinder into an
 * IRemoteConnector through Stub.asInterface: it gets the Stub itself when the service runs in the
 * same process, and a Proxy otherwise. The Proxy writes the interface token and the priority int
 * into a Parcel and sends it under the call's transaction code. The service's Stub.onTransact
 * checks the token, reads the int and runs its own openUSBAsync or closeUSBAsync. Both sides must
 * agree on DESCRIPTOR, the codes and the order of the written values.
 */
package com.dordalix.hbsdrone;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The USB service's remote interface (what aidl makes of IRemoteConnector.aidl): open and close
 * the USB accessory link, with a priority.
 */
public interface IRemoteConnector extends IInterface {

    void openUSBAsync(int priority) throws RemoteException;

    void closeUSBAsync(int priority) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteConnector {

        private static final String DESCRIPTOR = "com.dordalix.hbsdrone.IRemoteConnector";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION and must match on both sides; if they were
         * swapped, an open request would run close.
         */
        static final int TRANSACTION_openUSBAsync = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_closeUSBAsync = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteConnector asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the attached Stub only inside the service's own process,
            // so local calls skip parceling altogether.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteConnector) {
                return (IRemoteConnector) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION asks which interface the binder implements; the answer is
                // the same descriptor the proxy writes as its token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_openUSBAsync:
                    // enforceInterface throws SecurityException when the token the proxy wrote
                    // differs, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    openUSBAsync(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_closeUSBAsync:
                    data.enforceInterface(DESCRIPTOR);
                    closeUSBAsync(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRemoteConnector {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void openUSBAsync(int priority) throws RemoteException {
                call(TRANSACTION_openUSBAsync, priority);
            }

            @Override
            public void closeUSBAsync(int priority) throws RemoteException {
                call(TRANSACTION_closeUSBAsync, priority);
            }

            private void call(int code, int priority) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(priority);
                    // Flags 0 make the call two-way, so transact blocks until the service replies,
                    // despite the Async in the method names.
                    remote.transact(code, data, reply, 0);
                    // readException rethrows here any exception the service wrote into its reply.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
