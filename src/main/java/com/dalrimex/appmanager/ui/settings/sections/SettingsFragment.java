/*
 * Builds the top-level settings list: the sections defined in XML, followed by entries added in
 * code that open other screens. Each code-built entry carries an intent to an activity, or, for
 * the privacy policy, a fragment class name. Dividers separate the groups, and the development
 * options entry appears only while its stored flag is on, so the list is rebuilt from settings
 * each time the fragment creates its preferences.
 */
package com.dalrimex.appmanager.ui.settings.sections;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.dalrimex.appmanager.preference.PreferenceFragment;
import com.dalrimex.appmanager.ui.development.DevelopmentSettingsActivity;
import com.dalrimex.appmanager.ui.files.manager.FileManagerActivity;
import com.dalrimex.appmanager.ui.launcher.conflicting.UninstallConflictingActivity;
import com.dalrimex.settings.Settings;
import com.galsario.streamer.addon.knox.R;

import base.common.app.ui.about.policy.PrivacyPolicyFragment;

/**
 * A {@link PreferenceFragment} that displays the
 * basic settings available to the user.
 */
public final class SettingsFragment extends PreferenceFragment {

    /**
     * {@inheritDoc}
     */
    @Override
    public void createPreferences(final Bundle savedInstanceState, final String rootKey) {
        setPreferencesFromResource(R.xml.settings, rootKey);
        final PreferenceScreen root = getPreferenceScreen();
        // Entries added here follow the XML ones in the order they are added, so moving a block
        // changes its place on screen.
        root.addPreference(createDividerPreference(root));
        Preference preference;

        preference = new Preference(requireContext());
        preference.setIntent(new Intent(requireContext(), UninstallConflictingActivity.class));
        preference.setSummary(R.string.conflicting_applications_summary);
        preference.setTitle(R.string.conflicting_applications_title);
        root.addPreference(preference);
        root.addPreference(createDividerPreference(root));
        preference = new Preference(requireContext());
        preference.setIntent(new Intent(requireContext(), FileManagerActivity.class));
        preference.setTitle(R.string.manage_files_title);
        root.addPreference(preference);

        preference = new Preference(requireContext());
        preference.setTitle(R.string.privacy_policy_title);
        // Unlike the other entries, the privacy policy is given a fragment class name instead of
        // an intent.
        preference.setFragment(PrivacyPolicyFragment.class.getName());
        root.addPreference(preference);

        final Settings settings = getSettings();
        // The flag defaults to false, so without a stored value neither the extra divider nor the
        // development entry is added.
        if (settings.getBoolean("development_options_enabled", false)) {
            root.addPreference(createDividerPreference(root));
            preference = new Preference(root.getContext());
            preference.setIntent(new Intent(root.getContext(), DevelopmentSettingsActivity.class));
            preference.setTitle(R.string.development_options_title);
            root.addPreference(preference);
        }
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
    private static final String TAG = SettingsFragment.class.getSimpleName();

}
