/*
 * Handles plug-in setting bundles from a Locale-compatible host. A bundle that parses into a valid
 * setting with the Application action, an operation other than Uninstall, and at least one package
 * becomes an intent that starts ComponentOperationService with that operation and package list.
 * Bundles that fail to parse, are invalid or carry another action are logged as warnings.
 * Uninstall requests and empty package lists are dropped without a log entry.
 */
package com.dalrimex.appmanager.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dalrimex.appmanager.components.models.Operation;
import com.dalrimex.appmanager.components.service.ComponentOperationService;
import com.dalrimex.appmanager.ui.plugins.PluginAction;

import com.twofortyfouram.locale.sdk.client.receiver.AbstractPluginSettingReceiver;

import d.b.c.m.o.PluginSetting;
import d.b.c.m.o.d.ApplicationPluginSetting;
import lib.core.app.util.Utils;
import lib.core.logging.Logger;

import java.util.ArrayList;

/**
 * Receives plug-in setting bundles and starts the {@link ComponentOperationService} for the
 * packages they contain.
 */

public final class LocalePluginSettingReceiver extends AbstractPluginSettingReceiver
{
	@Override
	protected void firePluginSetting(@NonNull Context context, @NonNull Bundle bundle)
	{
		// Repeats the isBundleValid check, so a bundle that fails it is logged rather than parsed.
		if(PluginSetting.isBundle(bundle))
		{
			PluginSetting setting = PluginSetting.fromBundle(bundle);
			if(PluginSetting.isValid(setting))
			{
				PluginAction action = setting.action;
				if(PluginAction.Application.equals(action))
				{
					// The cast relies on the Application action always producing an
					// ApplicationPluginSetting.
					ApplicationPluginSetting applicationSetting = (ApplicationPluginSetting) setting;
					Operation operation = applicationSetting.operation;
					// Uninstall requests are dropped here and nothing is logged.
					if(!Operation.Uninstall.equals(operation))
					{
						ArrayList<String> packages = applicationSetting.packages;
						// An empty package list starts no service.
						if(Utils.size(packages)>0)
						{
							Intent componentServiceIntent = new Intent(context, ComponentOperationService.class);
							componentServiceIntent.setAction("com.dalrimex.appmanager.action.PROCESS_PACKAGE_OPERATIONS");
							Utils.putExtra(componentServiceIntent, "com.dalrimex.appmanager.extra.OPERATION", operation);
							if(packages!=null)
								componentServiceIntent.putStringArrayListExtra("com.dalrimex.appmanager.extra.PACKAGES", packages);

							Context applicationContext = context.getApplicationContext();
							// From Android O, a service started from the background must be
							// started as a foreground service, which then has to call
							// startForeground soon after it starts.
							if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
								applicationContext.startForegroundService(componentServiceIntent);
							else
								applicationContext.startService(componentServiceIntent);
						}
					}
				}
				else
					Logger.log(Log.WARN, "LocalePluginSettingReceiver", "Invalid action!", null);
			}
			else
				Logger.log(Log.WARN, "LocalePluginSettingReceiver", "Invalid bundle!", null);
		}
		else
			Logger.log(Log.WARN, "LocalePluginSettingReceiver", "Invalid bundle!", null);
	}

	/**
	 * Bundles that are no plug-in setting are dropped before {@link #firePluginSetting}.
	 */
	@Override
	protected boolean isBundleValid(@NonNull Bundle bundle)
	{
		return PluginSetting.isBundle(bundle);
	}

	/**
	 * Starting the service is quick, so it runs on the receiver's thread.
	 */
	@Override
	protected boolean isAsync()
	{
		return false;
	}
}
