/*
 * Checks the service's binder contract: its interface descriptor, delivery of states to a
 * callback, refusal of a client signed with another certificate, and how a scopes-change broadcast
 * and device-admin changes reach a registered callback. Each test binds through KnoxClient, which
 * sets the caller's uid and signature first. The last test builds the service without binding, to
 * check that destroying it while a delayed admin change is pending does not throw.
 */
package com.galsario.streamer.addon.knox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import androidx.preference.PreferenceManager;

import com.galsario.streamer.addon.knox.receivers.AdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KnoxServiceTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Codes as numbered by the add-on's binder, the same numbering KnoxControllerTest uses.
     */
    static final int IS_KNOX_DETECTED = 1, SET_DETECTION_MODE = 2, REGISTER_CALLBACK = 3;

    @Test
    public void aBoundClientGetsTheStateAtOnceAndEveryChange() throws Exception {
        IBinder addon = KnoxClient.bind();
        assertEquals("com.galsario.streamer.addon.knox.IKnoxAddon", addon.getInterfaceDescriptor());

        KnoxClient.Callback callback = new KnoxClient.Callback();
        KnoxClient.call(addon, REGISTER_CALLBACK, data -> data.writeStrongBinder(callback));
        // Registration itself delivers the current state, {0, 0} here, before any change.
        assertArrayEquals(new int[] {0, 0}, callback.last());

        KnoxClient.call(addon, SET_DETECTION_MODE, data -> data.writeInt(0));
        // Mode 0 adds exactly one state, delivered during the transaction, so no looper idle is
        // needed before counting.
        assertEquals(2, callback.states.size());
        // The reply holds one int after the exception header, 1 here.
        assertEquals(1, KnoxClient.call(addon, IS_KNOX_DETECTED, data -> { }).readInt());
    }

    @Test
    public void aClientSignedByAnotherCertificateIsRefused() throws Exception {
        IBinder addon = KnoxClient.bind();
        KeyStore jdkCertificates = KeyStore.getInstance(KeyStore.getDefaultType());
        // The JDK's default trust store supplies a certificate other than the project's; a null
        // password loads it without an integrity check, and the path assumes lib/security sits
        // directly under java.home.
        jdkCertificates.load(new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts"), null);
        String alias = jdkCertificates.aliases().nextElement();
        // Reinstalling CLIENT_PACKAGE replaces the signature bind() gave it, while the calling uid
        // stays the same.
        KnoxClient.installClient(new Signature(jdkCertificates.getCertificate(alias).getEncoded()));

        RemoteException refused = assertThrows(RemoteException.class,
                () -> KnoxClient.call(addon, IS_KNOX_DETECTED, data -> { }));
        // The refusal comes through readException in KnoxClient.call and names the package in its
        // message.
        assertTrue(refused.getMessage().contains(KnoxClient.CLIENT_PACKAGE + " is not trusted"));
    }

    @Test
    public void changedAuthorizationScopesClearTheVersionsAndDetectAgain() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With the current versions already stored, the state sent on registration has status 64
        // without a detection run.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("OS_VERSION", Build.VERSION.RELEASE)
                .putString("KNOX_ADDON_VERSION", "3.11.4").putInt("KNOX_VERSION", 37).commit();
        KnoxClient.Callback callback = register(KnoxClient.bind());
        assertEquals(64, callback.last()[0]);

        app.sendBroadcast(new Intent("com.samsung.android.knox.intent.action.APP_AUTHORIZATION_SCOPES_CHANGED"));
        // The broadcast is delivered through the main looper, so the looper must be idled before
        // the states are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 is the registration state; the change first clears to {0, 0}, then detection
        // reports {16, 0}.
        assertArrayEquals(new int[] {0, 0}, callback.states.get(1));
        assertArrayEquals(new int[] {16, 0}, callback.states.get(2));
    }

    @Test
    public void deviceAdminChangesReachTheClient() throws Exception {
        KnoxClient.Callback callback = register(KnoxClient.bind());
        ComponentName admin = new ComponentName(app, AdminReceiver.class);
        DevicePolicyManager policies = app.getSystemService(DevicePolicyManager.class);

        shadowOf(policies).setActiveAdmin(admin);
        // Called directly rather than broadcast; the enabled change reaches the callback without
        // any looper idle.
        new AdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        assertArrayEquals(new int[] {128, 0}, callback.last());

        policies.removeActiveAdmin(admin);
        new AdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        // The disabled change is reported by delayed main-looper work; 500 ms of simulated time is
        // enough for it to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertArrayEquals(new int[] {0, 0}, callback.last());
    }

    @Test
    public void theServiceMayStopWhileADisabledAdminIsPending() {
        KnoxClient.signTheApp();
        ServiceController<KnoxService> service = Robolectric.buildService(KnoxService.class).create();
        new AdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    KnoxClient.Callback register(IBinder addon) throws Exception {
        KnoxClient.Callback callback = new KnoxClient.Callback();
        KnoxClient.call(addon, REGISTER_CALLBACK, data -> data.writeStrongBinder(callback));
        return callback;
    }
}
