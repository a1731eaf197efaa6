/*
 * Maps each bottom-navigation item to a section code that is passed to MainActivity.showSection.
 * The all, disabled and favourites items pass 100, 101 and 102.
 */
package com.allarex.pksafety.activity;

import android.view.MenuItem;

import com.galsario.streamer.addon.knox.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/** The bottom navigation: all packages, disabled packages, favourites. */
class NavigationSelectListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    private final MainActivity activity;

    NavigationSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.navigation_all) {
            activity.showSection(100);
        } else if (id == R.id.navigation_disabled) {
            activity.showSection(101);
        } else if (id == R.id.navigation_favourites) {
            activity.showSection(102);
        }
        // Returning true marks the tapped item as selected. This holds even for an id outside the
        // three, where no section changes.
        return true;
    }
}
