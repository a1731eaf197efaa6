/*
 * Exercises ConfigActivity, opened by its action as the streamer opens it, against a KnoxService
 * bound in-process. The tests walk the enable flow through licence, detection and device-admin
 * steps. They also cover a refused licence, remote control refused after the service is up, a
 * service that cannot be bound, and stored capture and admin choices. Before each test, AsyncTask
 * work is made to run inline and KnoxClient.signTheApp is called. Outcomes are read from view
 * visibility by ViewResIds, from snackbar text and from the default shared preferences.
 */
package com.galsario.streamer.addon.knox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.galsario.streamer.addon.knox.receivers.AdminReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.addon.remote.StringResIds;
import app.addon.remote.ViewResIds;

@RunWith(RobolectricTestRunner.class)
public class ConfigFragmentTest {
    static final String REMOTE_CONTROL = "com.samsung.android.knox.permission.KNOX_REMOTE_CONTROL";
    /**
     * The snackbar's text view id comes from the Material library, since the screen's messages
     * appear there.
     */
    static final int SNACKBAR_TEXT = com.google.android.material.R.id.snackbar_text;

    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    final DevicePolicyManager policies = app.getSystemService(DevicePolicyManager.class);
    ConfigActivity screen;

    @Before
    public void signTheApp() {
        // AsyncTask bodies run on the calling thread, so their results are in place once the main
        // looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        KnoxClient.signTheApp();
    }

    /** KnoxService runs and answers the screen's bind. */
    void runTheService() {
        // The service is created for real, and its binder is registered as the answer to
        // bindService for this intent. Without this call the screen's bind gets no binder, which
        // is the case in aServiceThatCannotConnectDisablesEnable.
        Intent bind = new Intent(app, KnoxService.class);
        KnoxService service = Robolectric.buildService(KnoxService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, KnoxService.class), service.onBind(bind));
    }

    void startWithTheService() {
        runTheService();
        start();
    }

    /** The screen starts as the streamer starts it, by its action. */
    void start() {
        Intent launch = new Intent("com.galsario.streamer.addon.knox.config");
        // Fails early if the manifest stops resolving the action to ConfigActivity.
        assertEquals(ConfigActivity.class.getName(),
                app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        // setup takes the activity through create, start and resume; the idle after it lets posted
        // work and inline tasks finish.
        screen = Robolectric.buildActivity(ConfigActivity.class, launch).setup().get();
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View view(int id) {
        return screen.findViewById(id);
    }

    String snackbar() {
        // Throws if no snackbar is showing, because the lookup then returns null.
        return ((TextView) screen.findViewById(SNACKBAR_TEXT)).getText().toString();
    }

    @Test
    public void enableWalksTheLicenceDetectionAndDeviceAdminSteps() {
        // With remote control granted, the startup check succeeds: the capture and admin rows show
        // and OS_VERSION is stored.
        KnoxClient.grant(REMOTE_CONTROL);
        startWithTheService();
        assertEquals(View.VISIBLE, view(ViewResIds.CAPTURE_STATUS_VIEW).getVisibility());
        assertEquals(View.VISIBLE, view(ViewResIds.ADMIN_CHECK_BOX).getVisibility());
        assertEquals(Build.VERSION.RELEASE, prefs.getString("OS_VERSION", null));
        // the check's test tap reaches the screen in front
        assertEquals(0, prefs.getInt("KNOX_INJECTION_MODE", -1));

        // Enable starts DeviceAdminRequestActivity and shows the admin hint while the request is
        // pending.
        view(ViewResIds.ENABLE_BUTTON).performClick();
        idle();
        assertEquals(DeviceAdminRequestActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, view(ViewResIds.ADMIN_HINT_VIEW).getVisibility());

        ComponentName admin = new ComponentName(app, AdminReceiver.class);
        // The shadow policy manager is marked as having the admin active, and the enabled
        // broadcast is delivered straight to AdminReceiver. The screen then shows the admin status
        // and hides Enable.
        shadowOf(policies).setActiveAdmin(admin);
        new AdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        idle();
        assertEquals(View.VISIBLE, view(ViewResIds.ADMIN_STATUS_VIEW).getVisibility());
        assertEquals(View.GONE, view(ViewResIds.ENABLE_BUTTON).getVisibility());
    }

    @Test
    public void aRefusedLicenceShowsItsMessageOnTheLicenceRow() {
        // Remote control is not granted here; after Enable, the licence row shows the
        // invalid-licence message and Enable stays visible.
        startWithTheService();
        view(ViewResIds.ENABLE_BUTTON).performClick();
        idle();

        TextView error = (TextView) view(ViewResIds.CAPTURE_ERROR_TEXT);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(app.getString(StringResIds.LICENSE_ERROR_INVALID_LICENSE), error.getText().toString());
        assertEquals(View.VISIBLE, view(ViewResIds.ENABLE_BUTTON).getVisibility());
    }

    @Test
    public void injectionRefusedByKnoxIsToldAndItsActionSkipsDetection() {
        KnoxClient.grant(REMOTE_CONTROL);
        runTheService();
        // The permission is granted while the service is built and denied before the screen
        // starts, so the refusal happens during the screen's own check.
        shadowOf(app).denyPermissions(REMOTE_CONTROL);
        start();

        assertEquals(app.getString(StringResIds.SECURITY_EXCEPTION_MESSAGE), snackbar());
        // The snackbar's action stores the OS, add-on and Knox versions without running detection.
        screen.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(Build.VERSION.RELEASE, prefs.getString("OS_VERSION", null));
        assertEquals("3.11.4", prefs.getString("KNOX_ADDON_VERSION", null));
        assertEquals(37, prefs.getInt("KNOX_VERSION", 0));
    }

    @Test
    public void aServiceThatCannotConnectDisablesEnable() {
        // No service is registered, so the bind fails; Enable is disabled and the init-failed
        // message appears.
        start();

        assertFalse(view(ViewResIds.ENABLE_BUTTON).isEnabled());
        assertEquals(app.getString(StringResIds.INIT_FAILED_MESSAGE), snackbar());
    }

    @Test
    public void theCaptureModeAndAdminChoicesAreStoredAndFollowed() {
        startWithTheService();
        // Automatic capture starts on, and while it is on the mode radios are disabled.
        CompoundButton auto = (CompoundButton) view(ViewResIds.CAPTURE_AUTO_SWITCH);
        assertTrue(auto.isChecked());
        assertFalse(view(ViewResIds.CAPTURE_MODE_1_RADIO).isEnabled());

        // Turning automatic capture off enables the radios, so the mode 1 click lands. The admin
        // box starts ticked, so its click stores false.
        auto.performClick();
        view(ViewResIds.CAPTURE_MODE_1_RADIO).performClick();
        view(ViewResIds.ADMIN_CHECK_BOX).performClick();
        assertFalse(prefs.getBoolean("KEY_SCREEN_CAPTURE_AUTO", true));
        assertEquals(1, prefs.getInt("KEY_SCREEN_CAPTURE_MODE", 0));
        assertFalse(prefs.getBoolean("DEVICE_ADMIN_CHECKED", true));

        // Writing the preference directly re-ticks the switch, which shows the screen follows
        // preference changes as well as clicks.
        prefs.edit().putBoolean("KEY_SCREEN_CAPTURE_AUTO", true).commit();
        assertTrue(auto.isChecked());
    }
}
