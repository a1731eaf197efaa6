/*
 * Hosts the settings screens: createPreferenceFragment reads a fragment class name from the
 * intent's fragment extra and otherwise shows the SettingsFragment section list. The title comes
 * from getActivityTitle, and every one of its branches resolves to the localized settings string
 * from getDefaultTitle, whatever fragment the intent names. Creating the options menu is left to
 * the parent class, while the help item is consumed here.
 */
package com.dalrimex.appmanager.ui.settings;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dalrimex.appmanager.preference.PreferenceActivity;
import com.dalrimex.appmanager.ui.settings.sections.SettingsFragment;
import com.galsario.streamer.addon.knox.R;

import base.common.fragments.BasePreferenceFragment;
import lib.core.app.util.Utils;
import lib.core.resources.StringResources;

/**
 * An activity that will display the settings
 * to the user.
 */
public final class SettingsActivity extends PreferenceActivity {

    /**
     * The default title for {@link SettingsActivity}.
     *
     * @return The default title for {@link SettingsActivity}.
     */
    public final String getDefaultTitle() {
        return StringResources.getString(this, R.string.settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Selecting the help item returns true with no further action, so the parent never sees
        // it; every other item goes to the parent.
        if (R.id.menu_help == item.getItemId()) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Provides the fragment named by the intent, falling back to the {@link SettingsFragment}
     * that lists the available sections.
     *
     * @return {@link BasePreferenceFragment} to be displayed.
     */
    @Override
    public BasePreferenceFragment createPreferenceFragment() {
        final Intent intent = getIntent();
        // Each kind of missing input falls back to the section list: no intent at all, or a
        // fragment extra that is absent or empty.
        if (intent == null) {
            return new SettingsFragment();
        }
        final String fragmentName = Utils.getStringExtra(intent, "com.dalrimex.appmanager.extra.FRAGMENT");
        if (Utils.isEmpty(fragmentName)) {
            return new SettingsFragment();
        }
        // The name is turned into a fragment by the fragment manager's factory with this
        // activity's class loader; a class that loads but is not a BasePreferenceFragment also
        // yields the section list.
        final Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentName);
        return fragment instanceof BasePreferenceFragment ? (BasePreferenceFragment) fragment : new SettingsFragment();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getActivityTitle() {
        final Intent intent = getIntent();
        if (intent == null) {
            return getDefaultTitle();
        }
        final String fragmentName = Utils.getStringExtra(intent, "com.dalrimex.appmanager.extra.FRAGMENT");
        if (Utils.isEmpty(fragmentName)) {
            return getDefaultTitle();
        }

        return getDefaultTitle();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLogTag() {
        return "SettingsActivity";
    }
}
