/*
 * Defines the system-info binder interface and its receiving stub. Transaction 1 returns the
 * serial number, 2 the IMEI, 3 the account list and 4 the running-app list. None of them takes
 * arguments, so onTransact only checks the interface token, calls the abstract method, and writes
 * a no-exception header followed by the result. The transaction codes follow a different order
 * from the methods in the interface.
 */
package app.addon.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface SystemInfo extends IInterface {
    String getSerialNumber();

    List getRunningApps();

    String getImei();

    List getAccounts();

    abstract class ParcelListWriter {
        /**
         * A null list is written as size -1 with no items and an empty one as size 0, so the
         * reader can rebuild null and empty apart; after that, each item carries its own 1 or 0
         * presence flag.
         */
        private static void writeParcelableList(Parcel out, List val, int flags) {
            if (val == null) {
                out.writeInt(-1);
            } else {
                int size = val.size();
                out.writeInt(size);

                for (int i = 0; i < size; ++i) {
                    // Each element is cast to Parcelable; a list holding any other type throws
                    // ClassCastException here.
                    writeParcelable(out, (Parcelable) val.get(i), flags);
                }

            }
        }

        private static void writeParcelable(Parcel out, Parcelable val, int flags) {
            if (val != null) {
                out.writeInt(1);
                val.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }
    }

    abstract class SystemInfoStub extends Binder implements SystemInfo {

        public SystemInfoStub() {
            this.attachInterface(this, "com.galsario.streamer.addon.knox.ISystemInfo");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.galsario.streamer.addon.knox.ISystemInfo");
            }

            switch (code) {
                case 1:
                    String ret = this.getSerialNumber();
                    reply.writeNoException();
                    reply.writeString(ret);
                    return true;
                case 2:
                    String imei = this.getImei();
                    reply.writeNoException();
                    reply.writeString(imei);
                    return true;
                case 3:
                    List accounts = this.getAccounts();
                    reply.writeNoException();
                    ParcelListWriter.writeParcelableList(reply, accounts, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case 4:
                    List apps = this.getRunningApps();
                    reply.writeNoException();
                    // Running apps go out as a plain string list, unlike the accounts, which go
                    // through the Parcelable list writer.
                    reply.writeStringList(apps);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.galsario.streamer.addon.knox.ISystemInfo");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
