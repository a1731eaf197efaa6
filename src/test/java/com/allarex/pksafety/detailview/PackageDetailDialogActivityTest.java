/*
 * Tests for the package detail dialog opened by tapping a row in the main list: its header fields,
 * disabling, the favourite and widget settings row, the same-certificate list, the report dialog,
 * the missing-extra guard and the behaviour without the management permission. setUp installs the
 * sample, grants one permission and starts the main activity, which each test uses to open the
 * detail through the real intent or to read the list afterwards.
 */
package com.allarex.pksafety.detailview;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allarex.pksafety.activity.MainActivity;
import com.allarex.pksafety.activity.SampleDevice;
import com.allarex.pksafety.utils.PackageUtils;
import com.galsario.streamer.addon.knox.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import app.packages.core.model.DisabledPackage;
import io.realm.Realm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets the recycler view lay out every row that openFromMainScreen may tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PackageDetailDialogActivityTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        SampleDevice.installSample();
        // Granted before start; the last test revokes it again before opening the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.samsung.android.knox.permission.KNOX_APP_MGMT");
        main = SampleDevice.start();
    }

    @After
    public void tearDown() {
        SampleDevice.stop();
    }

    private static String text(PackageDetailDialogActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** Taps the row of the package in the main list and opens the detail that it starts. */
    private PackageDetailDialogActivity openFromMainScreen(int row) {
        ((RecyclerView) main.findViewById(R.id.rv_recycler_view)).getChildAt(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The detail is built from the very intent the row tap produced, so its extras are exactly
        // what the main screen sends.
        return Robolectric.buildActivity(PackageDetailDialogActivity.class, intent).setup().get();
    }

    @Test
    public void detailOpensFromTheMainScreenAndDisablingShowsInTheDisabledList() {
        // The assertions below describe the sample package on row 1: label, name, store flag,
        // requested permissions and certificate line.
        PackageDetailDialogActivity detail = openFromMainScreen(1);

        assertEquals("Chrome", text(detail, R.id.title));
        assertEquals("com.android.chrome", text(detail, R.id.app_details_package));
        assertEquals("true", text(detail, R.id.app_details_playstore_app));
        assertTrue(text(detail, R.id.permission_list).contains("android.permission.RECEIVE_BOOT_COMPLETED"));
        // Only the prefix is checked; the digest after it comes from the sample certificate.
        assertTrue(text(detail, R.id.application_certificate).startsWith("SHA-256: "));

        ((CheckBox) detail.findViewById(R.id.package_checkbox_disable)).performClick();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_disabled);
        // Idling lets the tab switch load the disabled list; the checkbox click must already have
        // taken effect by then.
        shadowOf(getMainLooper()).idle();

        // The newly disabled package now appears next to the one the sample already lists as
        // disabled, in name order.
        assertEquals(Arrays.asList("com.android.chrome", "org.example.off"), SampleDevice.listed(main));
    }

    /**
     * Checking favourite and widget creates one DisabledPackage row with both flags; clearing both
     * must delete the row rather than keep one with both flags false.
     */
    @Test
    public void settingsRowIsStoredAndRemovedInTheSameDialog() {
        PackageDetailDialogActivity detail = openFromMainScreen(1);
        CheckBox favourite = detail.findViewById(R.id.package_checkbox_favorite);
        CheckBox widget = detail.findViewById(R.id.package_checkbox_widget);

        favourite.performClick();
        widget.performClick();
        // findFirst is enough because only this dialog has written settings rows in this test.
        DisabledPackage stored = Realm.getDefaultInstance().where(DisabledPackage.class).findFirst();
        assertTrue(stored.isFavorite() && stored.isWidget());

        favourite.performClick();
        widget.performClick();
        assertEquals(0, Realm.getDefaultInstance().where(DisabledPackage.class).findAll().size());
    }

    /**
     * Tapping the signature field switches the main activity to a list titled "Same certificate";
     * in the sample only the package itself has that certificate.
     */
    @Test
    public void signatureListsThePackagesWithTheSameCertificate() {
        openFromMainScreen(1).findViewById(R.id.app_details_signature).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals("Same certificate", main.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("com.android.chrome"), SampleDevice.listed(main));
    }

    @Test
    public void reportAsksAboutTheListingAndPermissionListOpensItsDetails() {
        PackageDetailDialogActivity detail = openFromMainScreen(1);

        detail.findViewById(R.id.app_details_button_reportas).performClick();
        // The report button asks for confirmation with a message built from the label;
        // ShadowAlertDialog returns the most recently shown dialog.
        assertEquals("Chrome is a bloatware ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        detail.findViewById(R.id.permission_list).performClick();
        // The permission list starts PermissionDetailsActivity from the detail activity, not from
        // the main one.
        assertEquals(PermissionDetailsActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * An intent with "packagename" but no "name" extra must make the dialog finish during setup.
     */
    @Test
    public void missingExtraClosesTheDialog() {
        Intent intent = new Intent(main, PackageDetailDialogActivity.class).putExtra("packagename", "com.android.chrome");

        assertTrue(Robolectric.buildActivity(PackageDetailDialogActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void withoutTheKnoxPermissionDisablingLeavesThePackageEnabled() {
        // Revokes the grant from setUp before the dialog opens, so the disable click must leave
        // the package enabled.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("com.samsung.android.knox.permission.KNOX_APP_MGMT");

        ((CheckBox) openFromMainScreen(1).findViewById(R.id.package_checkbox_disable)).performClick();

        assertTrue(PackageUtils.isPackageEnabled("com.android.chrome", main.getPackageManager()));
    }
}
