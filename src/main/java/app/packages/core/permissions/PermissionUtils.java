/*
 * Tells platform permissions from app-defined ones by their name prefix alone; a null name throws.
 */
package app.packages.core.permissions;

public class PermissionUtils {

    /** True for a permission of the platform, named android.permission.*. */
    public static boolean isStandardPermission(String permission) {
        return permission.startsWith("android.permission.");
    }
}
