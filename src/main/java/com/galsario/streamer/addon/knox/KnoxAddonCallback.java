/*
 * Defines the callback through which the Knox add-on pushes status changes and text messages to a
 * registered client, together with both ends of the binder link. The sender calls asInterface on a
 * received binder. In the same process it gets the stub object itself and calls it directly;
 * otherwise it gets a proxy that writes the interface token and arguments into a parcel and
 * transacts. On the receiving side, onTransact checks the token, reads the arguments in the same
 * order and invokes the concrete implementation.
 */
package com.galsario.streamer.addon.knox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface KnoxAddonCallback extends IInterface {
    public abstract void onStatusChanged(int status, int reason) throws RemoteException;
    public abstract void onMessage(String msg) throws RemoteException;

    abstract class KnoxAddonCallbackStub extends Binder implements KnoxAddonCallback {
        // Constructor: attach stub to interface
        public KnoxAddonCallbackStub() { this.attachInterface(this, DESCRIPTOR); }

        @Override
        public IBinder asBinder() { return this; }

        /** Returns the local interface of the binder, or a proxy for a remote one. */
        public static KnoxAddonCallback asInterface(IBinder binder) {
            // A null binder maps to null, so code that receives the result must check for it.
            if (binder == null) return null;
            IInterface iif = binder.queryLocalInterface(DESCRIPTOR);
            if (iif instanceof KnoxAddonCallback) return (KnoxAddonCallback)iif;
            // Any binder without a local KnoxAddonCallback is wrapped in a new proxy on each call,
            // so two asInterface calls on the same remote binder give distinct proxy objects.
            return new KnoxAddonCallbackStubProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) data.enforceInterface(DESCRIPTOR);

            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStatusChanged:
                    // Arguments are read in the order the proxy writes them: status first, then
                    // reason.
                    int status = data.readInt();
                    int reason = data.readInt();
                    onStatusChanged(status, reason);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onMessage:
                    // readString can return null, which is handed to onMessage as is.
                    String msg = data.readString();
                    onMessage(msg);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class KnoxAddonCallbackStubProxy implements KnoxAddonCallback {
            private IBinder remote;
            KnoxAddonCallbackStubProxy(IBinder remote) { this.remote = remote; }

            @Override
            public IBinder asBinder() { return remote; }

            @Override
            public void onStatusChanged(int status, int reason) throws RemoteException {
                // Both parcels come from Parcel's pool and go back in the finally block, even when
                // transact throws.
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(status);
                    data.writeInt(reason);

                    // Flags 0 makes this a blocking two-way call: the caller waits until the
                    // remote onStatusChanged has returned.
                    remote.transact(KnoxAddonCallback.KnoxAddonCallbackStub.TRANSACTION_onStatusChanged, data, reply, 0);
                    // Rethrows on this side any exception the remote stub wrote in place of the
                    // no-exception header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMessage(String msg) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);

                    remote.transact(KnoxAddonCallback.KnoxAddonCallbackStub.TRANSACTION_onMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        static final String DESCRIPTOR = "com.galsario.streamer.addon.knox.IKnoxAddonCallback";
        /**
         * onStatusChanged is code 0 and onMessage is code 1 from FIRST_CALL_TRANSACTION. Stub and
         * proxy share these constants, but a separately built peer must use the same numbers.
         */
        static final int TRANSACTION_onStatusChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onMessage = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
