/*
 * Drives detection through the bound add-on and checks three results: what it reports to the
 * registered callback, what it writes to the default preferences and which authorization scopes it
 * offers. Before each test, AsyncTask work is made to run inline and the callback is registered,
 * so every test starts with one state already recorded. setDetectionMode then idles the main
 * looper so posted results land before the assertions. Tests differ only in whether the
 * remote-control permission is granted, whether the device admin is active and what the
 * preferences hold.
 */
package com.galsario.streamer.addon.knox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.preference.PreferenceManager;

import com.galsario.streamer.addon.knox.receivers.AdminReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.List;

import app.addon.remote.StringResIds;

@RunWith(RobolectricTestRunner.class)
public class KnoxControllerTest {
    /**
     * Granted with KnoxClient.grant where a test needs it;
     * EnterpriseDeviceManager.enforcePermission throws SecurityException for a Knox permission
     * that is not held.
     */
    static final String REMOTE_CONTROL = "com.samsung.android.knox.permission.KNOX_REMOTE_CONTROL";
    /**
     * Transaction codes of the add-on's binder; they must match the numbering the service
     * dispatches on.
     */
    static final int SET_DETECTION_MODE = 2, REGISTER_CALLBACK = 3, GET_PROVIDER = 5, GET_AUTHORIZATION_SCOPES = 8;

    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    final KnoxClient.Callback callback = new KnoxClient.Callback();
    IBinder addon;

    @Before
    public void bindAndRegister() throws Exception {
        // Runs AsyncTask background work on the calling thread, so detection work finishes inside
        // the transaction or the idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        addon = KnoxClient.bind();
        KnoxClient.call(addon, REGISTER_CALLBACK, data -> data.writeStrongBinder(callback));
    }

    void setDetectionMode(int mode) throws Exception {
        KnoxClient.call(addon, SET_DETECTION_MODE, data -> data.writeInt(mode));
        // Runs the main-looper tasks the detection posted, so later states and preference writes
        // are in place before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void licenceActivationIsRefusedByTheLicenceServer() throws Exception {
        setDetectionMode(1);

        // anyMatch rather than last(), because the final state {0, 201} no longer has bit 4 set.
        assertTrue(callback.states.stream().anyMatch(state -> (state[0] & 4) != 0));
        assertEquals(Arrays.asList(app.getString(StringResIds.LICENSE_ERROR_INVALID_LICENSE)), callback.messages);
        assertArrayEquals(new int[] {0, 201}, callback.last());
    }

    @Test
    public void aGrantedLicenceNeedsNoActivation() throws Exception {
        KnoxClient.grant(REMOTE_CONTROL);
        setDetectionMode(1);

        assertEquals(42, callback.last()[0]);
        assertTrue(callback.messages.isEmpty());
    }

    @Test
    public void detectionProbesCaptureAndInjectionIntoThePreferences() throws Exception {
        KnoxClient.grant(REMOTE_CONTROL);
        // The reply is not read; the call is made only for its effect on the service before
        // detection runs.
        KnoxClient.call(addon, GET_PROVIDER, data -> { });
        // setup() creates, starts and resumes the activity, so it is the window in front when
        // detection injects its probe events.
        KnoxClient.Screen screen = Robolectric.buildActivity(KnoxClient.Screen.class).setup().get();

        setDetectionMode(2);

        // Each read uses a default the detection does not write, so an absent key fails rather
        // than passes.
        assertEquals(0, prefs.getInt("KEY_SCREEN_CAPTURE_MODE", -1));
        assertEquals(Build.VERSION.RELEASE, prefs.getString("OS_VERSION", null));
        assertEquals("3.11.4", prefs.getString("KNOX_ADDON_VERSION", null));
        // 37 is the fixed getAPILevel of the EnterpriseDeviceManager in this build.
        assertEquals(37, prefs.getInt("KNOX_VERSION", 0));
        assertEquals(0, prefs.getInt("KNOX_INJECTION_MODE", -1));
        assertTrue(prefs.getBoolean("KNOX_INJECTION_ENABLE", false));
        assertArrayEquals(new int[] {16 | 64, 0}, callback.last());
        // The probe arrives as a tap at x 319 followed by a cancel, so the screen holds two events
        // in that order.
        MotionEvent tap = (MotionEvent) screen.events.get(0);
        assertEquals(319f, tap.getX(), 0f);
        assertEquals(MotionEvent.ACTION_CANCEL, ((MotionEvent) screen.events.get(1)).getAction());
    }

    @Test
    public void detectionWithoutRemoteControlTurnsInjectionOff() throws Exception {
        // Without the permission the injection probe is refused, which the service reports as a
        // message and the state {64, -3}.
        setDetectionMode(2);

        assertEquals(Arrays.asList("INJECTION_SECURITY_EXCEPTION"), callback.messages);
        assertArrayEquals(new int[] {64, -3}, callback.last());
        assertFalse(prefs.getBoolean("KNOX_INJECTION_ENABLE", true));
    }

    @Test
    public void deviceAdminIsRequestedUntilItIsActive() throws Exception {
        // With no active admin, mode 3 starts DeviceAdminRequestActivity instead of reporting the
        // admin bit.
        setDetectionMode(3);
        assertEquals(DeviceAdminRequestActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Once the receiver is the active admin, the same mode reports status 1 | 128, that is
        // 129.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        setDetectionMode(3);
        assertEquals(1 | 128, callback.last()[0]);
    }

    @Test
    public void authorizationScopesFollowTheDeviceState() throws Exception {
        assertEquals(Arrays.asList("com.galsario.cap.inventory", "com.galsario.cap.screencapture"), scopes());

        KnoxClient.grant(REMOTE_CONTROL);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        // commit() writes synchronously, so the next scopes call reads capture mode 1.
        prefs.edit().putInt("KEY_SCREEN_CAPTURE_MODE", 1).commit();
        // With the permission, the admin and capture mode 1, screencapture drops out and
        // injectevent and reboot are added.
        assertEquals(Arrays.asList("com.galsario.cap.inventory", "com.galsario.cap.injectevent", "com.galsario.cap.reboot"), scopes());
    }

    List<String> scopes() throws Exception {
        // The list is read right after readException has consumed the reply's header.
        return KnoxClient.call(addon, GET_AUTHORIZATION_SCOPES, data -> { }).createStringArrayList();
    }
}
