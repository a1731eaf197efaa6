/*
 * Calls syncState on the drawer's toggle, reading the toggle field when the runnable runs rather
 * than when it is constructed.
 */
package com.allarex.pksafety.activity;

/** Shows the drawer toggle in the state of the drawer, once the drawer is laid out. */
class SyncStateRunnable implements Runnable {
    private final FragmentDrawer drawer;

    SyncStateRunnable(FragmentDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void run() {
        drawer.drawerToggle.syncState();
    }
}
