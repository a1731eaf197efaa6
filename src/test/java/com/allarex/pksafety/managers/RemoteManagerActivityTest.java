/*
 * Tests how RemoteManagerActivity handles the engine packages named in preferences. With an
 * installed, launchable engine each resume starts it and counts a try in retry_count; after three
 * tries an error screen is started instead and the count is reset. With no engine a dialog offers
 * the stored service path and saves its skip box, which stops the dialog on later resumes.
 */
package com.allarex.pksafety.managers;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.allarex.pksafety.utils.ErrorDialogActivity;
import com.galsario.streamer.addon.knox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteManagerActivityTest {
    /**
     * The application's default preferences, the same store the activity reads and writes.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static Intent nextStarted() {
        // Reads from the application's shadow, so starts made by the activity after any pause and
        // resume are found.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void anInstalledEngineIsActivatedThreeTimesThenReportedNotActivated() {
        ComponentName engine = new ComponentName("org.example.engine", "org.example.engine.Main");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(engine);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER filter makes the engine resolvable as a launchable activity of its
        // package.
        shadowOf(pm).addIntentFilterForActivity(engine, launcher);
        // The absent package comes first and must be skipped, so the started component shows the
        // installed entry was chosen.
        preferences.edit().putString("PDP_ENGINE_PACKAGES", "org.example.absent,org.example.engine").commit();

        ActivityController<RemoteManagerActivity> controller = Robolectric.buildActivity(RemoteManagerActivity.class).setup();
        // Setup's resume is the first try and each pause/resume another: retry_count goes 1, 2, 3,
        // and the fourth resume starts the error screen and writes 0.
        for (int i = 1; i <= 3; i++) {
            assertEquals(engine, nextStarted().getComponent());
            assertEquals(i, preferences.getInt("retry_count", 0));
            controller.pause().resume();
        }

        Intent alert = nextStarted();
        assertEquals(ErrorDialogActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("Engine not activated", alert.getStringExtra("title"));
        // The default -1 makes the assertion prove that 0 was actually stored rather than the key
        // missing.
        assertEquals(0, preferences.getInt("retry_count", -1));
    }

    @Test
    public void withoutAnEngineTheNotInstalledDialogStoresItsSkipBox() {
        // The stored service path is what the positive button opens.
        preferences.edit().putString("PDP_SERVICE_PATH", "market://details?id=org.example.engine").commit();

        RemoteManagerActivity declined = Robolectric.buildActivity(RemoteManagerActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(declined.isFinishing());
        // Declining finishes the activity and stores false; reading with default true proves the
        // false was written.
        assertFalse(preferences.getBoolean("dont_check_pdp_engine", true));

        // A second activity shows the not-installed dialog again because the stored skip flag is
        // still false.
        ActivityController<RemoteManagerActivity> controller = Robolectric.buildActivity(RemoteManagerActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("PDP Engine not installed", shadowOf(dialog).getTitle());
        ((CheckBox) dialog.findViewById(R.id.skip_pdp_engine)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(preferences.getBoolean("dont_check_pdp_engine", false));
        // Confirming with the box checked stores true and starts an intent whose data is the
        // service path.
        assertEquals("market://details?id=org.example.engine", nextStarted().getDataString());

        // reset clears Robolectric's record of shown dialogs, so the null below means the resume
        // showed none.
        ShadowAlertDialog.reset();
        // With the skip flag stored, resuming the same activity must not ask again.
        controller.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
