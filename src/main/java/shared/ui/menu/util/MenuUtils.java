/*
 * Static helpers for menus; the class cannot be instantiated.
 */
package shared.ui.menu.util;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Menu helpers.
 */
public final class MenuUtils {
    private MenuUtils() {
    }

    /**
     * A disabled item stays visible but cannot be chosen.
     */
    public static void setItemEnabled(final BottomNavigationView view, final int itemId, final boolean enabled) {
        view.getMenu().findItem(itemId).setEnabled(enabled);
    }
}
