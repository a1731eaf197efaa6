package app.knox.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.h_2;
import androidx.preference.k_2;

import com.galsario.streamer.addon.knox.preference.PreferenceAboutFragment;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.addon.remote.AttrResIds;
import app.addon.remote.StringResIds;
import app.addon.remote.StyleResIds;
import app.addon.remote.ViewResIds;

/**
 * Settings screen for the Knox overrides. Each override is stored as an int and shown through a
 * list preference whose label and value are looked up by position in two parallel string arrays.
 */
public class KnoxSettingsFragment extends h_2 {
    private static final Logger logger = LoggerFactory.getLogger("ST-AddOn");

    private SharedPreferences prefs;
    /**
     * Keeps the list preferences in step when the stored ints change from outside this screen, for
     * example when RestrictionsReceiver writes the same override keys.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            logger.trace("key:{}", key);

            PreferenceGroup prefGroup = P1();
            if (key.equals("KNOX_INJECTION_MODE_OVERRIDE")) {
                ListPreference injectionMode = (ListPreference) prefGroup.F0(V(StringResIds.STRING_RES_CAP_H));

                updateInjectionMode(injectionMode);
            } else if (key.equals("KNOX_CAPTURE_ROTATION_OVERRIDE")) {
                ListPreference captureDegree = (ListPreference) prefGroup.F0(V(StringResIds.STRING_RES_CAP_G));

                updateCaptureDegree(captureDegree);
            } else if (key.equals(P().getString(StringResIds.STRING_RES_CAP_D))) {
                Preference phoneNumber = prefGroup.F0(V(StringResIds.STRING_RES_CAP_B));

                if (phoneNumber != null) {
                    phoneNumber.x0(prefs.getBoolean(V(StringResIds.STRING_RES_CAP_D), false));
                }
            }
        }
    };

    private void updateCaptureDegree(ListPreference listPreference) {
        // -1 is the default when nothing is stored. Example: a stored 90 is looked up as the
        // string "90" among the entry values, and the label at the same position is shown.
        int mode = k_2.b(t1()).getInt("KNOX_CAPTURE_ROTATION_OVERRIDE", -1);
        int index = Arrays.asList(P().getStringArray(AttrResIds.ATTR_RES_B))
                .indexOf(String.valueOf(mode));
        // Any value missing from the entry values, including an unset -1 that isn't listed, falls
        // back to the first entry. Both arrays must therefore be non-empty.
        if (index == -1) {
            index = 0;
        }
        // ATTR_RES_A and ATTR_RES_B must keep the same length and order, because one index serves
        // both.
        listPreference.t0(P().getStringArray(AttrResIds.ATTR_RES_A)[index]);
        listPreference.P0(P().getStringArray(AttrResIds.ATTR_RES_B)[index]);
    }

    private void updateInjectionMode(ListPreference listPreference) {
        // Same lookup as updateCaptureDegree, using the parallel arrays ATTR_RES_C (labels) and
        // ATTR_RES_D (values).
        int mode = k_2.b(t1()).getInt("KNOX_INJECTION_MODE_OVERRIDE", -1);
        int index = Arrays.asList(P().getStringArray(AttrResIds.ATTR_RES_D))
                .indexOf(String.valueOf(mode));
        if (index == -1) {
            index = 0;
        }
        listPreference.t0(P().getStringArray(AttrResIds.ATTR_RES_C)[index]);
        listPreference.P0(P().getStringArray(AttrResIds.ATTR_RES_D)[index]);
    }

    @Override
    public void O0() {
        super.O0();
        logger.trace("");

        // The host must be an androidx.appcompat.app.c_2. Any other host fails this cast.
        androidx.appcompat.app.a_2 actionBar = ((androidx.appcompat.app.c_2) t1())
                .d0();
        if (actionBar != null) {
            actionBar.w(StringResIds.STRING_RES_CAP_O);
        }
    }

    @Override
    public void T1(Bundle bundle, String s) {
        b2(StyleResIds.STYLE_RES_B, s);
    }

    @Override
    public void r0(Bundle savedInstanceState) {
        super.r0(savedInstanceState);
        logger.trace("");

        // Must be assigned before the change handlers and the listener below can use it.
        prefs = k_2.b(t1());

        PreferenceGroup prefGroup = P1();
        Preference about = prefGroup.F0(V(StringResIds.STRING_RES_CAP_F));
        if (about != null) {
            about.r0(new Preference.e_2() {
                @Override
                public boolean a(Preference preference) {
                    logger.trace("KEY_ABOUT");

                    J().o().n(ViewResIds.VIEW_RES_K,
                            new PreferenceAboutFragment()).f(null).g();
                    return true;
                }
            });
        }

        ListPreference injectionMode = (ListPreference) prefGroup.F0(V(StringResIds.STRING_RES_CAP_H));
        if (injectionMode != null) {
            // Syncs once from the stored int before the change handler is attached.
            updateInjectionMode(injectionMode);

            injectionMode.q0(new Preference.d_2() {
                @Override
                public boolean a(Preference preference, Object newValue) {
                    logger.trace("KEY_INJECTION_MODE newValue:{}", newValue);

                    // The stored int is parsed from newValue, so every entry in ATTR_RES_D must be
                    // a decimal integer string.
                    int index = Arrays.asList(P().getStringArray(AttrResIds.ATTR_RES_D)).indexOf(newValue);
                    preference.t0(P().getStringArray(AttrResIds.ATTR_RES_C)[index]);
                    // This write also reaches prefChangeListener, which re-syncs this preference
                    // from the stored int.
                    prefs.edit().putInt("KNOX_INJECTION_MODE_OVERRIDE", Integer.parseInt((String)newValue)).apply();
                    return true;
                }
            });
        }

        ListPreference captureDegree = (ListPreference) prefGroup.F0(V(StringResIds.STRING_RES_CAP_G));
        if (captureDegree != null) {
            updateCaptureDegree(captureDegree);

            captureDegree.q0(new Preference.d_2() {
                @Override
                public boolean a(Preference preference, Object newValue) {
                    logger.trace("KEY_CAPTURE_DEGREE newValue:{}", newValue);

                    // Entries in ATTR_RES_B must likewise be decimal integer strings.
                    int index = Arrays.asList(P().getStringArray(AttrResIds.ATTR_RES_B)).indexOf(newValue);
                    preference.t0(P().getStringArray(AttrResIds.ATTR_RES_A)[index]);
                    prefs.edit().putInt("KNOX_CAPTURE_ROTATION_OVERRIDE", Integer.parseInt((String)newValue)).apply();
                    return true;
                }
            });
        }

        CheckBoxPreference phoneNumberCheckbox = (CheckBoxPreference) prefGroup.F0(V(StringResIds.STRING_RES_CAP_E));
        if (phoneNumberCheckbox != null) {
            phoneNumberCheckbox.q0(new Preference.d_2() {
                @Override
                public boolean a(Preference preference, Object newValue) {
                    logger.trace("KEY_ENABLE_PHONE_NUMBER newValue:{}", newValue);

                    return true;
                }
            });
        }

        // Registered here and unregistered in w0. Both calls use the same final listener instance,
        // so removal matches.
        prefs.registerOnSharedPreferenceChangeListener(prefChangeListener);

        // The listener only sees later changes, so the initial state is read directly, using the
        // same key as the listener.
        Preference phoneNumber = prefGroup.F0(V(StringResIds.STRING_RES_CAP_B));
        if (phoneNumber != null) {
            phoneNumber.x0(prefs.getBoolean(V(StringResIds.STRING_RES_CAP_D), false));
        }
    }

    @Override
    public void w0() {
        super.w0();

        k_2.b(v1()).unregisterOnSharedPreferenceChangeListener(prefChangeListener);
    }
}
