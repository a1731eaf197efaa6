/*
 * Reads a plug-in setting from a bundle. isBundle checks that the action string is present;
 * fromBundle turns that string into a PluginAction and, for Application, builds the subclass that
 * reads more extras. isValid then requires a known action and whatever isComplete asks. Call
 * isBundle before fromBundle, since fromBundle reads the action name without checking it.
 */
package d.b.c.m.o;

import android.os.Bundle;

import com.dalrimex.appmanager.ui.plugins.PluginAction;

import d.b.c.m.o.d.ApplicationPluginSetting;

/**
 * A Locale/Tasker plug-in setting as its bundle holds it: the action, and what the action's own
 * setting adds.
 */
public class PluginSetting {
  public static final String EXTRA_ACTION = "com.dalrimex.appmanager.extra.ACTION";

  public final PluginAction action;

  public PluginSetting(final PluginAction action) {
    this.action = action;
  }

  public static boolean isBundle(final Bundle bundle) {
    return bundle != null && bundle.getString(EXTRA_ACTION) != null;
  }

  public static PluginSetting fromBundle(final Bundle bundle) {
    final PluginAction action;
    try {
      // Enum.valueOf throws IllegalArgumentException for a name that is not a constant.
      action = PluginAction.valueOf(bundle.getString(EXTRA_ACTION));
    } catch (final IllegalArgumentException exception) {
      // An unknown action name still gives a setting, but with a null action, which isValid
      // rejects.
      return new PluginSetting(null);
    }
    return action == PluginAction.Application ? new ApplicationPluginSetting(bundle) : new PluginSetting(action);
  }

  public static boolean isValid(final PluginSetting setting) {
    // The null checks come first so that isComplete is only called on a setting whose action is
    // known.
    return setting != null && setting.action != null && setting.isComplete();
  }

  /**
   * Whether the setting holds all that its action needs.
   */
  protected boolean isComplete() {
    return true;
  }
}
