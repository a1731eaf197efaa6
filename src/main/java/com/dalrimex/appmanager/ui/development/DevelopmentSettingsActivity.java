/*
 * A PreferenceActivity subclass that supplies its fragment, title and log tag through overridden
 * hooks. The nested fragment fills itself from the settings_development XML resource.
 */
package com.dalrimex.appmanager.ui.development;

import android.os.Bundle;

import com.dalrimex.appmanager.preference.PreferenceActivity;
import com.dalrimex.appmanager.preference.PreferenceFragment;
import com.galsario.streamer.addon.knox.R;

import base.common.fragments.BasePreferenceFragment;

/**
 * The development options: the settings page that the main settings list while they are on, with
 * the switch that turns them off.
 */
public final class DevelopmentSettingsActivity extends PreferenceActivity {
    @Override
    public BasePreferenceFragment createPreferenceFragment() {
        return new DevelopmentSettingsFragment();
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.development_options_title);
    }

    @Override
    public String getLogTag() {
        return "DevelopmentSettingsActivity";
    }

    /**
     * The page of development options.
     */
    public static final class DevelopmentSettingsFragment extends PreferenceFragment {
        @Override
        public void createPreferences(final Bundle savedInstanceState, final String rootKey) {
            // rootKey is passed through so that a nested preference screen inside the XML can be
            // shown as the root instead of the whole file.
            setPreferencesFromResource(R.xml.settings_development, rootKey);
        }

        @Override
        public String getLogTag() {
            return "DevelopmentSettingsFragment";
        }
    }
}
