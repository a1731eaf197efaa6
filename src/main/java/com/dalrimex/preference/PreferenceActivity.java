/*
 * Base activity that hosts a preference screen; subclasses supply the layout, the container id,
 * the root fragment and the title. onCreate builds the view and toolbar, adds the root fragment on
 * first launch or restores the saved title, and then listens to the back stack. Opening a
 * sub-screen replaces the container's fragment, pushes it on the back stack and puts its title in
 * the fragment arguments, so back-stack changes can restore the right title. Each of the three
 * custom dialog preference types opens its own dialog fragment under one shared tag.
 */
package com.dalrimex.preference;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;

import base.common.fragments.BasePreferenceFragment;
import butterknife.ButterKnife;
import lib.common.preference.IdentifiablePreferenceDialogFragment;
import lib.common.preference.LocalePreferenceDialogFragment;
import lib.core.app.util.Utils;
import shared.core.base.BaseActivity;

public abstract class PreferenceActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener,
        PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback {

    private static final String FRAGMENT_DIALOG_TAG = "com.dalrimex.preferences.PreferenceFragment.DIALOG";
    private static final String EXTRA_TITLE         = "com.dalrimex.preferences.extra.TITLE";

    public abstract int getContentLayoutId();

    public abstract int getPrimaryContentId();

    public abstract BasePreferenceFragment createPreferenceFragment();



    /**
     * Checked at the very start of onCreate; returning false finishes the activity before any
     * layout is set.
     */
    public boolean isFragmentHostValid() {
        return true;
    }



    public boolean isHomeAsUpEnabled() {
        return true;
    }

    /**
     * Extra arguments merged into every sub-screen fragment after the preference's own extras and
     * title, so matching keys here win; null adds nothing.
     */
    public Bundle getFragmentArguments() {
        return null;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up first pops one sub-screen, and only with an empty back stack does it finish the
        // activity.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        } else {
            finish();
            return super.onSupportNavigateUp();
        }
    }

    @Override
    public void onBackStackChanged() {
        final int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // With sub-screens open, the title comes from the EXTRA_TITLE argument of the fragment now
        // in the container; at the root, or if that fragment or argument is missing, the activity
        // title is used.
        if (backStackEntryCount > 0) {
            final Fragment preferenceFragment = getSupportFragmentManager().findFragmentById(getPrimaryContentId());
            if (preferenceFragment != null) {
                final Bundle fragArgs = preferenceFragment.getArguments();
                if (fragArgs != null) {
                    setTitle(fragArgs.getString(EXTRA_TITLE, getActivityTitle()));
                } else {
                    setTitle(getActivityTitle());
                }
            } else {
                setTitle(getActivityTitle());
            }
        } else {
            setTitle(getActivityTitle());
        }
    }

    public abstract String getActivityTitle();

    @Override
    public boolean onPreferenceStartFragment(final PreferenceFragmentCompat caller, final Preference preference) {
        // The fragment class comes from the preference's fragment attribute, and the calling
        // fragment becomes its target.
        final Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), preference.getFragment());
        fragment.setTargetFragment(caller, 0);
        final Bundle args = new Bundle();
        args.putAll(preference.getExtras());
        // Stored so that onBackStackChanged can show this screen's title again later.
        args.putString(EXTRA_TITLE, (String) preference.getTitle());
        final Bundle extras = getFragmentArguments();
        if (extras != null) {
            args.putAll(extras);
        }
        fragment.setArguments(args);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(getPrimaryContentId(), fragment);
        // The back-stack entry is what lets up and back return to the calling screen.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        setTitle(preference.getTitle());
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final boolean isValid = isFragmentHostValid();
        // Stops before setContentView, so an invalid host never inflates its layout.
        if (!isValid) {
            finish();
            return;
        }

        // Replace the primary content.
        setContentView(getContentLayoutId());
        // Binding needs the views set just above to exist.
        ButterKnife.bind(this);

        // Decorate the toolbar.
        final boolean isHomeAsUpEnabled = isHomeAsUpEnabled();
        final Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(isHomeAsUpEnabled);
            }
        }

        // Make sure we have a valid content view.
        final View primaryContent = findViewById(getPrimaryContentId());
        // Every fragment transaction targets this container, so a layout without it fails at
        // startup.
        if (primaryContent == null) {
            throw new IllegalStateException("Content view must contain a layout with the id 'getPrimaryContentId()'");
        }

        // Replace the primary fragment if this is first launch.
        if (savedInstanceState == null) {
            // Runs on first launch only; after recreation the FragmentManager restores the
            // fragments, and only the title saved by onSaveInstanceState is reapplied.
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            final BasePreferenceFragment preferenceFragment = createPreferenceFragment();
            fragmentTransaction.replace(getPrimaryContentId(), preferenceFragment);
            fragmentTransaction.commit();
            setTitle(getActivityTitle());
        } else {
            final CharSequence title = savedInstanceState.getCharSequence(EXTRA_TITLE);
            setTitle(title);
        }

        // Listen for back stack changes to keep the title up to date.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Keep
    @Override
    public boolean onPreferenceDisplayDialog(final PreferenceFragmentCompat caller, final Preference preference) {
        // A dialog is already showing.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_DIALOG_TAG) != null) {
            // The shared tag lets a second request, such as a fast double tap, return without
            // stacking another dialog.
            return true;
        }

        PreferenceDialogFragmentCompat fragment = null;
        if (preference instanceof ColorPickerPreference) {
            fragment = new ColorPickerPreferenceDialogFragment();
        } else if (preference instanceof IdentifiablePreference) {
            fragment = new IdentifiablePreferenceDialogFragment();
        } else if (preference instanceof LocalePreference) {
            fragment = new LocalePreferenceDialogFragment();
        } else {
            // Returning false lets PreferenceFragmentCompat handle other preference types itself.
            return false;
        }

        final String key = preference.getKey();
        final Bundle bundle = new Bundle(1);
        // PreferenceDialogFragmentCompat reads its preference key from the "key" argument and
        // finds the preference through the target fragment set below.
        bundle.putString("key", key);
        fragment.setArguments(bundle);

        fragment.setTargetFragment(caller, 0);
        Utils.showDialog(getSupportFragmentManager(), fragment, FRAGMENT_DIALOG_TAG);
        return true;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by onCreate after recreation to restore the title.
        outState.putCharSequence(EXTRA_TITLE, getTitle());
    }
}
