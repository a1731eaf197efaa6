package com.dalrimex.appmanager.licensing;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.lifecycle.LifecycleOwner;

import com.dalrimex.licensing.VendingLicenseCheckerLifecycle;

import d.b.c.i.BaseWidgetProvider;

/**
 * Subclass of {@link VendingLicenseCheckerLifecycle} that checks for a valid license using the
 * Google Play's Licensing Library.
 */

public class LicenseCheckerLifecycle extends VendingLicenseCheckerLifecycle
{
	/**
	 * Creates a new instance of {@link LicenseCheckerLifecycle}.
	 *
	 * @param context {@link Context}.
	 */

	public <T extends Context & LifecycleOwner> LicenseCheckerLifecycle(@NonNull T context)
	{
		super(context, "YOUR_LICENSE_PUBLIC_KEY");
	}

	@Override
	public void onResult(int result)
	{
		// Every result except -1 refreshes all widgets through BaseWidgetProvider.updateAll; a
		// result of -1 leaves them as they are.
		if(-1 != result)
			BaseWidgetProvider.updateAll(context);
	}

}
