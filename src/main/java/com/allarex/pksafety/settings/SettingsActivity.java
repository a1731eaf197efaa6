/*
 * Hosts one preference fragment that fills the activity's content view. The fragment inflates the
 * preferences XML and stores changes by itself.
 */
package com.allarex.pksafety.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.galsario.streamer.addon.knox.R;

/**
 * The package browser's settings, in the default preferences: hide system packages, sort field
 * and order of the lists, and the sections that the package detail shows.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment it already holds. Adding it
        // only on first creation avoids stacking a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    /**
     * Must stay public and static with a no-argument constructor, so the framework can rebuild it
     * after recreation.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pksafety_preferences, rootKey);
        }
    }
}
