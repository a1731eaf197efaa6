/*
 * Keeps each placed widget's settings in one private SharedPreferences file, under keys made by
 * key from a name and the widget id. Getters give defaults for widgets that have nothing saved
 * yet, so a new widget draws with the starting colour, the starting title and no applications.
 */
package lib.base.app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import com.galsario.streamer.addon.knox.R;

import lib.core.resources.StringResources;

import java.util.HashSet;
import java.util.Set;

/**
 * The settings of the placed widgets, each under its own keys ({@link #key}) in one preferences
 * file: the background colour and the title, which the configuration rows keep, and the chosen
 * applications.
 */
public class WidgetSettings {
  private static final String PREFERENCES_NAME = "com.dalrimex.appmanager.settings.ApplicationsWidgetSettings";

  public final Context context;

  public final SharedPreferences preferences;

  public WidgetSettings(final Context context) {
    this.context = context;
    // MODE_PRIVATE keeps the file to this app.
    preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
  }

  /**
   * The key of one setting of one widget, such as "title_12".
   */
  public static String key(final String friendlyKey, final int widgetId) {
    return friendlyKey + '_' + widgetId;
  }

  /**
   * The packages chosen for the widget; empty before any are.
   */
  public HashSet<String> getApplications(final int widgetId) {
    // A copy is returned, so callers can change it without touching the set the preferences hold.
    return new HashSet<>(preferences.getStringSet(key("applications", widgetId), new HashSet<>()));
  }

  public void setApplications(final int widgetId, final Set<String> packageNames) {
    // A copy of the caller's set is stored. apply writes it in the background.
    preferences.edit().putStringSet(key("applications", widgetId), new HashSet<>(packageNames)).apply();
  }

  /**
   * The colour, by default the one that the configuration row starts with.
   */
  public Integer getBackgroundColor(final int widgetId) {
    // The value is read as an int and boxed into the Integer return type.
    return preferences.getInt(key("background_color", widgetId), ContextCompat.getColor(context, R.color.black_26));
  }

  /**
   * The title, by default the text that the configuration row starts with.
   */
  public String getTitle(final int widgetId) {
    return preferences.getString(key("title", widgetId), StringResources.getString(context, R.string.enter_title));
  }
}
