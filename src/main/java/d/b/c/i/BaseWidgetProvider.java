/*
 * Each subclass names its WidgetHelper and log tag. onUpdate logs how many widgets are asked for
 * and hands all their ids to a newly made helper. The static updateAll finds every provider of
 * this app that extends this class and sends each one an explicit update broadcast. That broadcast
 * comes back through onUpdate, so the redraw path is the same whether the system or the app starts
 * it.
 */
package d.b.c.i;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import d.b.c.l.WidgetHelper;
import lib.core.logging.Logger;

/**
 * The base of the app manager's home-screen widget providers: its {@link WidgetHelper} draws the
 * widgets whenever they are to be updated.
 *
 * @param <H> the provider's {@link WidgetHelper}.
 */
public abstract class BaseWidgetProvider<H extends WidgetHelper> extends AppWidgetProvider {
  public abstract H getWidgetHelper(Context context);

  public abstract String getLogTag();

  @Override
  public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
    Logger.log(Log.DEBUG, getLogTag(), "Updating " + appWidgetIds.length + " widgets", null);
    // A new helper is made on every update, so it reads the stored settings as they are now.
    getWidgetHelper(context).update(appWidgetManager, appWidgetIds);
  }

  /**
   * Redraws every placed widget of the app manager: each of its providers gets the update
   * broadcast with the ids of its widgets.
   */
  public static void updateAll(final Context context) {
    final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    // getInstalledProviders lists providers of every installed package, so it must be filtered
    // down to this app's own.
    for (final AppWidgetProviderInfo info : manager.getInstalledProviders()) {
      if (isWidgetProvider(context, info.provider)) {
        // setComponent makes the broadcast reach only this provider. If none of its widgets is
        // placed, the id array is empty and onUpdate logs "Updating 0 widgets".
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(info.provider)));
      }
    }
  }

  private static boolean isWidgetProvider(final Context context, final ComponentName provider) {
    try {
      // The package check comes first and short-circuits, so Class.forName only ever loads a class
      // name from this app's package.
      return context.getPackageName().equals(provider.getPackageName())
          && BaseWidgetProvider.class.isAssignableFrom(Class.forName(provider.getClassName()));
    } catch (final ClassNotFoundException exception) {
      // A listed provider class that can't be loaded is treated as not one of ours.
      return false;
    }
  }
}
