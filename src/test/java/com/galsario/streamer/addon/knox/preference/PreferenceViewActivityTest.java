/*
 * Exercises PreferenceViewActivity, which shows KnoxSettingsFragment in the settings container.
 * Its list preferences store ints and update their summaries, and its About screen has a version
 * row that unlocks after six taps. The open fragment is kept across recreation, and home goes back
 * to settings. start() builds the activity once per test, and shown() must be called after each
 * navigation because fragment transactions commit only when the main looper is idled.
 */
package com.galsario.streamer.addon.knox.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.addon.remote.StringResIds;
import app.addon.remote.ViewResIds;
import app.knox.settings.KnoxSettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceViewActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    ActivityController<PreferenceViewActivity> controller;

    PreferenceFragmentCompat start() {
        controller = Robolectric.buildActivity(PreferenceViewActivity.class).setup();
        return shown();
    }

    PreferenceFragmentCompat shown() {
        // Idling commits pending fragment transactions; without it findFragmentById can return the
        // previous fragment or null.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = controller.get().getSupportFragmentManager().findFragmentById(ViewResIds.SETTINGS_CONTAINER);
        return (PreferenceFragmentCompat) fragment;
    }

    String title() {
        return controller.get().getSupportActionBar().getTitle().toString();
    }

    @Test
    public void theListsShowAndWriteTheIntPreferencesAndFollowThem() {
        // The value is stored as an int before start, and the list shows the text for entry 1,
        // Capture orientation, although a ListPreference keeps string values.
        prefs.edit().putInt("KNOX_INJECTION_MODE_OVERRIDE", 1).commit();
        PreferenceFragmentCompat settings = start();
        assertTrue(settings instanceof KnoxSettingsFragment);
        assertEquals(app.getString(StringResIds.SETTINGS_TITLE), title());
        ListPreference injectionMode = settings.findPreference(app.getString(StringResIds.KEY_INJECTION_MODE));
        ListPreference captureDegree = settings.findPreference(app.getString(StringResIds.KEY_CAPTURE_DEGREE));
        assertEquals("Capture orientation", injectionMode.getSummary());
        assertEquals("Auto", captureDegree.getSummary());

        // callChangeListener only runs the listener, and it is the listener that turns "2" into
        // the int 2 under KNOX_INJECTION_MODE_OVERRIDE.
        injectionMode.callChangeListener("2");
        assertEquals(2, prefs.getInt("KNOX_INJECTION_MODE_OVERRIDE", -1));
        assertEquals("Knox default orientation", injectionMode.getSummary());

        // Writing the preference from outside moves the list too, to the value "90" and the
        // summary 90°.
        prefs.edit().putInt("KNOX_CAPTURE_ROTATION_OVERRIDE", 90).commit();
        assertEquals("90°", captureDegree.getSummary());
        assertEquals("90", captureDegree.getValue());
    }

    @Test
    public void theVersionRowCountsItsTapStreak() {
        // Clicking About replaces the settings fragment; shown() then idles so the replacement
        // commits.
        start().findPreference(app.getString(StringResIds.KEY_ABOUT)).performClick();
        PreferenceFragmentCompat about = shown();
        assertTrue(about instanceof PreferenceAboutFragment);
        assertEquals(app.getString(StringResIds.ABOUT_TITLE), title());
        Preference version = about.findPreference(app.getString(StringResIds.VERSION_PREF_KEY));
        // The version name, followed by the version code in parentheses.
        assertEquals("3.11.4 (311040)", version.getSummary());

        // After three taps the toast says three remain, so six taps unlock; the sixth shows the
        // unlock message and sets the unlock preference.
        for (int tap = 1; tap <= 3; tap++) {
            version.performClick();
        }
        assertEquals(app.getString(StringResIds.TAPS_REMAINING_MESSAGE, 3), ShadowToast.getTextOfLatestToast());
        for (int tap = 4; tap <= 6; tap++) {
            version.performClick();
        }
        assertEquals(app.getString(StringResIds.FIRST_UNLOCK_MESSAGE), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean(app.getString(StringResIds.FIRST_UNLOCK_PREF_KEY), false));
    }

    @Test
    public void recreatingKeepsTheOpenAboutScreenAndHomeGoesBack() {
        start().findPreference(app.getString(StringResIds.KEY_ABOUT)).performClick();
        shown();

        // recreate() goes through saved instance state, so the About fragment is restored rather
        // than rebuilt as settings.
        controller.recreate();
        assertTrue(shown() instanceof PreferenceAboutFragment);

        // The home item pops back to the settings fragment and restores its title.
        shadowOf(controller.get()).clickMenuItem(android.R.id.home);
        assertTrue(shown() instanceof KnoxSettingsFragment);
        assertEquals(app.getString(StringResIds.SETTINGS_TITLE), title());
    }
}
