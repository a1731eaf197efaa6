/*
 * A device admin receiver whose only custom behavior is the warning text shown when the user asks
 * to turn off its admin rights.
 */
package com.dalrimex.appmanager.receivers;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.streamer.addon.knox.R;

import lib.core.resources.StringResources;

/**
 * {@link DeviceAdminReceiver} extension that receives a broadcast when certain device events occur.
 */

public class AdminReceiver extends DeviceAdminReceiver
{
	@Override
	@Nullable
	public CharSequence onDisableRequested(@NonNull Context context, @NonNull Intent intent)
	{
		// The text is loaded from resources with the given context each time it is requested.
		return StringResources.getString(context, R.string.admin_receiver_uninstall);
	}
	
}
