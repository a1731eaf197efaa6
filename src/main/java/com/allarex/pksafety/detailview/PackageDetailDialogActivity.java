/*
 * Shows a dialog-styled screen of details for one installed package named in the launching
 * intent's extras. onCreate reads the package name and display name and finishes if either is
 * missing. It then loads an AppDetailInfo, looks up the stored PackageInfo and any DisabledPackage
 * settings row in the default Realm, wires the buttons to listener objects that receive this
 * activity, and fills the views through showPackageDetails. The Realm opened in onCreate stays
 * open until onDestroy, while saveSettings opens its own instance. The activity finishes itself
 * when it stops without window focus.
 */
package com.allarex.pksafety.detailview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allarex.pksafety.startup.LicenseChecker;
import com.allarex.pksafety.utils.ComponentUtils;
import com.allarex.pksafety.utils.DeviceUtils;
import com.allarex.pksafety.utils.PackageUtils;
import com.galsario.streamer.addon.knox.R;

import io.realm.Realm;
import io.realm.RealmQuery;

import core.packages.manager.filter.DangerousPackageChecker;
import app.packages.core.model.DisabledPackage;
import app.packages.core.model.PackageInfo;

public class PackageDetailDialogActivity extends FragmentActivity {
    Context context;
    /**
     * Replaced in onCreate by the "packagename" extra; the screen finishes if that extra is
     * missing or empty.
     */
    String packageName = "com.google.android.youtube";
    String appName = "";

    /**
     * Null until AppDetailInfo.fromPackage succeeds, and showPackageDetails returns at once while
     * it is null.
     */
    AppDetailInfo details = null;

    private long apkSize;
    private long dataSize;
    private Button runButton;
    private Button uninstallButton;
    private Button reportButton;
    private Button clearDataButton;
    /**
     * The stored record for the package, or null when none exists. It decides whether uninstall is
     * offered and is the source saveSettings copies into a new settings row.
     */
    private PackageInfo packageRecord = null;
    /**
     * The settings row for the package, read in onCreate and replaced or cleared by saveSettings;
     * null when no row is stored.
     */
    private DisabledPackage userSettings = null;
    private Realm realm = null;

    CheckBox widgetCheckBox;
    CheckBox favoriteCheckBox;
    CheckBox disableCheckBox;
    /**
     * Updated on every focus change, so onStop can tell whether the window still had focus when
     * the activity stopped.
     */
    private boolean windowFocused = false;

    /**
     * Each listener object is built with this activity when the activity is constructed, and all
     * eight are attached to their buttons in onCreate.
     */
    private final View.OnClickListener disableListener = new DisableClickListener(this);

    private final View.OnClickListener googleItListener = new GoogleItClickListener(this);

    private final View.OnClickListener runListener = new RunClickListener(this);

    private final View.OnClickListener uninstallListener = new UninstallClickListener(this);

    private final View.OnClickListener clearDataListener = new ClearDataClickListener(this);

    private final View.OnClickListener reportListener = new ReportClickListener(this);

    private final View.OnClickListener shareListener = new ShareClickListener(this);


    private final View.OnClickListener signatureListener = new SignatureClickListener(this);

