package com.galsario.streamer.addon.knox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.pm.Signature;
import android.os.IBinder;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.security.KeyStore;

@RunWith(RobolectricTestRunner.class)
public class KnoxServiceTest {
    static final int IS_KNOX_DETECTED = 1, SET_DETECTION_MODE = 2, REGISTER_CALLBACK = 3;

    @Test
    public void aBoundClientGetsTheStateAtOnceAndEveryChange() throws Exception {
        IBinder addon = KnoxClient.bind();
        assertEquals("com.galsario.streamer.addon.knox.IKnoxAddon", addon.getInterfaceDescriptor());

        KnoxClient.Callback callback = new KnoxClient.Callback();
        KnoxClient.call(addon, REGISTER_CALLBACK, data -> data.writeStrongBinder(callback));
        assertArrayEquals(new int[] {0, 0}, callback.last());

        KnoxClient.call(addon, SET_DETECTION_MODE, data -> data.writeInt(0));
        assertEquals(2, callback.states.size());
        assertEquals(1, KnoxClient.call(addon, IS_KNOX_DETECTED, data -> { }).readInt());
    }

    @Test
    public void aClientSignedByAnotherCertificateIsRefused() throws Exception {
        IBinder addon = KnoxClient.bind();
        KeyStore jdkCertificates = KeyStore.getInstance(KeyStore.getDefaultType());
        jdkCertificates.load(new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts"), null);
        String alias = jdkCertificates.aliases().nextElement();
        KnoxClient.installClient(new Signature(jdkCertificates.getCertificate(alias).getEncoded()));

        RemoteException refused = assertThrows(RemoteException.class,
                () -> KnoxClient.call(addon, IS_KNOX_DETECTED, data -> { }));
        assertTrue(refused.getMessage().contains(KnoxClient.CLIENT_PACKAGE + " is not trusted"));
    }
}
