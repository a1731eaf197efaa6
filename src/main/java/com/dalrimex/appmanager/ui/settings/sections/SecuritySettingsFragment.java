/*
 * Shows the security settings and keeps the password switch in step with the stored password.
 * Turning the switch on launches AuthenticationActivity through the launcher registered in the
 * constructor, and onAuthenticationResult then either reverts the switch or refreshes the password
 * summary. Turning it off clears the flag and the stored password directly, with no
 * authentication. createPreferences also points the password entry at AuthenticationActivity in
 * change-password mode and adapts the biometric entry to the platform level.
 */
package com.dalrimex.appmanager.ui.settings.sections;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import com.dalrimex.appmanager.preference.PreferenceFragment;
import com.dalrimex.appmanager.ui.authentication.AuthenticationActivity;
import com.dalrimex.appmanager.ui.authentication.AuthenticationMode;
import com.dalrimex.settings.Settings;
import com.galsario.streamer.addon.knox.R;

import base.common.app.summary.PasswordSummaryProvider;
import base.common.app.ui.authentication.AuthenticationContract;
import lib.core.app.util.Utils;

/**
 * A {@link PreferenceFragment} subclass and is responsible for
 * displaying the security settings.
 */
public final class SecuritySettingsFragment extends PreferenceFragment {
    /**
     * Default constructor for {@link SecuritySettingsFragment}.
     */
    public SecuritySettingsFragment() {
        super();
        // Activity result launchers must be registered before the fragment is created, which is
        // why this happens in the constructor and the field can be final.
        _authenticationLauncher = registerForActivityResult(new AuthenticationContract(), this::onAuthenticationResult);
    }

    /**
     * The result of attempting to set or change the password. When a new password has been
     * set the password {@link Preference} gets its summary provider again.
     */
    private void onAuthenticationResult(final boolean result) {
        // A false result means no password was set, so the switch that was already stored as on is
        // turned back off and a toast tells the user why.
        if (!result) {
            final SwitchPreference preference = findPreference("use_password");
            preference.setChecked(false);
            Toast.makeText(requireContext(), R.string.you_must_set_a_password, Toast.LENGTH_SHORT).show();
        } else {
            final Preference preference = findPreference("password");
            // One PasswordSummaryProvider is created lazily and shared with createPreferences;
            // setting it again makes the password preference redraw its summary.
            if (PasswordSummaryProvider.instance == null) {
                PasswordSummaryProvider.instance = new PasswordSummaryProvider();
            }
            preference.setSummaryProvider(PasswordSummaryProvider.instance);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createPreferences(final Bundle savedInstanceState, final String rootKey) {
        setPreferencesFromResource(R.xml.settings_security, rootKey);
        final Preference changePasswordPreference = findPreference("password");
        // Tapping the password entry starts AuthenticationActivity with ChangePassword passed as
        // an enum extra.
        changePasswordPreference.setIntent(Utils.putEnumExtra(new Intent(requireContext(), AuthenticationActivity.class),
                "com.dalrimex.appmanager.extra.MODE", AuthenticationMode.ChangePassword));
        if (PasswordSummaryProvider.instance == null) {
            PasswordSummaryProvider.instance = new PasswordSummaryProvider();
        }
        changePasswordPreference.setSummaryProvider(PasswordSummaryProvider.instance); // Re-binds to update the summary
        // Below API 23 the biometric entry is removed from its parent group; from 23 through 28 it
        // is relabelled as a fingerprint option; from 29 on the XML title and summary stay.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            final Preference biometricPreference = getPreferenceScreen().findPreference("use_biometrics");
            if (biometricPreference != null) {
                final PreferenceGroup group = biometricPreference.getParent();
                group.removePreference(biometricPreference);
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            final Preference biometricPreference = findPreference("use_biometrics");
            biometricPreference.setTitle(R.string.use_fingerprint);
            biometricPreference.setSummary(R.string.use_fingerprint_summary);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPreferenceChangeValid(final Preference preference, final Object newValue) {
        if ("use_password".equals(preference.getKey())) {
            final boolean value = Boolean.class.isInstance(newValue) ? Boolean.class.cast(newValue) : null;
            // Enabling returns true so the switch stores the checked state while authentication
            // runs; if that fails, onAuthenticationResult unchecks it again.
            if (value) {
                _authenticationLauncher.launch(AuthenticationMode.ChangePassword, null);
            } else {
                // Disabling commits the flag as false first, then removes the stored password in a
                // separate commit.
                final Settings settings = getSettings();
                SharedPreferences.Editor editor = settings.preferences.edit();
                editor.putBoolean("use_password", false);
                settings.commitEditor(editor, false);
                editor = settings.preferences.edit();
                editor.remove("password");
                settings.commitEditor(editor, false);
            }
            return true;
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
    private static final String TAG = SecuritySettingsFragment.class.getSimpleName();

    /**
     * This is the {@link ActivityResultLauncher} responsible for launching
     * the {@link AuthenticationActivity}.
     */
    private final ActivityResultLauncher<AuthenticationMode> _authenticationLauncher;
}
