/*
 * Each public method reads one boolean from the default shared preferences through the private
 * helper, keyed by a string resource.
 */
package com.allarex.pksafety.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.galsario.streamer.addon.knox.R;

/**
 * The settings toggles for the sections of the package detail; each section shows unless the
 * user has switched it off.
 */
public class ComponentUtils {

    /**
     * The default of true keeps a section visible until its key has been written, for example on
     * first launch or after the preferences are cleared.
     */
    private static boolean show(Context context, int key) {
        // The keys come from resources, so they must match the keys in the preference XML. The
        // default file is the same one the settings fragment writes through the default preference
        // manager.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(key), true);
    }

    public static boolean showPermissions(Context context) {
        return show(context, R.string.key_show_permissions);
    }

    public static boolean showActivities(Context context) {
        return show(context, R.string.key_show_activities);
    }

    public static boolean showServices(Context context) {
        return show(context, R.string.key_show_services);
    }

    public static boolean showReceivers(Context context) {
        return show(context, R.string.key_show_receivers);
    }

    public static boolean showLibraries(Context context) {
        return show(context, R.string.key_show_libraries);
    }

    public static boolean showProviders(Context context) {
        return show(context, R.string.key_show_providers);
    }
}
