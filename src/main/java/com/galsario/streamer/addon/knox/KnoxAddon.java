/*
 * Defines the binder contract of the Knox add-on and the server-side stub that decodes calls to
 * it. A caller sends a transaction code and a parcel. KnoxAddonStub.onTransact checks the
 * interface token, reads any arguments and calls the abstract method a concrete subclass supplies,
 * then writes a no-exception header followed by the result. The provider, system info, device
 * state and policy are returned as binder interfaces, so calls the receiver makes on them come
 * back to this process. Callbacks arrive as binders and are wrapped through
 * KnoxAddonCallbackStub.asInterface before registration.
 */
package com.galsario.streamer.addon.knox;

import android.os.IInterface;

import java.util.List;

public interface KnoxAddon extends IInterface {
    public abstract void registerCallback(com.galsario.streamer.addon.knox.KnoxAddonCallback callback) throws android.os.RemoteException;
    public abstract void unregisterCallback(com.galsario.streamer.addon.knox.KnoxAddonCallback callback) throws android.os.RemoteException;
    public abstract com.galsario.streamer.addon.knox.KnoxProvider getProvider() throws android.os.RemoteException;
    public abstract app.addon.remote.SystemInfo getSystemInfo() throws android.os.RemoteException;
    public abstract app.addon.remote.SystemManager getDeviceState() throws android.os.RemoteException;
    public abstract List/* <String> */ getAuthorizationScopes() throws android.os.RemoteException;
    public abstract app.addon.remote.RemoteFile getPolicy() throws android.os.RemoteException;
    public abstract boolean isKnoxDetected() throws android.os.RemoteException;
    public abstract void setDetectionMode(int mode) throws android.os.RemoteException;

    /**
     * Subclasses implement the nine abstract methods; the constructor registers this object under
     * DESCRIPTOR so that queryLocalInterface returns it to callers in the same process.
     */
    abstract class KnoxAddonStub extends android.os.Binder implements KnoxAddon {
        public KnoxAddonStub() { this.attachInterface(this, DESCRIPTOR); }

        @Override
        public android.os.IBinder asBinder() { return this; }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Only user call codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION fall outside this range and are answered without the check. A
            // token mismatch makes enforceInterface throw before any argument is read.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) data.enforceInterface(DESCRIPTOR);

            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isKnoxDetected:
                    boolean isKnox = isKnoxDetected();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false, so the caller
                    // must read it with readInt.
                    reply.writeInt((isKnox ? 1 : 0));
                    return true;
                case TRANSACTION_setDetectionMode:
                    int mode = data.readInt();
                    setDetectionMode(mode);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    // A null binder gives a null callback, which is passed on unchanged; a binder
                    // from another process becomes a proxy that calls back across processes.
                    com.galsario.streamer.addon.knox.KnoxAddonCallback cb = KnoxAddonCallback.KnoxAddonCallbackStub.asInterface(data.readStrongBinder());
                    registerCallback(cb);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    cb = KnoxAddonCallback.KnoxAddonCallbackStub.asInterface(data.readStrongBinder());
                    unregisterCallback(cb);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getProvider:
                    com.galsario.streamer.addon.knox.KnoxProvider provider = getProvider();
                    reply.writeNoException();
                    // writeStrongInterface sends the provider's binder, or a null binder when the
                    // provider is null.
                    reply.writeStrongInterface(provider);
                    return true;
                case TRANSACTION_getSystemInfo:
                    app.addon.remote.SystemInfo systemInfo = getSystemInfo();
                    reply.writeNoException();
                    reply.writeStrongInterface(systemInfo);
                    return true;
                case TRANSACTION_getDeviceState:
                    app.addon.remote.SystemManager deviceState = getDeviceState();
                    reply.writeNoException();
                    reply.writeStrongInterface(deviceState);
                    return true;
                case TRANSACTION_getAuthorizationScopes:
                    List scopes = getAuthorizationScopes();
                    reply.writeNoException();
                    // The raw List is written as a string list, so each element must be a String
                    // or null.
                    reply.writeStringList(scopes);
                    return true;
                case TRANSACTION_getPolicy:
                    app.addon.remote.RemoteFile policy = getPolicy();
                    reply.writeNoException();
                    reply.writeStrongInterface(policy);
                    return true;
            }
            // Codes without a case go to Binder.onTransact, which handles the remaining system
            // codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        static final String DESCRIPTOR = "com.galsario.streamer.addon.knox.IKnoxAddon";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION: isKnoxDetected is 0 and setDetectionMode
         * is 1, then registerCallback 2 through getPolicy 8. Callers must send the same numbers,
         * so renumbering breaks existing clients.
         */
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getProvider = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getSystemInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getDeviceState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getAuthorizationScopes = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getPolicy = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_isKnoxDetected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setDetectionMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
