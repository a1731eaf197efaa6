package com.dalrimex.appmanager.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import b.t.l;

import com.galsario.streamer.addon.knox.R;

import d.b.c.c.Utils;
import d.b.c.d.i.ApplicationEntry;
import d.b.c.h.ApplicationClickListener;
import d.b.o.Callback;
import d.b.o.CallbackAware;

/**
 * Subclass of {@link Preference} for an application entry.
 */

public final class ApplicationPreference extends Preference implements CallbackAware<Callback<ApplicationEntry>>
{
	/**
	 * {@link Callback} set through {@link #setCallback(Callback)}.
	 */

	@Nullable
	public Callback<ApplicationEntry> callback;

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
		bindApplication(entry.label, entry.applicationInfo.packageName, entry.loadIcon(context.getPackageManager()));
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
	public void E(l holder)
	{
		// The click listener is attached only when the bound layout contains a preference_widget
		// frame.
		final View widgetFrame = holder.w(R.id.preference_widget);
		if(widgetFrame!=null)
			widgetFrame.setOnClickListener(new ApplicationClickListener(this));

		super.E(holder);
	}

	@Override
	public void setCallback(@Nullable Callback<ApplicationEntry> callback)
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
		G = R.layout.preference_application_entry;

		if(icon==null)
			T(R.mipmap.ic_launcher);
		else if(l!=icon)
		{
			l = icon;
			k = 0;
			x();
		}
		// When Utils.isEmpty reports the label empty, the missing_application string is used as
		// the title.
		if(Utils.isEmpty(label))
			X(R.string.missing_application);
		else
			Y(label);
		W(packageName);
	}
}
