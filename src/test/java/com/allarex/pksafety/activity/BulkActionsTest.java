/*
 * Exercises the main screen's bulk menu actions on the sample device: enable all, the confirmed
 * bloatware action, settings export and import, and uninstall. setUp installs the sample packages
 * and grants the management and storage permissions before the screen starts. tearDown stops the
 * screen, so each test begins from a fresh screen whose package load has already finished. Actions
 * that show a progress dialog are awaited through awaitBulkAction before the package state is
 * read.
 */
package com.allarex.pksafety.activity;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.galsario.streamer.addon.knox.R;
import com.galsario.streamer.addon.knox.receivers.AdminReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.packages.core.model.DisabledPackage;
import io.realm.Realm;
import lib.core.concurrent.MainLooperWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BulkActionsTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        SampleDevice.installSample();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.samsung.android.knox.permission.KNOX_APP_MGMT",
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = SampleDevice.start();
    }

    @After
    public void tearDown() {
        SampleDevice.stop();
    }

    private boolean enabled(String packageName) {
        // Reads the enabled state through PackageDisabler's shared instance, not from the sample's
        // PackageInfo.
        return lib.device.core.policy.PackageDisabler.getInstance().isPackageEnabled(packageName, activity);
    }

    /** Waits for the bulk action's progress dialog to close; the toast flag is cleared by then. */
    private void awaitBulkAction() throws InterruptedException {
        MainLooperWait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Because the default is true, this check passes only if the flag was stored as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("disable_tost", true));
    }

    @Test
    public void enableAllEnablesTheDisabledPackages() throws InterruptedException {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.enableall));
        awaitBulkAction();

        // The sample installs this package disabled, so it is the one this action has to change.
        assertTrue(enabled("org.example.off"));
    }

    @Test
    public void confirmedBloatwareActionDisablesTheBloatware() throws InterruptedException {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.bloatware));
        // The action asks first; clicking the positive button of the latest alert confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitBulkAction();

        // Only the sample's bloatware package is turned off; the package that came from an
        // installer stays enabled.
        assertFalse(enabled("com.facebook.katana"));
        assertTrue(enabled("com.android.chrome"));
    }

    @Test
    public void exportedSettingsImportAgain() {
        // The row is stored with widget set and favourite cleared, so the import can be checked on
        // both flags.
        SampleDevice.storeSettings("com.android.chrome", false, true);
        Realm realm = Realm.getDefaultInstance();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        realm.beginTransaction();
        // Every settings row is deleted in its own transaction, so the row found afterwards can
        // only be one that the import wrote.
        realm.where(DisabledPackage.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.importxml));

        DisabledPackage imported = realm.where(DisabledPackage.class).findFirst();
        assertEquals("com.android.chrome", imported.getPackageName());
        assertTrue(imported.isWidget() && !imported.isFavorite());
    }

    @Test
    public void importWithoutAFileSaysSo() {
        // With the settings file gone, the import fails and reports this in a toast rather than
        // throwing.
        ExportPermissionCallback.settingsFile().delete();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.importxml));

        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("Import or export failed"));
    }

    @Test
    public void uninstallRemovesTheDeviceAdminFirst() {
        ComponentName admin = new ComponentName(activity, AdminReceiver.class);
        DevicePolicyManager devicePolicy = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The app is made an active device admin first. The menu action must remove that admin
        // before it asks for its own removal with ACTION_DELETE and a package: URI.
        shadowOf(devicePolicy).setActiveAdmin(admin);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.uninstall));

        assertFalse(devicePolicy.isAdminActive(admin));
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + activity.getPackageName(), uninstall.getDataString());
    }
}
