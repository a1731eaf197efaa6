/*
 * Tells whether a package name is in a fixed private set of names, using one hash lookup.
 */
package core.packages.manager.filter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The core packages that the device cannot run without. They are left out of every list, so that
 * none of them is disabled from here.
 */
public class SystemPackageFilter {
    private static final Set<String> CORE_PACKAGES = new HashSet<>(Arrays.asList(
            "android",
            "com.android.systemui",
            "com.android.settings",
            "com.android.phone",
            "com.android.providers.settings",
            "com.android.packageinstaller",
            "com.google.android.packageinstaller"));

    /**
     * True only for an exact, case-sensitive match with one of the seven names; any other string,
     * null included, gives false.
     */
    public static boolean isFiltered(String packageName) {
        return CORE_PACKAGES.contains(packageName);
    }
}
