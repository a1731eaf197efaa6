/*
 * Robolectric tests that drive the main activity over a sample set of installed packages and check
 * which package names its list shows, in order, after switching sections, changing sort
 * preferences, searching, marking favourites, recreating fragment views, receiving a refresh
 * broadcast and tapping a row. Each test starts the activity itself, some only after writing
 * preferences or installing extra packages, because the list built on startup reads them. Every
 * assertion on SampleDevice.listed comes after a step that has already let the list update.
 */
package com.allarex.pksafety.activity.fragments;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allarex.pksafety.activity.MainActivity;
import com.allarex.pksafety.activity.SampleDevice;
import com.galsario.streamer.addon.knox.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.Collections;

import app.packages.core.model.DisabledPackage;
import app.packages.core.model.PackageInfo;
import io.realm.Realm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * RecyclerView creates child views only for rows that fit on screen, so the 1000dp height bounds
 * how many sample rows listed and getChildAt can reach.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PackageListsTest {
    /**
     * Set by each test through SampleDevice.start, after any preferences or packages that must
     * already be in place when the activity reads them.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before every test; tests that add packages of their own do so after this and before
        // start.
        SampleDevice.installSample();
    }

    @After
    public void tearDown() {
        SampleDevice.stop();
    }

    /**
     * Expands the toolbar's search action and types the query without submitting it (the false
     * argument), so the list must filter on text change alone; the item is returned so a caller
     * can later collapse it.
     */
    private MenuItem search(String query) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        return item;
    }

    /**
     * After selecting the tab the main looper is run until idle, so work the selection posts to
     * the main thread finishes before the caller reads the list.
     */
    private void bottomNavigation(int id) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(id);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Walks every section reachable from the drawer or the options menu and compares its full
     * list, order included.
     */
    @Test
    public void eachSectionListsItsPackages() {
        activity = SampleDevice.start();
        Object[][] sections = {
                {1, Arrays.asList("com.android.chrome", "org.example.notes", "org.example.off", "org.example.tracker")},
                {2, Arrays.asList("com.android.camera2", "com.facebook.katana")},
                {3, Arrays.asList("com.facebook.katana")},
                {4, Arrays.asList("org.example.notes", "org.example.off", "org.example.tracker")},
                {R.id.menu_show_startonboot, Arrays.asList("com.android.chrome")},
                {R.id.menu_show_startonboot_installed, Arrays.asList("com.android.chrome")},
                {R.id.menu_show_showdangerous, Arrays.asList("org.example.tracker")},
                {R.id.showsuspicious, Arrays.asList("org.example.notes")},
                {R.id.menu_show_largheap, Arrays.asList("com.android.chrome")},
                {R.id.menu_show_apps_native_libs, Arrays.asList("org.example.notes")},
        };
        for (Object[] section : sections) {
            int position = (Integer) section[0];
            // Entries below 100 are drawer positions for onDrawerItemSelected; resource ids are
            // far larger, so anything from 100 up is sent as an options-menu item with that id.
            // Example: entry 3 goes to the drawer, R.id.menu_show_largheap to
            // onOptionsItemSelected.
            if (position < 100) {
                activity.onDrawerItemSelected(null, position);
            } else {
                activity.onOptionsItemSelected(new RoboMenuItem(position));
            }
            // The message names the position or id so a failure shows which section differed.
            assertEquals("section " + position, section[1], SampleDevice.listed(activity));
        }
    }

    @Test
    public void listsFollowTheSortPreferences() {
        // Written before start so the list built on startup already uses them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("sort_items", "1").putString("sort_order", "1").commit();
        activity = SampleDevice.start();

        // With sort_items "1" and sort_order "1" the expected list is the six package names in
        // descending alphabetical order, tracker first and camera2 last.
        assertEquals(Arrays.asList("org.example.tracker", "org.example.off", "org.example.notes",
                "com.facebook.katana", "com.android.chrome", "com.android.camera2"), SampleDevice.listed(activity));
        bottomNavigation(R.id.navigation_disabled);
        // The disabled tab keeps the preference-driven order and, in the sample, holds a single
        // package.
        assertEquals(Arrays.asList("org.example.off"), SampleDevice.listed(activity));
    }

    /**
     * Reinstalls three sample packages with chosen install times and version codes, then checks
     * that sort keys "0" and "3" follow those fields and that order "1" reverses each.
     */
    @Test
    public void installDateAndVersionCodeSortsFollowTheInstalledPackages() {
        // the three packages from outside Play, in another order by install time and by version
        String[][] packages = {{"org.example.notes", "Notes", "2000", "10"},
                {"org.example.off", "Off", "1000", "30"}, {"org.example.tracker", "Tracker", "3000", "20"}};
        for (String[] p : packages) {
            android.content.pm.PackageInfo info = SampleDevice.info(p[0], p[1], 0);
            // Each row's third and fourth strings become firstInstallTime and versionCode: notes
            // 2000/10, off 1000/30, tracker 3000/20.
            info.firstInstallTime = Long.parseLong(p[2]);
            info.versionCode = Integer.parseInt(p[3]);
            SampleDevice.install(info, null);
        }
        activity = SampleDevice.start();
        // Traced from those values: "0"/"0" gives off, notes, tracker (install times 1000, 2000,
        // 3000); "3"/"0" gives notes, tracker, off (version codes 10, 20, 30); order "1" reverses
        // each.
        String[][] sorts = {
                {"0", "0", "org.example.off", "org.example.notes", "org.example.tracker"},
                {"0", "1", "org.example.tracker", "org.example.notes", "org.example.off"},
                {"3", "0", "org.example.notes", "org.example.tracker", "org.example.off"},
                {"3", "1", "org.example.off", "org.example.tracker", "org.example.notes"},
        };
        for (String[] sort : sorts) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("sort_items", sort[0]).putString("sort_order", sort[1]).commit();
            // The activity is already running, so after each preference change section 4 is
            // selected again to rebuild its list, which holds exactly these three packages.
            activity.onDrawerItemSelected(null, 4);
            // subList(2, 5) drops the two preference values and keeps the three expected names.
            assertEquals("sort " + sort[0] + " order " + sort[1],
                    Arrays.asList(sort).subList(2, 5), SampleDevice.listed(activity));
        }
    }

    /**
     * Search must match package names or labels whatever their case, and filter only within the
     * current section.
     */
    @Test
    public void searchKeepsNameOrLabelMatchesInAnyCaseWithinTheSection() {
        activity = SampleDevice.start();

        // Upper-case "CHR" still matches a lower-case package name, so matching ignores case.
        search("CHR");
        assertEquals(Arrays.asList("com.android.chrome"), SampleDevice.listed(activity));
        // Replacing the query filters the full section again: of the three org.example packages
        // only tracker contains "example.t".
        search("example.T");
        assertEquals(Arrays.asList("org.example.tracker"), SampleDevice.listed(activity));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.showsuspicious));
        // Lets the section switch finish on the main looper before searching inside it.
        shadowOf(getMainLooper()).idle();
        // Every org.example package contains "example", yet only notes belongs to this section, so
        // search cannot widen the list beyond the section.
        MenuItem item = search("example");
        assertEquals(Arrays.asList("org.example.notes"), SampleDevice.listed(activity));
        // Collapsing the search view ends the search; the list must stay on the suspicious section
        // rather than fall back to another one.
        item.collapseActionView();
        assertEquals(Arrays.asList("org.example.notes"), SampleDevice.listed(activity));
    }

    /**
     * Every package gets a settings row with the widget flag on, but only one is a favourite, so
     * the favourites tab must filter on the flag rather than on a row existing.
     */
    @Test
    public void favouritesListOnlyTheFavouriteRows() {
        Realm realm;
        activity = SampleDevice.start();
        realm = Realm.getDefaultInstance();
        // Realm writes need an open transaction; all rows are committed together before the tab is
        // opened.
        realm.beginTransaction();
        for (PackageInfo row : realm.where(PackageInfo.class).findAll()) {
            DisabledPackage settings = new DisabledPackage(row);
            settings.setFavorite(row.getPackageName().equals("com.android.chrome"));
            settings.setWidget(true);
            realm.copyToRealmOrUpdate(settings);
        }
        realm.commitTransaction();

        bottomNavigation(R.id.navigation_favourites);
        assertEquals(Arrays.asList("com.android.chrome"), SampleDevice.listed(activity));
        // The query matches a sample package that is not a favourite, and the list stays empty, so
        // search keeps to the tab.
        search("notes");
        assertEquals(Collections.emptyList(), SampleDevice.listed(activity));
    }

    /**
     * Detaching and reattaching the shown fragment recreates its view; the list must then reload
     * without doubling the rows it had already loaded.
     */
    @Test
    public void disabledAndFavouritesListEachPackageOnceWhenTheirViewIsMadeAgain() {
        activity = SampleDevice.start();
        SampleDevice.storeSettings("com.android.chrome", true, false);
        Object[][] sections = {
                {R.id.navigation_disabled, Arrays.asList("org.example.off")},
                {R.id.navigation_favourites, Arrays.asList("com.android.chrome")},
        };
        for (Object[] section : sections) {
            bottomNavigation((Integer) section[0]);
            FragmentManager fragments = activity.getSupportFragmentManager();
            Fragment shown = fragments.findFragmentById(R.id.container_body);
            // commitNow runs each transaction at once, so the view is torn down and rebuilt before
            // listed reads it.
            fragments.beginTransaction().detach(shown).commitNow();
            fragments.beginTransaction().attach(shown).commitNow();
            assertEquals("section " + section[0], section[1], SampleDevice.listed(activity));
        }
    }

    /**
     * One package row is deleted straight from Realm before the notify action is sent; the list
     * must reload from storage and drop from six sample packages to five.
     */
    @Test
    public void notifyBroadcastRefreshesTheList() {
        activity = SampleDevice.start();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(PackageInfo.class).equalTo("packageName", "org.example.off").findFirst().deleteFromRealm();
        realm.commitTransaction();

        activity.sendBroadcast(new Intent("com.ospolice.packagedisablerpro.notify"));

        assertEquals(5, SampleDevice.listed(activity).size());
    }

    /**
     * Tapping a row must start the detail activity with that row's package name and label as the
     * "packagename" and "name" extras.
     */
    @Test
    public void rowOpensThePackageDetail() {
        activity = SampleDevice.start();
        RecyclerView list = activity.findViewById(R.id.rv_recycler_view);

        // getChildAt counts laid-out child views, so index 1 is the second row on screen.
        list.getChildAt(1).performClick();

        // Robolectric records started activities instead of launching them; this returns and
        // removes the next recorded intent.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.allarex.pksafety.detailview.PackageDetailDialogActivity", detail.getComponent().getClassName());
        assertEquals("com.android.chrome", detail.getStringExtra("packagename"));
        assertEquals("Chrome", detail.getStringExtra("name"));
    }
}
