/*
 * Lets the search action open freely. When the search closes, the adapter gets the fragment's full
 * packageItems list, which drops whatever filter the search applied.
 */
package com.allarex.pksafety.activity.fragments;

import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

/** Closing the search shows the whole list again. */
class FavouriteSearchListener implements MenuItemCompat.OnActionExpandListener {
    private final FavouritePackageListFragment fragment;

    FavouriteSearchListener(FavouritePackageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning false here would stop the search view from expanding.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        fragment.adapter.updateItems(fragment.packageItems);
        return true;
    }
}
