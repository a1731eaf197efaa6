/*
 * Defines the binder contract for the add-on's remote-control provider and its server-side stub.
 * The calls inject motion and key events, set output and preview surfaces, create capture
 * sessions, and report readiness, version and a launch intent. KnoxProviderStub.onTransact checks
 * the interface token, decodes arguments in a fixed order, calls the abstract method, and writes a
 * no-exception header before any result. Parcelable arguments and results go through ParcelHelper,
 * which prefixes each with an int flag so that null values survive the trip; the client side must
 * write and read the same layout.
 */
package com.galsario.streamer.addon.knox;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;

import com.galsario.streamer.addon.knox.bean.CaptureSession;

public interface KnoxProvider extends IInterface {
    public abstract boolean       injectMotionEvent(android.view.MotionEvent event, boolean sync)
                                                              throws android.os.RemoteException;
    public abstract boolean       injectGenericMotionEvent(android.view.MotionEvent event, boolean sync)
                                                              throws android.os.RemoteException;
    public abstract boolean       injectKeyEvent(android.view.KeyEvent event, boolean sync)
                                                              throws android.os.RemoteException;

    public abstract void          setConfig(String addOnConfig)
                                                              throws android.os.RemoteException;
    public abstract CaptureSession createCaptureSession(int width, int height)
                                                              throws android.os.RemoteException;

    public abstract void          setSurface(Surface surface) throws android.os.RemoteException;
    public abstract void          setPreviewSurface(Surface surface) throws android.os.RemoteException;
    public abstract boolean       isReady() throws android.os.RemoteException;
    public abstract void          reset() throws android.os.RemoteException;

    public abstract android.content.Intent getLaunchIntent() throws android.os.RemoteException;
    public abstract String                 getVersion() throws android.os.RemoteException;

    /**
     * Concrete subclasses supply the eleven abstract methods; attachInterface lets same-process
     * callers get this object back from queryLocalInterface.
     */
    abstract class KnoxProviderStub extends android.os.Binder implements KnoxProvider {
        public KnoxProviderStub() { this.attachInterface(this, DESCRIPTOR); }

        @Override
        public android.os.IBinder asBinder() { return this; }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Token checking applies only to user call codes; INTERFACE_TRANSACTION is answered
            // without it.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) data.enforceInterface(DESCRIPTOR);

            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_injectMotionEvent:
                    // The request layout for the three inject calls is the interface token, then
                    // the nullable event (a flag int, followed by the event body when the flag is
                    // nonzero), then sync as an int. For example, a key event with sync true
                    // arrives as token, 1, KeyEvent body, 1, while a missing event arrives as
                    // token, 0, then the sync int.
                    android.view.MotionEvent motionEvent = ParcelHelper.readNullable(data, android.view.MotionEvent.CREATOR);
                    // Any nonzero int counts as true, so both 1 and -1 give sync true.
                    boolean sync = data.readInt() != 0;
                    boolean ret = injectMotionEvent(motionEvent, sync);
                    reply.writeNoException();
                    // The result is written as 1 or 0 after the no-exception header.
                    reply.writeInt((ret ? 1 : 0));
                    return true;
                case TRANSACTION_injectGenericMotionEvent:
                    motionEvent = ParcelHelper.readNullable(data, android.view.MotionEvent.CREATOR);
                    sync = data.readInt() != 0;
                    ret = injectGenericMotionEvent(motionEvent, sync);
                    reply.writeNoException();
                    reply.writeInt((ret ? 1 : 0));
                    return true;
                case TRANSACTION_injectKeyEvent:
                    android.view.KeyEvent keyEvent = ParcelHelper.readNullable(data, android.view.KeyEvent.CREATOR);
                    sync = data.readInt() != 0;
                    ret = injectKeyEvent(keyEvent, sync);
                    reply.writeNoException();
                    reply.writeInt((ret ? 1 : 0));
                    return true;
                case TRANSACTION_setConfig:
                    String config = data.readString();
                    setConfig(config);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_createCaptureSession:
                    // Width is read before height, matching the order in which the caller writes
                    // them.
                    int width = data.readInt();
                    int height = data.readInt();
                    CaptureSession session = createCaptureSession(width, height);
                    reply.writeNoException();
                    // A null session is sent as a single 0; otherwise a 1 is followed by the
                    // session, written with the return-value flag.
                    ParcelHelper.writeNullable(reply, session, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case TRANSACTION_setSurface:
                    // A null Surface is passed through to setSurface, so implementations can
                    // receive null.
                    Surface surface = ParcelHelper.readNullable(data, android.view.Surface.CREATOR);
                    setSurface(surface);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setPreviewSurface:
                    surface = ParcelHelper.readNullable(data, android.view.Surface.CREATOR);
                    setPreviewSurface(surface);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getVersion:
                    String version = getVersion();
                    reply.writeNoException();
                    reply.writeString(version);
                    return true;
                case TRANSACTION_isReady:
                    boolean isReady = isReady();
                    reply.writeNoException();
                    reply.writeInt((isReady ? 1 : 0));
                    return true;
                case TRANSACTION_reset:
                    reset();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getLaunchIntent:
                    android.content.Intent launcher = getLaunchIntent();
                    reply.writeNoException();
                    ParcelHelper.writeNullable(reply, launcher, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
            }
            // Codes without a case, including FIRST_CALL_TRANSACTION + 11 and higher, fall through
            // to Binder.onTransact after the token check.
            return super.onTransact(code, data, reply, flags);
        }

        static final String DESCRIPTOR = "com.galsario.streamer.addon.knox.IKnoxProvider";
        /**
         * Codes are offsets 0 through 10 from FIRST_CALL_TRANSACTION but are not declared in
         * numeric order: reset is 7, isReady 8, getLaunchIntent 9 and getVersion 10. Clients must
         * send these exact numbers.
         */
        static final int TRANSACTION_injectMotionEvent	= (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_injectGenericMotionEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_injectKeyEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setConfig = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_createCaptureSession = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setSurface = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setPreviewSurface = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_isReady = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_reset = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getLaunchIntent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    }

    /**
     * A nested class of an interface is implicitly static, so its private methods are reachable
     * from KnoxProviderStub within the same top-level type.
     */
    abstract class ParcelHelper {
        private static <T> T readNullable (Parcel in, Parcelable.Creator<T> creator) {
            // Reads the presence flag first. Only a nonzero flag lets the creator consume the
            // bytes that follow, so a null value uses exactly one int.
            return (in.readInt() != 0) ? creator.createFromParcel(in) : null;
        }
        private static void writeNullable (Parcel out, Parcelable value, int flags) {
            // Mirrors readNullable: a 1 plus the body for a value, or a lone 0 for null.
            if (value != null) {
                out.writeInt(1);
                value.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }
    }
}
