/*
 * Shows the Knox settings screen and keeps two list preferences, injection mode and capture
 * rotation, in step with int override values stored in the default SharedPreferences. Each list
 * maps between a stored int and its label through parallel VALUES and ENTRIES arrays. A value the
 * user picks is parsed back to an int and written under the override key. A shared-preferences
 * listener, registered in onCreate and removed in onDestroy, refreshes the lists when those keys
 * change elsewhere, for example through managed restrictions. It also enables the phone number
 * field to match a stored boolean.
 */
package app.knox.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.galsario.streamer.addon.knox.preference.PreferenceAboutFragment;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.addon.remote.ArrayResIds;
import app.addon.remote.StringResIds;
import app.addon.remote.XmlResIds;
import app.addon.remote.ViewResIds;

public class KnoxSettingsFragment extends PreferenceFragmentCompat {
    private static final Logger logger = LoggerFactory.getLogger("ST-AddOn");

    private SharedPreferences prefs;
    /**
     * Fires for writes from any source, including this fragment's own change handlers. A user pick
     * is therefore applied twice: once by the handler and again here, from the stored int.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            logger.trace("key:{}", key);

            PreferenceGroup prefGroup = getPreferenceScreen();
            if (key.equals("KNOX_INJECTION_MODE_OVERRIDE")) {
                ListPreference injectionMode = (ListPreference) prefGroup.findPreference(getString(StringResIds.KEY_INJECTION_MODE));

                updateInjectionMode(injectionMode);
            } else if (key.equals("KNOX_CAPTURE_ROTATION_OVERRIDE")) {
                ListPreference captureDegree = (ListPreference) prefGroup.findPreference(getString(StringResIds.KEY_CAPTURE_DEGREE));

                updateCaptureDegree(captureDegree);
            } else if (key.equals(getResources().getString(StringResIds.KEY_ENABLE_PHONE_NUMBER))) {
                Preference phoneNumber = prefGroup.findPreference(getString(StringResIds.KEY_PHONE_NUMBER));

                if (phoneNumber != null) {
                    phoneNumber.setEnabled(prefs.getBoolean(getString(StringResIds.KEY_ENABLE_PHONE_NUMBER), false));
                }
            }
        }
    };

    private void updateCaptureDegree(ListPreference listPreference) {
        // Example: a stored 90 becomes "90". If that string sits at index 2 of
        // CAPTURE_DEGREE_VALUES, index 2 picks both the label and the value. An absent key gives
        // -1, and any number not in the array falls back to index 0.
        int mode = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getInt("KNOX_CAPTURE_ROTATION_OVERRIDE", -1);
        int index = Arrays.asList(getResources().getStringArray(ArrayResIds.CAPTURE_DEGREE_VALUES))
                .indexOf(String.valueOf(mode));
        if (index == -1) {
            index = 0;
        }
        // CAPTURE_DEGREE_ENTRIES and CAPTURE_DEGREE_VALUES must keep the same length and order,
        // because one index serves both.
        listPreference.setSummary(getResources().getStringArray(ArrayResIds.CAPTURE_DEGREE_ENTRIES)[index]);
        listPreference.setValue(getResources().getStringArray(ArrayResIds.CAPTURE_DEGREE_VALUES)[index]);
    }

    private void updateInjectionMode(ListPreference listPreference) {
        // Same lookup as updateCaptureDegree, using the parallel arrays INJECTION_MODE_ENTRIES
        // (labels) and INJECTION_MODE_VALUES (values).
        int mode = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getInt("KNOX_INJECTION_MODE_OVERRIDE", -1);
        int index = Arrays.asList(getResources().getStringArray(ArrayResIds.INJECTION_MODE_VALUES))
                .indexOf(String.valueOf(mode));
        if (index == -1) {
            index = 0;
        }
        listPreference.setSummary(getResources().getStringArray(ArrayResIds.INJECTION_MODE_ENTRIES)[index]);
        listPreference.setValue(getResources().getStringArray(ArrayResIds.INJECTION_MODE_VALUES)[index]);
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.trace("");

        // The host must be an androidx.appcompat.app.AppCompatActivity. Any other host fails this cast.
        androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) requireActivity())
                .getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(StringResIds.SETTINGS_TITLE);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(XmlResIds.PREFERENCE_SETTINGS, rootKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.trace("");

        // Assigned before any listener is attached, because the change handlers and
        // prefChangeListener all read or write through this field.
        prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());

        // getPreferenceScreen returns the inflated screen here only because super.onCreate has
        // already run, and that call invokes onCreatePreferences.
        PreferenceGroup prefGroup = getPreferenceScreen();
        Preference about = prefGroup.findPreference(getString(StringResIds.KEY_ABOUT));
        if (about != null) {
            about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    logger.trace("KEY_ABOUT");

                    // Replaces the settings container with the about screen and adds the
                    // transaction to the back stack, so Back returns to this screen.
                    getParentFragmentManager().beginTransaction().replace(ViewResIds.SETTINGS_CONTAINER,
                            new PreferenceAboutFragment()).addToBackStack(null).commit();
                    return true;
                }
            });
        }

        ListPreference injectionMode = (ListPreference) prefGroup.findPreference(getString(StringResIds.KEY_INJECTION_MODE));
        if (injectionMode != null) {
            updateInjectionMode(injectionMode);

            injectionMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    logger.trace("KEY_INJECTION_MODE newValue:{}", newValue);

                    // The stored int is parsed from newValue, so every entry in
                    // INJECTION_MODE_VALUES must be a decimal integer string.
                    int index = Arrays.asList(getResources().getStringArray(ArrayResIds.INJECTION_MODE_VALUES)).indexOf(newValue);
                    // The label at the same index in INJECTION_MODE_ENTRIES becomes the summary,
                    // so newValue must be one of INJECTION_MODE_VALUES.
                    preference.setSummary(getResources().getStringArray(ArrayResIds.INJECTION_MODE_ENTRIES)[index]);
                    prefs.edit().putInt("KNOX_INJECTION_MODE_OVERRIDE", Integer.parseInt((String)newValue)).apply();
                    // Returning true also lets the ListPreference save its own string value under
                    // its own key. The int override is kept under a separate key.
                    return true;
                }
            });
        }

        ListPreference captureDegree = (ListPreference) prefGroup.findPreference(getString(StringResIds.KEY_CAPTURE_DEGREE));
        if (captureDegree != null) {
            updateCaptureDegree(captureDegree);

            captureDegree.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    logger.trace("KEY_CAPTURE_DEGREE newValue:{}", newValue);

                    // Entries in CAPTURE_DEGREE_VALUES must likewise be decimal integer strings.
                    int index = Arrays.asList(getResources().getStringArray(ArrayResIds.CAPTURE_DEGREE_VALUES)).indexOf(newValue);
                    preference.setSummary(getResources().getStringArray(ArrayResIds.CAPTURE_DEGREE_ENTRIES)[index]);
                    prefs.edit().putInt("KNOX_CAPTURE_ROTATION_OVERRIDE", Integer.parseInt((String)newValue)).apply();
                    return true;
                }
            });
        }

        CheckBoxPreference phoneNumberCheckbox = (CheckBoxPreference) prefGroup.findPreference(getString(StringResIds.KEY_USE_PHONE_NUMBER));
        if (phoneNumberCheckbox != null) {
            // This handler only logs and accepts the change. The phone number field's enabled
            // state follows the stored KEY_ENABLE_PHONE_NUMBER boolean through prefChangeListener.
            phoneNumberCheckbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    logger.trace("KEY_ENABLE_PHONE_NUMBER newValue:{}", newValue);

                    return true;
                }
            });
        }

        // Registered here and unregistered in onDestroy. Both calls use the same final listener instance,
        // so removal matches.
        prefs.registerOnSharedPreferenceChangeListener(prefChangeListener);

        // Sets the initial enabled state, because prefChangeListener reacts only to later writes.
        Preference phoneNumber = prefGroup.findPreference(getString(StringResIds.KEY_PHONE_NUMBER));
        if (phoneNumber != null) {
            phoneNumber.setEnabled(prefs.getBoolean(getString(StringResIds.KEY_ENABLE_PHONE_NUMBER), false));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PreferenceManager.getDefaultSharedPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(prefChangeListener);
    }
}
