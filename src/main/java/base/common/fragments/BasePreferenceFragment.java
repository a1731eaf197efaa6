package base.common.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

/**
 * The base of the app's settings pages. A page builds its preferences in
 * {@link #createPreferences}, kept in the file {@link #getSharedPreferencesName()}; each change
 * that the user makes is kept only if {@link #isPreferenceChangeValid} accepts it.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
  public abstract String getLogTag();

  public abstract void createPreferences(Bundle savedInstanceState, String rootKey);

  public Context getApplicationContext() {
    return requireContext().getApplicationContext();
  }

  /**
   * The name of the preferences file, or {@code null} for the app's default one.
   */
  public String getSharedPreferencesName() {
    return null;
  }

  public boolean isPreferenceChangeValid(final Preference preference, final Object newValue) {
    return true;
  }

  @Override
  public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
    if (getSharedPreferencesName() != null) {
      getPreferenceManager().setSharedPreferencesName(getSharedPreferencesName());
    }
    createPreferences(savedInstanceState, rootKey);
    if (getPreferenceScreen() != null) {
      listenToChanges(getPreferenceScreen());
    }
  }

  @Override
  public boolean onPreferenceChange(final Preference preference, final Object newValue) {
    return isPreferenceChangeValid(preference, newValue);
  }

  private void listenToChanges(final PreferenceGroup group) {
    for (int i = 0; i < group.getPreferenceCount(); i++) {
      final Preference preference = group.getPreference(i);
      preference.setOnPreferenceChangeListener(this);
      if (preference instanceof PreferenceGroup) {
        listenToChanges((PreferenceGroup) preference);
      }
    }
  }
}
