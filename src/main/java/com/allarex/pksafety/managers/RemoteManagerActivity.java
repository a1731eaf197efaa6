/*
 * On every resume, this activity looks for the first installed package from a comma-separated list
 * held in AppController storage and asks DeviceUtils to activate it. It counts attempts in default
 * SharedPreferences under "retry_count". Once three attempts have been made, the next resume shows
 * an alert and resets the count to 0, so the cycle starts over. When none of the listed packages
 * is installed, it builds a prompt dialog with a skip checkbox, and shows it only while the stored
 * "dont_check_pdp_engine" flag is false.
 */
package com.allarex.pksafety.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.allarex.pksafety.app.AppController;
import com.allarex.pksafety.utils.DeviceUtils;
import com.allarex.pksafety.utils.PackageUtils;
import com.galsario.streamer.addon.knox.R;

public class RemoteManagerActivity extends Activity {
    /**
     * Set to this activity in onCreate; the alert and the stored-flag lookup both read it, so they
     * must not run before onCreate.
     */
    Context context;
    /**
     * Replaced by the checkbox of the newly inflated view each time showPdpEngineDialog runs, so
     * it always refers to the latest dialog built.
     */
    CheckBox skipCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_manager);
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check runs on every resume, not only on creation, so each return to this screen
        // counts as another activation attempt.
        checkPdpEngine();
    }

    private void checkPdpEngine() {
        String packageString = AppController.loadString(this, "PDP_ENGINE_PACKAGES");
        String packages[] = packageString.split(",");
        for (int i = 0; i < packages.length; i++) {
            if (PackageUtils.isPackageInstalled(packages[i], this)) {
                // Trace: stored counts 0, 1 and 2 each trigger activation and store 1, 2 and 3; at
                // 3 the alert is shown and 0 is stored.
                int retry_count = getRetryCount();

                if (retry_count < 3) {
                    retry_count++;
                    saveRetryCount(retry_count);
                    DeviceUtils.activatePackage(packages[i], this);
                } else {
                    DeviceUtils.showAlert(context, "Engine not activated", "Please start PDP Engine first\nIf problem persist please uninstall and re install the app");
                    saveRetryCount(0);
                }
                // Only the first installed package in list order is handled, and returning here
                // also skips the not-installed dialog below.
                return;
            }
        }

        // No supported PDP engine package is installed
        showPdpEngineDialog("PDP Engine not installed", "To support package disabling you must to install PDP Engine (PDP Engine needs Device Administrator permission.\n" +
                        "(android.permission.BIND_DEVICE_ADMIN)\n",
                AppController.loadString(this, "PDP_SERVICE_PATH"),
                AppController.loadString(this, "PDP_PREFERRED_PACKAGE"));
    }

    private void showPdpEngineDialog(String title, String message, final String pdpEnginePath, String preferredPackage) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_playstore_prompt, null);
        skipCheckBox = view.findViewById(R.id.skip_pdp_engine);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("Ok", new PositiveClickListener(this,pdpEnginePath));
        alertDialogBuilder.setNegativeButton("Cancel", new NegativeClickListener(this));

        // The dialog and its listeners are built either way; the stored flag only decides whether
        // it is shown.
        if(!AppController.loadBoolean(context,"dont_check_pdp_engine")){
            alertDialogBuilder.show();
        }
    }

    private int getRetryCount() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to 0 when no count has been saved yet.
        return settings.getInt("retry_count", 0);
    }

    private void saveRetryCount(int retry_count) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("retry_count", retry_count);
        // commit writes synchronously, so the new count is stored before activatePackage is
        // called.
        editor.commit();
    }


}
