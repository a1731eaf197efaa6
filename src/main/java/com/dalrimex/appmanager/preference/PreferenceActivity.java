package com.dalrimex.appmanager.preference;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.dalrimex.appmanager.licensing.LicenseCheckerLifecycle;
import com.dalrimex.appmanager.ui.authentication.AuthenticationActivity;
import com.dalrimex.appmanager.ui.authentication.AuthenticationMode;
import com.galsario.streamer.addon.knox.R;

import base.common.app.ui.authentication.AuthenticationContract;
import d.b.c.h.AuthenticationResultCallback;
import d.b.c.h.LicenseCheckerFactory;
import lib.core.lazy.LazyValue;

/**
 * <p>Base settings activity that provides a {@link Toolbar} and a {@link LicenseCheckerLifecycle}
 * and asks for authentication when resumed.</p>
 */

public abstract class PreferenceActivity extends com.dalrimex.preference.PreferenceActivity
{

	/**
	 * {@link ActivityResultLauncher} to handle the result of {@link AuthenticationActivity}.
	 */

	public final ActivityResultLauncher<AuthenticationMode> authenticationLauncher = registerForActivityResult(new AuthenticationContract(), new AuthenticationResultCallback(this));

	/**
	 * {@link LazyValue} of the {@link LicenseCheckerLifecycle}, which is used to check for a
	 * valid license.
	 */

	public final LazyValue<LicenseCheckerLifecycle> licenseCheckerHolder = new LazyValue<>(new LicenseCheckerFactory(this));


	@Override
	public int getContentLayoutId()
	{
		return R.layout.activity_settings;
	}

	@Override
	public int getPrimaryContentId()
	{
		return R.id.primary_content;
	}

	/**
	 * Returns the instance held by licenseCheckerHolder, which is built through
	 * LicenseCheckerFactory.
	 */
	@Override
	public com.dalrimex.licensing.LicenseCheckerLifecycle getLicenseChecker()
	{
		return licenseCheckerHolder.get();
	}

	/**
	 * {@link Toolbar} of the activity.
	 */

	@BindView(R.id.toolbar)
	public Toolbar _toolbar;

	@Nullable
	@Override
	public Toolbar getToolbar()
	{
		return _toolbar;
	}

	@CallSuper
	@Override
	public void onBackPressed()
	{
		// Leaving from the task root sets the lock flag to false before the activity finishes.
		if (isTaskRoot())
			setLocked(false);

		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The flag is changed only when it is not already set, and then becomes true only if
		// authentication is not required.
		if(!isLocked())
			setLocked(!AuthenticationActivity.isAuthenticationRequired());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs after super.onResume on every resume, so returning to this screen launches
		// authentication again whenever either condition holds.
		if (isUnlocked() || !isLocked())
			authenticationLauncher.launch(AuthenticationMode.Authenticate,null);
	}

}
