/*
 * Shows the About preference screen, sets the action bar title on resume and fills in the version
 * summary. It also counts rapid taps on the version entry: a tap within the jump-tap timeout of
 * the previous one raises the count, and a slower tap resets it to 1. Reaching 6 or 20 quick taps
 * stores a first or second unlock flag in the default shared preferences.
 */
package com.galsario.streamer.addon.knox.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.addon.remote.StringResIds;
import app.addon.remote.XmlResIds;

public class PreferenceAboutFragment extends PreferenceFragmentCompat {
    private static final Logger LOG = LoggerFactory.getLogger("ST-AddOn");

    @Override
    public void onResume() {
        super.onResume();
        LOG.trace("");

        // The activity returned by getActivity() must be an AppCompatActivity or the cast throws. When there
        // is no action bar, the title is simply left unset.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(StringResIds.ABOUT_TITLE);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(XmlResIds.PREFERENCE_ABOUT, rootKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.trace("");

        // Captured here so that the click listener below can read and write the unlock flags.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // This relies on super.onCreate having run first, because that call runs
        // onCreatePreferences, which builds the screen being searched.
        Preference version = getPreferenceScreen().findPreference(getString(StringResIds.VERSION_PREF_KEY));
        //noinspection DefaultLocale
        version.setSummary(String.format(getString(StringResIds.VERSION_FORMAT), "3.11.4", Integer.valueOf(311040)));
        version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            // These fields live inside the single listener instance, so the count and the
            // timestamp persist across taps for as long as the fragment does.
            private int clickCount;
            private long lastClickTime;
            private Toast toast;

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // lastClickTime starts at 0, so the first tap always falls into the else branch
                // and sets the count to 1. Example: the third quick tap makes the count 3 and
                // shows 6 - 3 = 3 taps remaining, and the sixth sets the first unlock.
                if (System.currentTimeMillis() - lastClickTime < ViewConfiguration.getJumpTapTimeout()) {
                    ++clickCount;
                    // The previous toast is cancelled so that rapid taps replace the message
                    // instead of queueing it.
                    if (toast != null)
                        toast.cancel();
                    // The second unlock is checked first so that it wins. Once a flag is stored,
                    // every later quick tap (count 2 or more) shows that message again.
                    if (clickCount >= 20 || prefs.getBoolean(getString(StringResIds.SECOND_UNLOCK_PREF_KEY), false)) {
                        toast = Toast.makeText(getActivity(), getString(StringResIds.SECOND_UNLOCK_MESSAGE), Toast.LENGTH_SHORT);
                        toast.show();

                        prefs.edit().putBoolean(getString(StringResIds.SECOND_UNLOCK_PREF_KEY), true).apply();
                    } else if (clickCount >= 6 || prefs.getBoolean(getString(StringResIds.FIRST_UNLOCK_PREF_KEY), false)) {
                        toast = Toast.makeText(getActivity(), getString(StringResIds.FIRST_UNLOCK_MESSAGE), Toast.LENGTH_SHORT);
                        toast.show();

                        prefs.edit().putBoolean(getString(StringResIds.FIRST_UNLOCK_PREF_KEY), true).apply();
                    } else if (clickCount >= 3) {
                        toast = Toast.makeText(getActivity(), getString(StringResIds.TAPS_REMAINING_MESSAGE, 6 - clickCount), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    clickCount = 1;
                }

                // The timestamp is updated on every tap, so the window is measured from the
                // previous tap and not from the first one.
                lastClickTime = System.currentTimeMillis();
                return true;
            }
        });
    }
}
