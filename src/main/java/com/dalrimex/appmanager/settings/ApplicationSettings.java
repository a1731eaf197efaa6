package com.dalrimex.appmanager.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.dalrimex.appmanager.ui.application.filter.models.ApplicationFilter;
import com.dalrimex.models.NightMode;
import com.dalrimex.settings.Settings;

import lib.core.app.BaseApplication;
import lib.core.app.util.Utils;
import lib.core.logging.Logger;

import java.util.Calendar;
import java.util.Date;

/**
 * <p>{@link Settings} object that houses the primary application settings and provides access
 * to them.</p>
 */

public final class ApplicationSettings extends Settings
{
	/**
	 * Subclass of {@link SettingsLifecycle} that holds live values obtained from
	 * {@link ApplicationSettings}.
	 */

	public final static class Lifecycle extends SettingsLifecycle<ApplicationSettings>
	{
		/**
		 * Whether or not the refund policy is agreed.
		 */

		public final MutableLiveData<Boolean> refundPolicyAgreed = new MutableLiveData<>();

		/**
		 * The application {@link NightMode}.
		 */

		public final MutableLiveData<NightMode> nightMode = new MutableLiveData<>();

		/**
		 * Creates a new instance of {@link ApplicationSettings.Lifecycle}.
		 *
		 * @param lifecycleOwner Lifecycle owner.
		 */

		public Lifecycle(@NonNull LifecycleOwner lifecycleOwner)
		{
			// Both holders are filled with the stored values at construction, so they have a value
			// before any change is made.
			super(lifecycleOwner, BaseApplication.settings());

			//Set the initial values
			refundPolicyAgreed.setValue(settings.isRefundPolicyAgreed());
			nightMode.setValue(settings.getNightMode());
		}

	}


	/**
	 * Creates a new instance of {@link ApplicationSettings}.
	 *
	 * @param context {@link Context}.
	 */

	public ApplicationSettings(@NonNull Context context)
	{
		// Keeps only the application context, so no activity is held by the settings.
		super(context.getApplicationContext());
	}

	/**
	 * Returns whether or not the refund policy has been agreed to.
	 *
	 * @return {@code true} if the refund policy is agreed to; {@code false}
	 * otherwise.
	 */

	public boolean isRefundPolicyAgreed()
	{
		return getBoolean("agreed_to_refund_policy", false);
	}

	/**
	 * Returns the {@link ApplicationFilter list filter}.
	 *
	 * @return {@link ApplicationFilter}.
	 */

	public ApplicationFilter getApplicationFilter()
	{
		// DEFAULT is returned when nothing is stored or when the stored JSON fails to parse; parse
		// errors are swallowed.
		ApplicationFilter filter = ApplicationFilter.DEFAULT;

		String filterJson = getString("application_list_filter", null);
		if(!Utils.isEmpty(filterJson))
		{
			try
			{
				filter = Utils.fromJson(filterJson, ApplicationFilter.class);
			}
			catch(Exception ignored)
			{
			}
		}

		return filter;
	}

	/**
	 * Stores the {@link ApplicationFilter list filter} as JSON.
	 *
	 * @param filter {@link ApplicationFilter}.
	 */

	public void setApplicationFilter(ApplicationFilter filter)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("application_list_filter", Utils.toJson(filter, ApplicationFilter.class));
		commitEditor(editor, false);
	}

	/**
	 * Returns whether or not conflict checking is enabled.
	 *
	 * @return {@code true} if conflict checking is enabled; {@code false} otherwise.
	 */

	public boolean isConflictCheckEnabled()
	{
		return getBoolean("check_for_conflicts", true);
	}

	/**
	 * Returns the password or {@code null} if one has not been set.
	 *
	 * @return Password.
	 */

	@Nullable
	public String getPassword()
	{
		return getString("password", null);
	}

	/**
	 * Returns whether or not usage statistics can be sent.
	 *
	 * @return {@code true} if usage statistics can be sent; {@code false} otherwise.
	 */

	public boolean isSendUsageStatistics()
	{
		return getBoolean("send_usage_statistics", true);
	}

	/**
	 * Returns whether or not the changelog should be displayed.
	 *
	 * @return Whether or not the changelog should be displayed.
	 */

	public boolean isShowChangelog()
	{
		return getBoolean("show_changelog", true);
	}

	/**
	 * Gets the application {@link NightMode}.
	 *
	 * @return {@link NightMode}.
	 */

	public NightMode getNightMode()
	{
		NightMode nightMode = NightMode.Dark;

		try
		{
			// The stored theme id is mapped back to a NightMode, with Dark as the default; any
			// exception is logged at level 4 and Dark is kept.
			nightMode = Utils.findById(getInt("theme", nightMode.getId()), nightMode);
		}
		catch(Exception ex)
		{
			Logger.log(Log.INFO, "ApplicationSettings", "Failed to get 'theme'", ex);
		}

		return nightMode;
	}

	/**
	 * Schedules the rate dialog to be shown again seven days from now.
	 *
	 * @return Next show date.
	 */

	public Date scheduleRateDialog()
	{
		// Example: called at noon on the 28th of a 30-day month, this stores noon on the 5th of
		// the next month; the same moment is returned.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, 7);

		putDate("show_rate_dialog_delay", calendar.getTime(), true);

		return calendar.getTime();
	}

	/**
	 * Called when an upgrade from {@code oldVersion} to {@code newVersion} occurs.
	 *
	 * @param oldVersion Old version.
	 * @param newVersion New version.
	 */

	@Override
	public void upgrade(int oldVersion, int newVersion)
	{
		// The steps are cumulative, so an upgrade from version 1 runs both blocks in order.
		if(oldVersion < 2)
		{
			//Rename 'use_fingerprint' -> 'use_biometrics'
			boolean useFingerprint = getBoolean("use_fingerprint", true);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("use_biometrics", useFingerprint);
			// The new key is committed before the old one is removed, so the value is never held
			// under neither key.
			commitEditor(editor, false);

			editor = preferences.edit();
			editor.remove("use_fingerprint");
			commitEditor(editor, false);
		}
		if(oldVersion < 3)
		{
			// Writing the value back turns the default of true into a stored entry when the key is
			// absent.
			boolean useBiometrics = getBoolean("use_biometrics", true);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("use_biometrics", useBiometrics);
			commitEditor(editor, false);
		}
	}

	@Override
	public String getLogTag()
	{
		return "ApplicationSettings";
	}

	@Override
	public String getPreferencesName()
	{
		// Same name as PreferenceFragment.getSharedPreferencesName, so both refer to one file.
		return ApplicationSettings.class.getName();
	}

	@Override
	public String getVersionKey()
	{
		return "application_settings_version";
	}

}
