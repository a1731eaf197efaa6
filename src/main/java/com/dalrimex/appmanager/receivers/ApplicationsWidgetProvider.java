package com.dalrimex.appmanager.receivers;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;

import d.b.c.i.BaseWidgetProvider;
import d.b.c.l.WidgetHelper;

/**
 * {@link BaseWidgetProvider} extension for Installed Applications widgets.
 */

public final class ApplicationsWidgetProvider extends BaseWidgetProvider<WidgetHelper>
{
	/**
	 * Returns an array of {@link Integer} id's for all {@link ApplicationsWidgetProvider} widgets.
	 *
	 * @param context {@link Context}.
	 * @return Array of {@link Integer} id's.
	 */

	public static int[] getWidgetIds(@NonNull Context context)
	{
		// Ids of every placed widget bound to this provider; the array is empty when none exist.
		return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, ApplicationsWidgetProvider.class));
	}

	/**
	 * {@link WidgetHelper}.
	 */

	public WidgetHelper widgetHelper;

	/**
	 * Lock guarding the creation of {@link #widgetHelper}.
	 */

	public final Object lock = new Object();

	@NonNull
	public WidgetHelper getWidgetHelper(@NonNull Context context)
	{
		//Lazily initialize the WidgetHelper and synchronize to prevent multiple helper from being
		//created.
		synchronized(lock)
		{
			// Created at most once per provider instance, with the context passed on the first
			// call.
			if(widgetHelper==null)
				widgetHelper = new WidgetHelper(context);
		}

		// Read outside the lock; on this thread it is non-null, because the check above ran first.
		return widgetHelper;
	}

	@Override
	@NonNull
	public String getLogTag()
	{
		return "ApplicationsWidgetProvider";
	}

}
