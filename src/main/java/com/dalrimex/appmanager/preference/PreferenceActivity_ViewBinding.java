/*
 * Binds the views of the PreferenceActivity layout by finding each in the source view, casting it
 * to its expected type and storing the toolbar on the activity.
 */
package com.dalrimex.appmanager.preference;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsario.streamer.addon.knox.R;

public class PreferenceActivity_ViewBinding implements Unbinder {
	public PreferenceActivity_ViewBinding(PreferenceActivity target, View source)
	{
		CoordinatorLayout coordinatorLayout = Utils.castView(source.findViewById(R.id.coordinator_layout), R.id.coordinator_layout, "field '_coordinatorLayout'", CoordinatorLayout.class);
		// Fills the field that getToolbar returns; the quoted field name is used in the error
		// raised when the view has the wrong type.
		target._toolbar = Utils.castView(source.findViewById(R.id.toolbar), R.id.toolbar, "field '_toolbar'", Toolbar.class);
	}

	@Override
	public void unbind()
	{
	}
}
