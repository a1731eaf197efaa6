/*
 * Plays a streamer app that binds to the add-on inside Robolectric, so tests reach the service
 * through real binder transactions. bind() first signs the add-on with the certificate from the
 * raw resources. It then installs the client package with the same signature and makes CLIENT_UID
 * the calling uid, and only after that creates KnoxService and takes its binder. A client
 * reinstalled with another signature is refused, as KnoxServiceTest shows. call() frames each
 * transaction and rethrows the service's exception from the reply, while Screen and Callback only
 * record what reaches them for tests to assert on.
 */
package com.galsario.streamer.addon.knox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** A streamer app as a client of the add-on: its package, its binding and its calls. */
public class KnoxClient {
    /**
     * installClient maps this uid to CLIENT_PACKAGE and makes it the Binder calling uid, so a name
     * lookup of the caller gives that package.
     */
    public static final int CLIENT_UID = 10123;
    public static final String CLIENT_PACKAGE = "com.example.streamer";

    /** Signs the add-on and the client package with the project's certificate, binds KnoxService
     *  with the BIND action and returns the IKnoxAddon binder, called from the client's uid. */
    public static IBinder bind() {
        installClient(signTheApp());
        // create() runs onCreate before the binder is asked for; the same bindIntent is used both
        // to build the service and to bind it.
        KnoxService service = Robolectric.buildService(KnoxService.class, KnoxService.bindIntent).create().get();
        // onBind is called directly, so transactions run on this thread and see the calling uid
        // that installClient set.
        return service.onBind(KnoxService.bindIntent);
    }

    /** Signs the add-on as its APK is signed, with the project's certificate; returns that signature. */
    public static Signature signTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        Signature signature = new Signature(certificate("aiemmcom"));
        // Replaces the signing info of the add-on's own package in the shadow package manager, so
        // later lookups of the app's signatures return this one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signedBy(signature);
        return signature;
    }

    /** Installs the client package, signed by the given certificate, as the calling uid. */
    public static void installClient(Signature signature) {
        PackageInfo client = new PackageInfo();
        client.packageName = CLIENT_PACKAGE;
        client.applicationInfo = new ApplicationInfo();
        client.applicationInfo.packageName = CLIENT_PACKAGE;
        client.signingInfo = signedBy(signature);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(client);
        // installPackage alone gives the package no uid; this links CLIENT_UID to it, so a lookup
        // from the calling uid finds the package and its signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setNameForUid(CLIENT_UID, CLIENT_PACKAGE);
        ShadowBinder.setCallingUid(CLIENT_UID);
    }

    /**
     * SigningInfo has no public way to set signatures, so the shadow fills in a one-element array.
     */
    static SigningInfo signedBy(Signature signature) {
        SigningInfo signingInfo = new SigningInfo();
        shadowOf(signingInfo).setSignatures(new Signature[] {signature});
        return signingInfo;
    }

    public static byte[] certificate(String rawName) {
        Application app = RuntimeEnvironment.getApplication();
        // getIdentifier gives 0 for a missing raw resource, and openRawResource then throws
        // Resources.NotFoundException, not the IOException handled below.
        int id = app.getResources().getIdentifier(rawName, "raw", app.getPackageName());
        try (InputStream in = app.getResources().openRawResource(id)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** One transaction as a client in another process makes it; returns the reply. */
    public static Parcel call(IBinder binder, int code, Consumer<Parcel> arguments) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The token goes first, as a client proxy writes it, so the receiving side can check the
        // descriptor before it reads the arguments.
        data.writeInterfaceToken(binder.getInterfaceDescriptor());
        arguments.accept(data);
        // Flags 0 make a two-way call that fills reply.
        binder.transact(code, data, reply, 0);
        // The reply's position is left after what the service wrote; rewinding lets readException
        // read the header from the start.
        reply.setDataPosition(0);
        // Rethrows an exception the service wrote into the reply, so a refusal surfaces here;
        // otherwise it leaves the position at the first return value.
        reply.readException();
        return reply;
    }

    /** Grants the application a permission, as the device does once Knox or the user allows it. */
    public static void grant(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    /** The window in front: every event that reaches it. */
    public static class Screen extends Activity {
        public final List<InputEvent> events = new ArrayList<>();

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // A copy is kept because a MotionEvent may be recycled after dispatch; returning add's
            // true marks the event as consumed.
            return events.add(MotionEvent.obtain(event));
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return events.add(MotionEvent.obtain(event));
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return events.add(event);
        }
    }

    /** A registered callback: every state change and message that reaches it. */
    public static class Callback extends KnoxAddonCallback.KnoxAddonCallbackStub {
        /**
         * Each entry is {status, value}, in arrival order.
         */
        public final List<int[]> states = new ArrayList<>();
        public final List<String> messages = new ArrayList<>();

        @Override
        public void onStatusChanged(int status, int value) {
            states.add(new int[] {status, value});
        }

        @Override
        public void onMessage(String msg) {
            messages.add(msg);
        }

        /**
         * Throws IndexOutOfBoundsException when no state has arrived yet.
         */
        public int[] last() {
            return states.get(states.size() - 1);
        }
    }
}