    /**
     * Returns null for null, empty or unparsable input, and callers take null to mean there is
     * nothing to show. FROM_HTML_MODE_LEGACY needs API 24 (N), so older systems use the
     * one-argument form.
     */
    private static Spanned toSpanned(String s) {
        Spanned result = null;

        if (s != null && !s.isEmpty()) {

            try {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    result = Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    result = Html.fromHtml(s);
                }

            } catch (Exception ex) {

            }

        }
        return result;
    }

    private void showDontAskDialog(String message, String preferenceName) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_dont_ask_again);
        TextView messageView = (TextView) dialog.findViewById(R.id.textView_ask_message);
        messageView.setText(message);

        Button doNotButton = (Button) dialog.findViewById(R.id.button_dontask);
        doNotButton.setOnClickListener(new DontAskClickListener(this, dialog, preferenceName));

        dialog.show();
    }

    /**
     * Called from onCreate after the three boxes are found but before showPackageDetails sets
     * their states, so any of those setChecked calls that changes a box already reaches these
     * listeners.
     */
    private void bindCheckBoxListeners() {
        widgetCheckBox.setOnCheckedChangeListener(new WidgetCheckedListener(this));

        favoriteCheckBox.setOnCheckedChangeListener(new FavoriteCheckedListener(this));

        disableCheckBox.setOnCheckedChangeListener(new DisableCheckedListener(this));
    }

    /**
     * Returns the class name of the launch activity, or an empty string when the package has no
     * launch intent or the intent has no component; showPackageDetails disables the run button in
     * the empty case.
     */
    final String getLaunchActivityName() {
        String launchActivity = "";

        Intent i = getPackageManager().getLaunchIntentForPackage(packageName);

        if (i != null && i.getComponent() != null)
            launchActivity = i.getComponent().getClassName();

        return launchActivity;
    }

    /**
     * If either box is checked, a DisabledPackage built from packageRecord is upserted with both
     * flags. If both are clear, any existing row is deleted. Any exception is caught here, so the
     * caller never sees a failure.
     */
    final void saveSettings() {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            if (favoriteCheckBox.isChecked() || widgetCheckBox.isChecked()) {
                DisabledPackage userSettings = new DisabledPackage(this.packageRecord);
                userSettings.setFavorite(this.favoriteCheckBox.isChecked());
                userSettings.setWidget(this.widgetCheckBox.isChecked());
                // The stored row is kept, so that clearing both boxes later in the same dialog
                // removes it.
                this.userSettings = realm.copyToRealmOrUpdate(userSettings);
            } else if (this.userSettings != null) {
                // deleteFromRealm needs the write transaction begun above to be open.
                this.userSettings.deleteFromRealm();
                this.userSettings = null;
            }
            realm.commitTransaction();
            realm.close();
        }
        catch (Exception ex){

        }
    }

    private void setupDefaults() {
    }

    /**
     * Sends the package's certificate hash under the local action "show_certificate_match", so
     * only receivers in this process that are registered for that action get it, and then closes
     * the screen.
     */
    final void sendCertificateBroadcast() {
        Intent intent = new Intent("show_certificate_match");
        intent.putExtra("package_certificate", PackageUtils.getCertificateHash(packageName, this));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * Fills every section from details and the activity's state. An exception stops the filling
     * where it happens and leaves the remaining views at their layout defaults.
     */
    private void showPackageDetails() {
        try{
            if (details == null)
                return;

            ((TextView) findViewById(R.id.apk_size)).setText(DeviceUtils.formatSize(apkSize));


            ((TextView) findViewById(R.id.text_datasize)).setText(DeviceUtils.formatSize(dataSize));

            ((TextView) findViewById(R.id.app_details_installedon)).setText(details.getInstalledOn());

            ((TextView) findViewById(R.id.app_details_updatedon)).setText(details.getUpdatedOn());

            ((TextView) findViewById(R.id.app_details_version_name)).setText(details.getVersionName() + "\n");

            ((TextView) findViewById(R.id.app_details_version_code)).setText(details.getVersionCode() + "");

            ((TextView) findViewById(R.id.app_details_targetsdk)).setText(details.getTargetSdk() + "");

            ((TextView) findViewById(R.id.app_details_playstore_app)).setText(details.getPlayStoreApp() + "");

            ((TextView) findViewById(R.id.app_details_package)).setText(details.getPackageName());

            ((TextView) findViewById(R.id.app_details_package_path)).setText(details.getPackagePath());

            ((TextView) findViewById(R.id.apk_size)).setText(DeviceUtils.formatSize(LicenseChecker.getInstance(context).getApkSize(packageName)));

            ((TextView) findViewById(R.id.text_datasize)).setText(DeviceUtils.formatSize(LicenseChecker.getInstance(context).getDataSize(packageName)));

            /*************
             * create view to list all permissions from target package for user
             *************/
            if (ComponentUtils.showPermissions(context)) {
                TextView textView = (TextView) findViewById(R.id.permission_list);
                Spanned spanned = toSpanned(details.getPermissions());
                // Parsed text of length 0 or 1 counts as empty, so the list and its heading are
                // hidden; for example, a value that parses to a single newline hides the section.
                if (spanned != null && spanned.toString().length() > 1)
                    textView.setText(spanned);
                else
                    hideSections(findViewById(R.id.permission_list), findViewById(R.id.heading_permissions));

                // The click listener is attached whether the list was filled or hidden just above.
                textView.setOnClickListener(new PermissionListClickListener(this));

            } else {
                hideSections(findViewById(R.id.permission_list), findViewById(R.id.heading_permissions));
            }

            /*************
             * create view to list all activities from target package for user
             *************/
            if (ComponentUtils.showActivities(context)) {
                TextView activitiesText = (TextView) findViewById(R.id.activity_list);
                Spanned spanned = toSpanned(details.getActivities());
                if (spanned != null && spanned.toString().length() > 1)
                    activitiesText.setText(spanned);
                else
                    hideSections(findViewById(R.id.activity_list), findViewById(R.id.heading_activitys));

            } else {
                hideSections(findViewById(R.id.activity_list), findViewById(R.id.heading_activitys));
            }



            /*************
             * create view to list all SERVICES from target package for user
             *************/
            if (ComponentUtils.showServices(context)) {
                TextView serviceText = (TextView) findViewById(R.id.serverce_list);
                Spanned spanned = toSpanned(details.getServices());
                if (spanned != null && spanned.toString().length() > 1)
                    serviceText.setText(spanned);
                else
                    hideSections(findViewById(R.id.serverce_list), findViewById(R.id.heading_services));
            } else {
                hideSections(findViewById(R.id.serverce_list), findViewById(R.id.heading_services));
            }

            if (ComponentUtils.showReceivers(context)) {
                TextView receverText = (TextView) findViewById(R.id.recever_list);
                Spanned spanned = toSpanned(details.getReceivers());
                if (spanned != null && spanned.toString().length() > 1)
                    receverText.setText(spanned);
                else
                    hideSections(findViewById(R.id.recever_list), findViewById(R.id.heading_receivers));
            } else {
                hideSections(findViewById(R.id.recever_list), findViewById(R.id.heading_receivers));
            }

            /*************
             * SHARED LIBRARIES PROVIDED BY TARGET APP
             *************/
            if (ComponentUtils.showLibraries(context)) {
                TextView textView = (TextView) findViewById(R.id.shared_libraries_list);
                // Two plain strings are joined and shown without HTML parsing; the same
                // length-over-1 rule decides whether the section is hidden.
                String libraries = details.getLibraries() + details.getSharedLibraries();
                if (libraries != null && libraries.length() > 1)
                    textView.setText(libraries);
                else
                    hideSections(findViewById(R.id.shared_libraries_list), findViewById(R.id.heading_libraries));
            } else {
                hideSections(findViewById(R.id.shared_libraries_list), findViewById(R.id.heading_libraries));
            }

            /*************
             * SHARED CONTENT PROVIDER PROVIDED BY TARGET APP
             *************/
            if (ComponentUtils.showProviders(context)) {
                TextView textView = (TextView) findViewById(R.id.shared_content_provider_list);
                Spanned spanned = toSpanned(details.getProviders());
                if (spanned != null && spanned.toString().length() > 1)
                    textView.setText(spanned);
                else
                    hideSections(findViewById(R.id.shared_content_provider_list), findViewById(R.id.heading_provider));
            } else {
                hideSections(findViewById(R.id.shared_content_provider_list), findViewById(R.id.heading_provider));
            }

            /*************
             * SIGNATURE CERTIFICATE KEY FOR TARGET APP
             *************/
            TextView certificateText = (TextView) findViewById(R.id.application_certificate);
            // This view is never hidden; an empty or unparsable certificate leaves its layout text
            // in place.
            Spanned spanned = toSpanned(details.getCertificate());
            if (spanned != null && spanned.length() > 0)
                certificateText.setText(spanned);

            /*
            Disable run button if there is no activity which is launcher or main to start
             */
            if (!getLaunchActivityName().isEmpty()) {
                runButton.setEnabled(true);
            } else {
                runButton.setEnabled(false);
            }

            /*
            Disable uninstall if it is system app
             */
            if (packageRecord == null || packageRecord.getSystemApp() != 1) {
                // A missing record counts as a non-system app, so uninstall stays enabled; only
                // getSystemApp() equal to 1 disables it.
                uninstallButton.setEnabled(true);
            } else {
                uninstallButton.setEnabled(false);
            }

            // Without a stored settings record, the widget and favourite boxes keep their layout
            // defaults.
            if (userSettings != null) {
                widgetCheckBox.setChecked(userSettings.isWidget());
                favoriteCheckBox.setChecked(userSettings.isFavorite());
            }
            // Checked when the package is currently disabled; because the listeners are already
            // bound, a change in state here reaches DisableCheckedListener.
            disableCheckBox.setChecked(!PackageUtils.isPackageEnabled(packageName, context.getPackageManager()));

        }catch(Exception ex){

        }
    }

    /**
     * The wording depends on DangerousPackageChecker. For an unflagged package it asks whether the
     * app is bloatware and reports "Yes Bloatware"; for a flagged one it asks the reverse and
     * reports "Not Bloatware". The report listener receives that label and the reason field.
     */
    void showReportDialog(Context activity, String callType, String appName) {
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(activity);

        View view = inflater.inflate(R.layout.dialog_report_bloatware, null);


        EditText editText = (EditText) view.findViewById(R.id.editText_reason_bloatware);
        String question = "";
        String report = "";
        if (!DangerousPackageChecker.isDangerous(packageName)) {
            question = appName + " is a bloatware ?";
            report = "Yes Bloatware";
        } else {
            question = appName + " is not a bloatware ?";
            report = "Not Bloatware";
        }
        builder.setView(view);
        builder.setTitle(callType);
        builder.setMessage(question);

        builder.setNegativeButton("Cancel", new CancelReportListener(this));

        builder.setPositiveButton("Report Bloatware", new ReportBloatwareListener(this, report, editText));

        builder.show();
    }

    /**
     * Both views must exist; a missing id gives a NullPointerException, which the caller's catch
     * absorbs.
     */
    void hideSections(View el, View heading) {
        el.setVisibility(View.GONE);
        heading.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_package_detail_dialog);

        // Set before anything below passes context to Realm, LicenseChecker or ComponentUtils.
        context = this;

        TextView title = (TextView) findViewById(R.id.title);
        ImageView imageView = (ImageView) findViewById(R.id.header);

        widgetCheckBox = (CheckBox) findViewById(R.id.package_checkbox_widget);
        favoriteCheckBox = (CheckBox) findViewById(R.id.package_checkbox_favorite);
        disableCheckBox = (CheckBox) findViewById(R.id.package_checkbox_disable);
        try {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // A missing or empty package name closes the screen at once, and the display name
                // below is checked the same way.
                packageName = b.getString("packagename");
                if (packageName == null || packageName.isEmpty()) {
                    finish();
                    return;
                }

                appName = b.getString("name");
                if (appName == null || appName.isEmpty()) {
                    finish();
                    return;
                }

                title.setText(appName);

                Drawable icon = null;

                // If the icon cannot be loaded, the header keeps the image from the layout.
                try {
                    icon = getPackageManager().getApplicationIcon(packageName);
                    if (icon != null)
                        imageView.setImageDrawable(icon);
                } catch (Exception ex) {

                }

                try{
                    // If the details cannot be read, the screen closes before Realm is opened, so
                    // realm stays null for onDestroy.
                    details = AppDetailInfo.fromPackage(this, packageName);
                }
                catch(Exception ex){
                    finish();
                    return;
                }
                Realm.init(context);
                // This instance stays open while the activity lives, because packageRecord and
                // userSettings are read from it; onDestroy closes it.
                realm = Realm.getDefaultInstance();
                RealmQuery<PackageInfo> appQuery = realm.where(PackageInfo.class);
                appQuery.equalTo("packageName", packageName);
                // findFirst returns null when no row matches, and the code below accepts a null
                // record.
                packageRecord = appQuery.findFirst();

                RealmQuery<DisabledPackage> settingsQuery = realm.where(DisabledPackage.class);
                settingsQuery.equalTo("packageName", packageName);
                this.userSettings = settingsQuery.findFirst();

                Button disableButton = (Button) findViewById(R.id.app_details_button_disable);
                disableButton.setOnClickListener(disableListener);

                Button googleButton = (Button) findViewById(R.id.app_details_button_googleit);
                googleButton.setOnClickListener(googleItListener);

                runButton = (Button) findViewById(R.id.app_details_button_run);
                runButton.setOnClickListener(runListener);

                uninstallButton = (Button) findViewById(R.id.app_details_button_uninstall);
                uninstallButton.setOnClickListener(uninstallListener);

                Button reportAsButton = (Button) findViewById(R.id.app_details_button_reportas);

                Button shareButton = (Button) findViewById(R.id.app_details_button_share_details);
                shareButton.setOnClickListener(shareListener);

                Button signatureButton = (Button) findViewById(R.id.app_details_signature);
                signatureButton.setOnClickListener(signatureListener);

                clearDataButton = (Button) findViewById(R.id.app_details_button_clear_data);
                clearDataButton.setOnClickListener(clearDataListener);

                reportButton = (Button) findViewById(R.id.app_details_button_reportas);
                reportButton.setOnClickListener(reportListener);

                bindCheckBoxListeners();
                showPackageDetails();
                setupDefaults();
            } else {
                finish();
            }
        } catch (Throwable th) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // realm is null when onCreate finished early or failed before opening Realm.
        if (realm != null)
            realm.close();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishes the activity on stop unless the window still reported focus at that moment.
        if (!windowFocused)
            finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.windowFocused = hasFocus;
    }
}
