/*
 * Opens the settings activity and checks that tapping preference rows and setting the two list
 * preferences write the default SharedPreferences that ComponentUtils reads. The tall h1000dp
 * screen lets the RecyclerView lay out enough rows for getChildAt(3) to exist. showPermissions
 * must read true before the taps and false after them.
 */
package com.allarex.pksafety.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allarex.pksafety.utils.ComponentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SettingsActivityTest {

    @Test
    public void settingsWriteWhatTheListsAndTheDetailRead() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling lets the fragment commit and the list layout finish before rows are read.
        shadowOf(getMainLooper()).idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView rows = fragment.getListView();
        assertTrue(ComponentUtils.showPermissions(activity));

        // Child indexes follow the row order on screen; together these two taps must turn on
        // hide_system_packages and turn off the value showPermissions reads.
        rows.getChildAt(0).performClick();
        rows.getChildAt(3).performClick();
        ((ListPreference) fragment.findPreference("sort_items")).setValue("1");
        ((ListPreference) fragment.findPreference("sort_order")).setValue("1");

        // ListPreference.setValue persists to the default preferences, so both values read back as
        // "1".
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(preferences.getBoolean("hide_system_packages", false));
        assertEquals("1", preferences.getString("sort_items", null));
        assertEquals("1", preferences.getString("sort_order", null));
        assertFalse(ComponentUtils.showPermissions(activity));
    }
}
