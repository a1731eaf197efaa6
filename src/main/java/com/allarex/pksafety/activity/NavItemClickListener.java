/*
 * Forwards a tapped drawer row's view and adapter position to the drawer's listener, then closes
 * the drawer panel. Long presses on rows do nothing.
 */
package com.allarex.pksafety.activity;

import android.view.View;

/** A tap on a drawer row selects its section and closes the drawer. */
class NavItemClickListener implements FragmentDrawer.RecyclerClickListener {
    private final FragmentDrawer drawer;

    NavItemClickListener(FragmentDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onItemClick(View view, int position) {
        drawer.drawerListener.onDrawerItemSelected(view, position);
        drawer.drawerLayout.closeDrawer(drawer.containerView);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }
}
