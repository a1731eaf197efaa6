package com.dalrimex.appmanager.preference;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import lib.base.app.settings.WidgetSettings;

/**
 * {@link WidgetPreferenceFragment} is a {@link PreferenceFragment} for the settings of a single
 * widget.
 *
 * @param <T> {@link WidgetSettings}.
 */

public abstract class WidgetPreferenceFragment<T extends WidgetSettings> extends PreferenceFragment
{
	/**
	 * Id of the widget.
	 */

	private int _widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	/**
	 * Gets the specified shared preference key for the current widget.
	 *
	 * @param friendlyKey Preference key.
	 * @return Key for the shared preference.
	 */

	public String getKey(@NonNull String friendlyKey)
	{
		// The friendly key is combined with the widget id so each widget stores its own values.
		return WidgetSettings.key(friendlyKey, getWidgetId());
	}

	/**
	 * Returns the application widget id specified in the fragment arguments.
	 *
	 * @return Value from {@link AppWidgetManager#EXTRA_APPWIDGET_ID}.
	 */

	public int getWidgetId()
	{
		// Returns INVALID_APPWIDGET_ID until onCreatePreferences has read the arguments.
		return _widgetId;
	}

	@Override
	public abstract String getLogTag();

	@Override
	public abstract String getSharedPreferencesName();

	public abstract T getWidgetSettings();

	@Override
	public boolean logSettingChangedEvent()
	{
		return false;
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
		final Bundle arguments = getArguments();
		if(arguments==null)
			throw new IllegalStateException("Unable to retrieve widget id");

		// A missing or invalid id throws before the superclass builds any preferences.
		_widgetId = arguments.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		if(AppWidgetManager.INVALID_APPWIDGET_ID==_widgetId)
			throw new IllegalStateException("Unable to retrieve widget id");

		super.onCreatePreferences(savedInstanceState, rootKey);
	}

	@Override
	public void setPreferencesFromResource(int preferencesResId, String key)
	{
		// Resource-based preferences are rejected; subclasses must create their preferences in
		// code.
		throw new UnsupportedOperationException("Create preferences programmatically.");
	}

}
