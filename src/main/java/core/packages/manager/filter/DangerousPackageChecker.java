/*
 * Tells whether a package name belongs to a fixed, built-in set of names, using one hash lookup.
 */
package core.packages.manager.filter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The bloatware list: preinstalled packages that the user can do without. The package database
 * gives them danger level 100, which the bloatware section lists.
 */
public class DangerousPackageChecker {
    private static final Set<String> BLOATWARE = new HashSet<>(Arrays.asList(
            "com.facebook.katana",
            "com.facebook.system",
            "com.facebook.appmanager",
            "com.facebook.services",
            "com.microsoft.skydrive",
            "com.netflix.partner.activation",
            "flipboard.boxer.app",
            "com.samsung.android.app.spage",
            "com.samsung.android.game.gamehome"));

    /**
     * Only an exact, case-sensitive match returns true; an unknown name or null returns false, and
     * no code in this class adds to or removes from the set.
     */
    public static boolean isDangerous(String packageName) {
        return BLOATWARE.contains(packageName);
    }
}
