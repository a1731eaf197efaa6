/*
 * Checks the main screen on the sample device. It covers the first package load into Realm and the
 * sections reached through the drawer, bottom navigation and menu. It also covers refresh, the
 * hide-system setting, the login toast and the same-certificate list. Each test starts the screen
 * through SampleDevice, which finishes the load before returning. Stored rows are read back with
 * stored, and shown rows with listed.
 */
package com.allarex.pksafety.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allarex.pksafety.activity.fragments.FavouritePackageListFragment;
import com.allarex.pksafety.settings.SettingsActivity;
import com.allarex.pksafety.utils.PackageUtils;
import com.galsario.streamer.addon.knox.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.packages.core.model.PackageInfo;
import io.realm.Realm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        SampleDevice.installSample();
    }

    @After
    public void tearDown() {
        SampleDevice.stop();
    }

    /**
     * Returns the names of stored package rows whose int field equals value, sorted so the
     * comparison does not depend on load order.
     */
    private static List<String> stored(String field, int value) {
        List<String> names = new ArrayList<>();
        for (PackageInfo row : Realm.getDefaultInstance().where(PackageInfo.class)
                .equalTo(field, value).sort("packageName", io.realm.Sort.ASCENDING).findAll()) {
            names.add(row.getPackageName());
        }
        return names;
    }

    @Test
    public void firstStartLoadsTheInstalledPackagesAndListsThemAll() {
        MainActivity activity = SampleDevice.start();

        // The two FLAG_SYSTEM packages share one appType, the package with an installer gets
        // another, and the three without an installer get a third. The core SystemUI package
        // appears under none of them.
        assertEquals(Arrays.asList("com.android.camera2", "com.facebook.katana"), stored("appType", 1));
        assertEquals(Arrays.asList("com.android.chrome"), stored("appType", 2));
        assertEquals(Arrays.asList("org.example.notes", "org.example.off", "org.example.tracker"), stored("appType", 3));
        assertEquals(Arrays.asList("com.facebook.katana"), stored("appCategory", 100));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("database_initialised_v1", false));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("All packages", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("com.android.camera2", "com.android.chrome", "com.facebook.katana",
                "org.example.notes", "org.example.off", "org.example.tracker"), SampleDevice.listed(activity));
    }

    @Test
    public void drawerBottomNavigationAndMenuSwitchSections() {
        MainActivity activity = SampleDevice.start();

        RecyclerView drawer = activity.findViewById(R.id.fragment_navigation_drawer);
        View row = drawer.getChildAt(2);
        assertEquals("System", ((TextView) row).getText().toString());
        // The tap is sent as a down and an up at the same point inside the row, 50 ms apart.
        drawer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getX() + 5, row.getY() + 5, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, row.getX() + 5, row.getY() + 5, 0));
        assertEquals("System", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("com.android.camera2", "com.facebook.katana"), SampleDevice.listed(activity));

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_favourites);
        // The bottom navigation's fragment change is posted, so the looper runs before the title
        // and fragment are checked.
        shadowOf(getMainLooper()).idle();
        assertEquals("Favourites", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body)
                instanceof FavouritePackageListFragment);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_show_largheap));
        assertEquals("Large heap", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("com.android.chrome"), SampleDevice.listed(activity));

        // Drawer position 11 is selected directly; the test checks only that this opens the
        // settings screen.
        activity.onDrawerItemSelected(null, 11);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshReloadsThePackageDatabase() {
        MainActivity activity = SampleDevice.start();
        // A package installed after the first load is not in the database until refresh loads it
        // again.
        SampleDevice.install(SampleDevice.info("org.example.maps", "Maps", 0), null);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.allpackages_refresh));

        assertTrue(SampleDevice.listed(activity).contains("org.example.maps"));
    }

    @Test
    public void hiddenSystemPackagesAreNotLoaded() {
        // commit writes synchronously, so the setting is in place before the screen's first load
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putBoolean("hide_system_packages", true).commit();

        SampleDevice.start();

        // With the setting on, nothing is stored under the appType that the system packages get.
        assertEquals(new ArrayList<String>(), stored("appType", 1));
    }

    @Test
    public void loginShowsItsToast() {
        SampleDevice.start().onClickLogin(null);

        assertEquals("Login Clicked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void certificateFromTheDetailListsThePackagesSignedWithIt() {
        MainActivity activity = SampleDevice.start();
        // Every sample signature is made from the package name's bytes, so this hash matches this
        // package only.
        String certificate = PackageUtils.getCertificateHash("com.android.chrome", activity);

        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("show_certificate_match").putExtra("package_certificate", certificate));
        // Local broadcasts are delivered through the main looper, so it is idled before the title
        // is read.
        shadowOf(getMainLooper()).idle();

        assertEquals("Same certificate", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("com.android.chrome"), SampleDevice.listed(activity));
    }
}
