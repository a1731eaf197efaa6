/*
 * Defines the system-manager binder interface and its receiving stub for installing and
 * uninstalling apps. onTransact checks the interface token on call codes and reads the arguments
 * of transaction 1, 2 or 3 in order. It calls the matching abstract method and writes a
 * no-exception header followed by the int status. Booleans arrive as ints, and the Uri of
 * transaction 3 arrives behind a presence flag.
 */
package app.addon.remote;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface SystemManager extends IInterface {
    int installApplication(String path, boolean installOnSDCard);

    int uninstallApplication(String pkgName, boolean keepDataAndCache);

    int installApkFromUri(Uri uri);

    abstract class ParcelCreatorHelper {
        private static Object readParcelable(Parcel in, Parcelable.Creator creator) {
            // Reads the presence flag written ahead of a Parcelable: 0 yields null, and any other
            // value rebuilds the object with the given creator.
            return in.readInt() != 0 ? creator.createFromParcel(in) : null;
        }
    }

    abstract class SystemManagerStub extends Binder implements SystemManager {

        public SystemManagerStub() {
            this.attachInterface(this, "com.galsario.streamer.addon.knox.ISystemManager");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.galsario.streamer.addon.knox.ISystemManager");
            }

            int result;
            switch (code) {
                case 1:
                    String path = data.readString();
                    // Any nonzero int counts as true, which matches a boolean written as 1 or 0.
                    boolean installOnSDCard = data.readInt() != 0;
                    result = this.installApplication(path, installOnSDCard);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 2:
                    String pkgName = data.readString();
                    boolean keepDataAndCache = data.readInt() != 0;
                    result = this.uninstallApplication(pkgName, keepDataAndCache);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 3:
                    // A null Uri sent by the client reaches installApkFromUri as null.
                    Uri uri = (Uri) ParcelCreatorHelper.readParcelable(data, Uri.CREATOR);
                    result = this.installApkFromUri(uri);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.galsario.streamer.addon.knox.ISystemManager");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
