/*
 * Configures one app widget. On creation it copies the widget's stored applications, background
 * colour and title from WidgetSettings into a ConfigureWidgetViewModel. It also loads the current
 * wallpaper into that same view model and, on first creation only, places a WidgetPreviewFragment
 * in the preview container. The editable preferences come from the ConfigureWidgetSettingsFragment
 * built by createFragment, which requests the same view model class from this activity. Wallpaper
 * loading needs the storage read permission: when it is missing, loadWallpaper asks for it and
 * stops, and onRequestPermissionsResult calls loadWallpaper again once the request is granted.
 */
package com.dalrimex.appmanager.ui.widget.configure;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.galsario.streamer.addon.knox.R;

import lib.base.app.activities.BaseWidgetActivity;
import lib.core.app.util.Utils;
import lib.base.app.dialogs.applications.SelectApplicationsDialogViewModel;
import lib.base.app.lifecycle.LifecycleHelper;
import lib.base.app.settings.WidgetSettings;
import lib.base.app.ui.widget.configure.ConfigureWidgetViewModel;
import lib.base.app.ui.widget.configure.WidgetPreviewFragment;
import lib.base.dialog.DialogViewModels;
import base.common.fragments.BasePreferenceFragment;
import lib.core.logging.Logger;
import androidx.fragment.app.FragmentTransaction;

public final class ConfigureWidgetActivity extends BaseWidgetActivity<WidgetSettings>
{
    /**
     * Reads the stored per-widget values keyed by appWidgetId; it is created in onCreate, so it is
     * null before then.
     */
    public WidgetSettings widgetSettings;
    /**
     * Holds the values being edited plus the wallpaper. loadWallpaper writes into it, so it must
     * be assigned before that call, as onCreate does.
     */
    public ConfigureWidgetViewModel viewModel;

    /**
     * Always sets the FROM_LAUNCHER extra to false. The widget id goes under the key the platform
     * uses for it, so this screen reads it in the same way in both cases.
     */
    public static Intent createIntent(final Context context, final int widgetId)
    {
        return new Intent(context, ConfigureWidgetActivity.class)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                .putExtra("com.dalrimex.appmanager.extra.FROM_LAUNCHER", false);
    }

    /**
     * Creates an instance of the {@link ConfigureWidgetSettingsFragment} and sets the target widget ID.
     *
     * @return A new instance of the {@link ConfigureWidgetSettingsFragment}.
     */
    @Override
    public BasePreferenceFragment createFragment()
    {
        // The fragment gets the widget id through its arguments under the same key the intent
        // uses.
        ConfigureWidgetSettingsFragment fragment = new ConfigureWidgetSettingsFragment();
        // Pass the widget ID
        Bundle arguments = new Bundle(1);
        arguments.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_configure_widget;
    }

    @Override
    public int getContentViewId()
    {
        return R.id.primary_content;
    }

    @SuppressLint("MissingPermission")
    public final void loadWallpaper()
    {
        boolean shouldLoadWallpaper = true;
        // READ_EXTERNAL_STORAGE need to be granted to read using wallpaper manager
        if (!Utils.isEmpty(Manifest.permission.READ_EXTERNAL_STORAGE)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // Show a snackbar explaining to the user why this permission is required
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                final Snackbar snackbar = Snackbar.make(
                        findViewById(R.id.root_layout),
                        R.string.error_storage_permission_required_to_display_wallpaper,
                        Snackbar.LENGTH_INDEFINITE
                );
                // Request code 1 is the value onRequestPermissionsResult matches on, so tapping
                // Retry leads back into loadWallpaper when the user grants the permission.
                snackbar.setAction(R.string.retry,
                        view -> requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1));
                snackbar.show();
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // With no rationale to show, the system dialog opens straight away with the same
                // request code 1.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
            // Reached whenever the permission is missing, including below API 23 (M), where
            // neither request branch runs. The wallpaper is then only read by a later call.
            shouldLoadWallpaper = false;
        }
        if (shouldLoadWallpaper)
        {
            try
            {
                // getFastDrawable can throw SecurityException. It is caught below and logged at
                // INFO, which leaves viewModel.wallpaper at whatever value it already held.
                Drawable wallpaper = WallpaperManager.getInstance(this).getFastDrawable();
                viewModel.wallpaper.setValue(wallpaper);
            }
            catch (SecurityException e)
            {
                Logger.log(Log.INFO, "ConfigureWidgetActivity", "Failed to get wallpaper", e);
            }
        }
    }

    @Override
    public String getLogTag()
    {
        return "ConfigureWidgetActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.widgetSettings = new WidgetSettings(this);

        this.viewModel = Utils.getViewModel(this, ConfigureWidgetViewModel.class);

        this.viewModel.selectedApplications.observe(this, selectedApplications ->
        {
        });

        // The four values are seeded from storage for appWidgetId, so the settings fragment and
        // any observers start from the saved state rather than from defaults.
        this.viewModel.selectedApplications.setValue(this.widgetSettings.getApplications(this.appWidgetId));
        this.viewModel.backgroundColor.setValue(this.widgetSettings.getBackgroundColor(this.appWidgetId));
        this.viewModel.title.setValue(this.widgetSettings.getTitle(this.appWidgetId));
        this.viewModel.widgetId.setValue(this.appWidgetId);

        // Runs only after viewModel is assigned, because it writes viewModel.wallpaper.
        this.loadWallpaper();

        DialogViewModels.get(this, SelectApplicationsDialogViewModel.class, 12).selectedApplications.observe(this, applications ->
        {
        });

        // After recreation the fragment manager restores the preview fragment itself. Adding a new
        // one only on first creation keeps the restored instance from being replaced.
        if (savedInstanceState == null)
        {
            FragmentManager fm = this.getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.widget_preview, new WidgetPreviewFragment());
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onPause()
    {
        LifecycleHelper.onPause(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        if (1 == requestCode)
        {
            // The platform delivers an empty result array when the request is cancelled, and that
            // counts as a denial because the flag then starts false. Example: [GRANTED] keeps it
            // true and reloads the wallpaper, while [GRANTED, DENIED] breaks out with false and
            // shows the snackbar.
            boolean permissionsGranted = grantResults.length >= 1;
            for (int grantResult : grantResults)
            {
                if (grantResult != PackageManager.PERMISSION_GRANTED)
                {
                    permissionsGranted = false;
                    break;
                }
            }

            if (permissionsGranted)
            {
                this.loadWallpaper();
            }
            else
            {
                final Snackbar snackbar = Snackbar.make(
                        findViewById(R.id.root_layout),
                        R.string.error_external_storage_unavailable,
                        Snackbar.LENGTH_SHORT
                );
                snackbar.show();
            }
        }
        // Forwarded for every request code, including ones this method has already handled.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
