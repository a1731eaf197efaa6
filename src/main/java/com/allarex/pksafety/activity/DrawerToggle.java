/*
 * Toolbar toggle for the navigation drawer. It keeps the activity to rebuild its menu and a second
 * toolbar to fade as the drawer moves.
 */
package com.allarex.pksafety.activity;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The drawer's toolbar button. Opening or closing the drawer rebuilds the options menu, and the
 * toolbar fades while the drawer slides over it.
 */
class DrawerToggle extends ActionBarDrawerToggle {
    private final Activity activity;
    private final Toolbar fadingToolbar;

    DrawerToggle(FragmentDrawer drawer, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                 int openRes, int closeRes, Toolbar fadingToolbar) {
        super(activity, drawerLayout, toolbar, openRes, closeRes);
        this.activity = activity;
        this.fadingToolbar = fadingToolbar;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The super calls keep the toggle icon in step with the drawer.
        super.onDrawerOpened(drawerView);
        // Rebuilding the menu lets its items follow whether the drawer is open.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        // slideOffset runs from 0 closed to 1 open, so alpha goes from 1 down to 0.5; half open
        // gives 0.75.
        fadingToolbar.setAlpha(1 - slideOffset / 2);
    }
}
