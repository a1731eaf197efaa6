/*
 * Holds int constants named for layouts; the fields are static but not final, so any code can
 * reassign them.
 */
package app.addon.remote;

public abstract class LayoutResIds {
    public static int ACTIVITY_CONFIG = 2131492892;
    public static int ACTIVITY_PREFERENCE_VIEW = 2131492893;
    public static int CONFIG_FRAGMENT = 2131492911;
}
