/*
 * Defines a binder interface for opening, inspecting and moving files by path, together with the
 * receiving stub that unpacks the calls. A client writes the interface token and then the
 * arguments for transaction code 1, 2 or 3. onTransact checks the token, reads the arguments in
 * that order, calls the matching abstract method, and writes a no-exception header followed by the
 * result. Implementations only supply the three methods.
 */
package app.addon.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

public interface RemoteFile extends IInterface {
    ParcelFileDescriptor openFile(String path, int mode) throws RemoteException;

    String queryFileInfo(String path, String key) throws RemoteException;

    boolean moveFile(String src, String dest) throws RemoteException;

    abstract class ParcelWriteHelper {
        /**
         * A presence flag comes first: 1 followed by the object, or 0 alone, so the reader can
         * tell a null result from a real one.
         */
        private static void writeParcelable(Parcel out, Parcelable val, int flags) {
            if (val != null) {
                out.writeInt(1);
                val.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }
    }

    abstract class RemoteFileStub extends Binder implements RemoteFile {

        public RemoteFileStub() {
            this.attachInterface(this, "com.galsario.streamer.addon.knox.IRemoteFile");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // enforceInterface throws when the caller's token differs, so a parcel meant for
            // another interface is refused before any argument is read; system codes such as
            // INTERFACE_TRANSACTION carry no token and skip the check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.galsario.streamer.addon.knox.IRemoteFile");
            }

            switch (code) {
                case 1:
                    String path = data.readString();
                    int mode = data.readInt();
                    ParcelFileDescriptor descriptor = this.openFile(path, mode);
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE tells the descriptor it is a return value, so
                    // it closes its own file descriptor once it has been written into the reply.
                    ParcelWriteHelper.writeParcelable(reply, descriptor, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case 2:
                    String filePath = data.readString();
                    String key = data.readString();
                    String result = this.queryFileInfo(filePath, key);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 3:
                    String src = data.readString();
                    String dest = data.readString();
                    boolean moved = this.moveFile(src, dest);
                    reply.writeNoException();
                    // The boolean travels as the int 1 or 0.
                    reply.writeInt(moved ? 1 : 0);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.galsario.streamer.addon.knox.IRemoteFile");
                    return true;
                default:
                    // Codes other than the three calls and the interface query go to the default
                    // Binder handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
