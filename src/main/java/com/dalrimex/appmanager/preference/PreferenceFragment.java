package com.dalrimex.appmanager.preference;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.dalrimex.appmanager.settings.ApplicationSettings;
import com.google.android.material.snackbar.Snackbar;
import com.galsario.streamer.addon.knox.R;

import base.common.fragments.BasePreferenceFragment;
import lib.core.app.BaseApplication;
import lib.core.resources.StringResources;

/**
 * {@link PreferenceFragment} that is an implementation of {@link BasePreferenceFragment}
 * where the shared preference name is the same as {@link ApplicationSettings}.
 */

public abstract class PreferenceFragment extends BasePreferenceFragment
{
	/**
	 * Returns the {@link ApplicationSettings} application settings.
	 *
	 * @return {@link ApplicationSettings}.
	 */

	public static ApplicationSettings getSettings()
	{
		return BaseApplication.settings();
	}

	/**
	 * Creates a new divider {@link Preference} with a custom layout.
	 *
	 * @param preferenceScreen {@link PreferenceScreen}.
	 */

	@NonNull
	public final Preference createDividerPreference(@NonNull PreferenceScreen preferenceScreen)
	{
		// Only the layout is changed; the divider has no key, title or summary.
		Preference preferenceDivider = new Preference(preferenceScreen.getContext());
		preferenceDivider.setLayoutResource(R.layout.preference_divider);

		return preferenceDivider;
	}

	@Override
	@NonNull
	public final Context getApplicationContext()
	{
		// Returns the application rather than the fragment's host.
		return BaseApplication.instance;
	}

	@Override
	public abstract String getLogTag();

	@Override
	public String getSharedPreferencesName()
	{
		// Must match ApplicationSettings.getPreferencesName so the fragment and the settings
		// object share one preferences file.
		return ApplicationSettings.class.getName();
	}

	public void showSnackbar(@NonNull CharSequence message, int duration)
	{
		View view = getView();
		// Without a view, a Toast is shown instead; Snackbar's short duration (-1) maps to
		// LENGTH_SHORT, and any other value maps to LENGTH_LONG.
		if(view!=null)
			Snackbar.make(view, message, duration).show();
		else
			Toast.makeText(getApplicationContext(), message, (Snackbar.LENGTH_SHORT == duration) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}

	public void showSnackbar(int messageId, int duration)
	{
		showSnackbar(StringResources.getString(getApplicationContext(), messageId), duration);
	}

}
