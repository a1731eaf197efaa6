/*
 * Builds the RemoteViews of the app manager's widgets from the per-widget settings this class
 * inherits. update builds one view tree per widget id through createRemoteViews and adds a pending
 * intent to each button. createRemoteViews alone is also used for the preview, so there the
 * buttons have labels but no click action. ACTIONS and BUTTONS are parallel arrays, so the button
 * at index i runs the action at index i.
 */
package d.b.c.l;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.dalrimex.appmanager.settings.WidgetAction;
import com.dalrimex.appmanager.ui.widget.action.HandleWidgetActionActivity;
import com.galsario.streamer.addon.knox.R;

import lib.base.app.components.entries.ApplicationEntry;
import lib.base.app.settings.WidgetSettings;
import lib.core.app.components.PackageMonitor;

import java.util.Collection;
import java.util.TreeSet;

/**
 * Draws the app manager's widgets from their {@link WidgetSettings}: the title on the background
 * colour, the chosen applications and a button for each action.
 */
public class WidgetHelper extends WidgetSettings {
  /**
   * Must keep the same length and order as BUTTONS; both loops below index the two arrays
   * together.
   */
  private static final WidgetAction[] ACTIONS = {WidgetAction.Disable, WidgetAction.Enable, WidgetAction.Toggle};

  private static final int[] BUTTONS = {R.id.widget_disable, R.id.widget_enable, R.id.widget_toggle};

  public WidgetHelper(final Context context) {
    super(context);
  }

  /**
   * Redraws the widgets; each button opens {@link HandleWidgetActionActivity} for its action.
   */
  public void update(final AppWidgetManager manager, final int[] widgetIds) {
    for (final int widgetId : widgetIds) {
      final RemoteViews views = createRemoteViews(getTitle(widgetId), getBackgroundColor(widgetId), getApplications(widgetId));
      for (int i = 0; i < ACTIONS.length; i++) {
        // Click intents are added here rather than in createRemoteViews, so that the preview's
        // buttons stay inert.
        views.setOnClickPendingIntent(BUTTONS[i], HandleWidgetActionActivity.createPendingIntent(context, widgetId, ACTIONS[i]));
      }
      manager.updateAppWidget(widgetId, views);
    }
  }

  /**
   * The widget with these settings, its buttons doing nothing yet: the applications by label,
   * those no longer installed by package name.
   */
  public RemoteViews createRemoteViews(final String title, final int backgroundColor, final Collection<String> packageNames) {
    // The case-insensitive TreeSet sorts the lines and drops duplicates. Two labels that differ
    // only in case, such as "Mail" and "mail", show as one line.
    final TreeSet<String> labels = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    for (final String packageName : packageNames) {
      // A package that is no longer installed gets no entry, so its raw package name is listed
      // instead.
      final ApplicationEntry entry = PackageMonitor.createEntry(context, packageName, false);
      labels.add(entry == null ? packageName : String.valueOf(entry.label));
    }
    final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appmanager_widget);
    // setBackgroundColor is called on the layout view by name through RemoteViews.
    views.setInt(R.id.widget_layout, "setBackgroundColor", backgroundColor);
    views.setTextViewText(R.id.widget_title, title);
    // For labels "beta" and "Alpha" the text is "Alpha\nbeta". With no packages, the
    // no_applications string is shown.
    views.setTextViewText(R.id.widget_applications, labels.isEmpty() ? context.getString(R.string.no_applications) : TextUtils.join("\n", labels));
    for (int i = 0; i < ACTIONS.length; i++) {
      views.setTextViewText(BUTTONS[i], ACTIONS[i].getLabel(context));
    }
    return views;
  }
}
