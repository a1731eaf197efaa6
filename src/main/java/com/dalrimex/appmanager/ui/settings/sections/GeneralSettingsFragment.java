/*
 * Shows the general settings and applies a chosen theme at once. createPreferences loads the XML
 * screen and fills the theme preference with every NightMode value, a localized label for each,
 * and the mode currently stored in settings. isPreferenceChangeValid then applies a picked mode
 * app-wide through BaseApplication and recreates the host activity so the new theme is drawn.
 */
package com.dalrimex.appmanager.ui.settings.sections;

import android.app.Activity;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dalrimex.appmanager.preference.PreferenceFragment;
import com.dalrimex.models.NightMode;
import com.dalrimex.preference.IdentifiablePreference;
import com.galsario.streamer.addon.knox.R;

import lib.core.app.BaseApplication;

/**
 * A {@link PreferenceFragment} subclass and is responsible for
 * displaying the general settings.
 */
public final class GeneralSettingsFragment extends PreferenceFragment {

    /**
     * {@inheritDoc}
     */
    @Override
    public void createPreferences(final Bundle savedInstanceState, final String rootKey) {
        setPreferencesFromResource(R.xml.settings_general, rootKey);
        final IdentifiablePreference themePreference = (IdentifiablePreference) findPreference("theme");
        // Items and labels are parallel arrays: label i names item i, and each label is built with
        // the preference's own context.
        themePreference.items = NightMode.values();
        themePreference.labels = new String[3];
        for (int i = 0, il = themePreference.items.length; i < il; i++) {
            themePreference.labels[i] = themePreference.items[i].getLabel(themePreference.getContext());
        }
        themePreference.setSelected(getSettings().getNightMode());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPreferenceChangeValid(final Preference preference, final Object newValue) {
        if ("theme".equals(preference.getKey())) {
            // Only a NightMode value is accepted; any other value returns false, so the preference
            // keeps its old value.
            if (newValue instanceof NightMode) {
                BaseApplication.instance.setNightMode((NightMode) newValue);

                // Recreate so the new theme is applied.
                final Activity activity = getActivity();
                // getActivity is null once the fragment is detached; the mode is still set and
                // only the recreate is skipped.
                if (activity != null) {
                    activity.recreate();
                }
                return true;
            }
            return false;
        }
        return super.isPreferenceChangeValid(preference, newValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * The log tag for this fragment.
     */
    private static final String TAG = GeneralSettingsFragment.class.getSimpleName();
}
