package com.dalrimex.appmanager.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import b.p.r;

import com.dalrimex.appmanager.components.models.Operation;
import com.dalrimex.appmanager.components.service.ComponentOperationService;
import com.dalrimex.appmanager.ui.plugins.PluginAction;

import d.b.c.c.Utils;
import d.b.c.m.o.PluginSetting;
import d.b.c.m.o.d.ApplicationPluginSetting;
import d.b.l.Logger;
import d.f.b.a.a.b.b_2;

import java.util.ArrayList;

/**
 * Receives plug-in setting bundles and starts the {@link ComponentOperationService} for the
 * packages they contain.
 */

public final class LocalePluginSettingReceiver extends b_2
{
	/**
	 * The service starts only for a valid Application setting with a non-uninstall operation and
	 * at least one package; invalid bundles and actions are logged at level 5.
	 */
	@Override
	public void a(@NonNull Context context, @NonNull Bundle bundle)
	{
		if(PluginSetting.isBundle(bundle))
		{
			PluginSetting setting = PluginSetting.fromBundle(bundle);
			if(PluginSetting.isValid(setting))
			{
				PluginAction action = setting.action;
				if(PluginAction.Application.equals(action))
				{
					ApplicationPluginSetting applicationSetting = (ApplicationPluginSetting) setting;
					Operation operation = applicationSetting.operation;
					// Uninstall operations and empty package lists are dropped without logging.
					if(!Operation.Uninstall.equals(operation))
					{
						ArrayList<String> packages = applicationSetting.packages;
						if(Utils.size(packages)>0)
						{
							//Loads the service class; the value itself is unused
							r<Boolean> running = ComponentOperationService.running;
							Intent componentServiceIntent = new Intent(context, ComponentOperationService.class);
							componentServiceIntent.setAction("com.dalrimex.appmanager.action.PROCESS_PACKAGE_OPERATIONS");
							Utils.putExtra(componentServiceIntent, "com.dalrimex.appmanager.extra.OPERATION", operation);
							if(packages!=null)
								componentServiceIntent.putStringArrayListExtra("com.dalrimex.appmanager.extra.PACKAGES", packages);

							// The service is started from the application context, not the
							// receiver's context.
							Context applicationContext = context.getApplicationContext();
							// From Android O onward, a service started from the background must be
							// started as a foreground service.
							if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
								applicationContext.startForegroundService(componentServiceIntent);
							else
								applicationContext.startService(componentServiceIntent);
						}
					}
				}
				else
					Logger.log(5, "LocalePluginSettingReceiver", "Invalid action!", null);
			}
			else
				Logger.log(5, "LocalePluginSettingReceiver", "Invalid bundle!", null);
		}
		else
			Logger.log(5, "LocalePluginSettingReceiver", "Invalid bundle!", null);
	}

}
