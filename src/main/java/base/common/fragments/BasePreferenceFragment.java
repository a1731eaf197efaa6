/*
 * Base for preference pages. onCreatePreferences points the preference manager at the page's file,
 * lets the subclass build its screen, then registers the fragment as change listener on every
 * preference, descending into groups. Each change is logged when logging is on and then passed to
 * isPreferenceChangeValid, whose answer decides whether the new value is stored.
 */
package base.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import lib.core.app.util.Utils;
import lib.core.logging.Logger;

/**
 * The base of the app's settings pages. A page builds its preferences in
 * {@link #createPreferences}, kept in the file {@link #getSharedPreferencesName()}; each change
 * that the user makes is kept only if {@link #isPreferenceChangeValid} accepts it.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
  public abstract String getLogTag();

  public abstract void createPreferences(Bundle savedInstanceState, String rootKey);

  /**
   * requireContext throws when the fragment is not attached; the application context outlives the
   * fragment.
   */
  public Context getApplicationContext() {
    return requireContext().getApplicationContext();
  }

  /**
   * The name of the preferences file, or {@code null} for the app's default one.
   */
  public String getSharedPreferencesName() {
    return null;
  }

  /**
   * The default accepts every value; a page overrides this to refuse some.
   */
  public boolean isPreferenceChangeValid(final Preference preference, final Object newValue) {
    return true;
  }

  /**
   * Whether the page logs each change of a setting.
   */
  public boolean logSettingChangedEvent() {
    return true;
  }

  /**
   * Shows the dialog over the page; a cancelable one closes on back or a tap outside.
   */
  public void showDialogFragment(final DialogFragment dialog, final boolean cancelable) {
    dialog.setCancelable(cancelable);
    Utils.showDialog(getParentFragmentManager(), dialog, getLogTag());
  }

  @Override
  public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
    // Set before createPreferences because preferences bind to the manager's storage as they are
    // added; null keeps the default file.
    if (getSharedPreferencesName() != null) {
      getPreferenceManager().setSharedPreferencesName(getSharedPreferencesName());
    }
    createPreferences(savedInstanceState, rootKey);
    // A page that builds no screen leaves this null, and then no listener is set.
    if (getPreferenceScreen() != null) {
      listenToChanges(getPreferenceScreen());
    }
  }

  @Override
  public boolean onPreferenceChange(final Preference preference, final Object newValue) {
    if (logSettingChangedEvent()) {
      // Only the key is logged, never the new value.
      Logger.log(Log.DEBUG, getLogTag(), "Setting changed: " + preference.getKey(), null);
    }
    // Returning false makes the preference drop the change, so the stored value and the shown
    // widget stay as they were.
    return isPreferenceChangeValid(preference, newValue);
  }

  private void listenToChanges(final PreferenceGroup group) {
    for (int i = 0; i < group.getPreferenceCount(); i++) {
      final Preference preference = group.getPreference(i);
      // Replaces any change listener that createPreferences put on this preference.
      preference.setOnPreferenceChangeListener(this);
      if (preference instanceof PreferenceGroup) {
        // Recursing covers preferences inside categories and nested screens too.
        listenToChanges((PreferenceGroup) preference);
      }
    }
  }
}
