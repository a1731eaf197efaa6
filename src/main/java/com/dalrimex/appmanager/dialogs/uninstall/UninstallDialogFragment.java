/*
 * Handles the buttons of a confirmation dialog for removing this app itself. On the positive
 * button it first deactivates the app's device admin if that admin is active, then asks the system
 * to delete this app's own package. If no activity could be started, it shows an error toast
 * instead. initArguments fills in a default view-model class and key whenever the caller did not
 * supply them.
 */
package com.dalrimex.appmanager.dialogs.uninstall;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.dalrimex.appmanager.SamsungApplication;
import com.dalrimex.appmanager.receivers.AdminReceiver;
import com.dalrimex.appmanager.ui.deviceadmin.DeviceAdminActivity;
import com.dalrimex.view.Button;
import com.galsario.streamer.addon.knox.R;

import lib.core.app.BaseApplication;
import lib.core.app.util.Utils;
import shared.base.app.dialogs.uninstall.UninstallViewModel;
import shared.base.dialogs.DialogKeys;
import shared.base.dialogs.fragments.ViewModelDialogFragment;

/**
 * A dialog that asks the user to confirm uninstalling this application. On confirmation the
 * device admin is removed if it is active and the system uninstall screen is opened.
 */
public final class UninstallDialogFragment extends ViewModelDialogFragment<UninstallViewModel>
{
    @Override
    public void onButtonClick(final Button button)
    {
        // Only the positive button triggers any work, but every button, the positive one included,
        // is passed on to super afterwards.
        if(Button.POSITIVE.equals(button))
        {
            final Context context = requireContext();
            final Application application = (SamsungApplication) BaseApplication.instance;

            // Remove the device admin before uninstalling
            if(DeviceAdminActivity.isAdminActive(application))
            {
                // Android does not uninstall an app while its device admin is active, so the admin
                // is removed before the delete screen is opened.
                Utils.getSystemService(application, DevicePolicyManager.class)
                        .removeActiveAdmin(new ComponentName(application, AdminReceiver.class));
            }

            // Uninstall
            final Intent intent = new Intent(Intent.ACTION_DELETE);
            // The URI always names this app's own package, so the dialog can never target any
            // other app.
            intent.setData(Uri.parse("package:" + application.getPackageName()));
            // When this helper reports false, the user sees an error toast instead of the system
            // uninstall screen.
            if(!Utils.startActivity(context, intent))
            {
                Toast.makeText(application, R.string.error_uninstalling_app_manager, Toast.LENGTH_LONG).show();
            }
        }
        super.onButtonClick(button);
    }

    @Override
    public Bundle initArguments(final Bundle arguments)
    {
        // Each key is filled only when it is absent, so a view-model class or key supplied by the
        // caller is kept.
        if(!Utils.containsKey(arguments, "com.dalrimex.dialogs.extra.VIEW_MODEL_CLASS"))
        {
            arguments.putSerializable("com.dalrimex.dialogs.extra.VIEW_MODEL_CLASS", UninstallViewModel.class);
        }

        if(!Utils.containsKey(arguments, "com.dalrimex.dialogs.extra.VIEW_MODEL_KEY"))
        {
            // The key is derived from the view-model class together with a fixed number.
            final String key = DialogKeys.createViewModelKey(UninstallViewModel.class, 19);
            arguments.putString("com.dalrimex.dialogs.extra.VIEW_MODEL_KEY", key);
        }
        return arguments;
    }

    @Override
    public String getLogTag()
    {
        return "UninstallDialogFragment";
    }

    @Override
    public boolean shouldTrackScreen()
    {
        // Always returns true, so this dialog is tracked every time it is shown.
        return true;
    }
}
