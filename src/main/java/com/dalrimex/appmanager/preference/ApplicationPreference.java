package com.dalrimex.appmanager.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

import com.galsario.streamer.addon.knox.R;

import lib.core.app.util.Utils;
import lib.base.app.components.entries.ApplicationEntry;
import d.b.c.h.ApplicationClickListener;
import lib.base.fragment.OnPreferenceWidgetClickListener;
import d.b.o.CallbackAware;

/**
 * Subclass of {@link Preference} for an application entry.
 */

public final class ApplicationPreference extends Preference implements CallbackAware<OnPreferenceWidgetClickListener>
{
	/**
	 * {@link OnPreferenceWidgetClickListener} set through {@link #setCallback(OnPreferenceWidgetClickListener)}.
	 */

	@Nullable
	public OnPreferenceWidgetClickListener callback;

	/**
	 * Creates a new instance of {@link ApplicationPreference}.
	 *
	 * @param context {@link Context}.
	 * @param entry   {@link ApplicationEntry}.
	 */

	public ApplicationPreference(@NonNull Context context, @NonNull ApplicationEntry entry)
	{
		super(context, null);
		// Label, package name and icon all come from the entry, and the icon is loaded with the
		// context's package manager.
		bindApplication(Utils.asString(entry.label), entry.info.packageName, entry.info.loadIcon(context.getPackageManager()));
	}

	/**
	 * Creates a new instance of {@link ApplicationPreference}.
	 *
	 * @param context     {@link Context}.
	 * @param packageName The name of the package.
	 */

	public ApplicationPreference(@NonNull Context context, @Nullable String packageName)
	{
		super(context, null);
		// Only the package name is known here, so the launcher icon and the missing_application
		// title are used.
		bindApplication(null, packageName, null);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder)
	{
		// The click listener is attached only when the bound layout contains a preference_widget
		// frame.
		final View widgetFrame = holder.findViewById(R.id.preference_widget);
		if(widgetFrame!=null)
			widgetFrame.setOnClickListener(new ApplicationClickListener(this));

		super.onBindViewHolder(holder);
	}

	@Override
	public void setCallback(@Nullable OnPreferenceWidgetClickListener callback)
	{
		this.callback = callback;
	}

	/**
	 * Binds the application information to this preference.
	 *
	 * @param label       Name of the application.
	 * @param packageName Name of the package.
	 * @param icon        {@link Drawable}.
	 */

	public final void bindApplication(String label, String packageName, Drawable icon)
	{
		// The layout is set on every bind, so both constructors end up with the same entry layout.
		setLayoutResource(R.layout.preference_application_entry);

		if(icon==null)
			setIcon(R.mipmap.ic_launcher);
		else
		{
			setIcon(icon);
		}
		// When Utils.isEmpty reports the label empty, the missing_application string is used as
		// the title.
		if(Utils.isEmpty(label))
			setTitle(R.string.missing_application);
		else
			setTitle(label);
		setSummary(packageName);
	}
}
