/*
 * Tests the applications widget end to end. Two packages are installed and a widget instance is
 * created, then given an application set, a title and a background colour through WidgetSettings.
 * updateAll renders the widget, and the rendered view is read back. The test then clicks the
 * disable button and follows the chain by hand: the click starts HandleWidgetActionActivity, which
 * starts ComponentOperationService, whose command disables both packages. Started activities and
 * services are not run automatically under Robolectric, so each step is built from the intent the
 * previous step recorded.
 */
package com.dalrimex.appmanager.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrimex.appmanager.components.ApplicationWatcher;
import com.dalrimex.appmanager.components.InstalledPackages;
import com.dalrimex.appmanager.components.service.ComponentOperationService;
import com.dalrimex.appmanager.settings.WidgetAction;
import com.dalrimex.appmanager.ui.widget.action.HandleWidgetActionActivity;
import com.galsario.streamer.addon.knox.R;

import d.b.c.i.BaseWidgetProvider;
import lib.base.app.settings.WidgetSettings;
import lib.core.concurrent.MainLooperWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ApplicationsWidgetProviderTest {
  private final Application application = RuntimeEnvironment.getApplication();

  private final PackageManager packageManager = application.getPackageManager();

  @Test
  public void aPlacedWidgetShowsItsApplicationsAndItsDisableButtonDisablesThem() throws Exception {
    // Clears the watcher singleton so it is rebuilt over the packages installed below rather than
    // those of an earlier test.
    ApplicationWatcher.instance = null;
    InstalledPackages.install(application, "com.example.notes", "Notes", true);
    InstalledPackages.install(application, "com.example.chat", "Chat", true);
    final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(application));
    final AppWidgetProviderInfo info = new AppWidgetProviderInfo();
    info.provider = new ComponentName(application, ApplicationsWidgetProvider.class);
    widgets.addInstalledProvider(info);
    // createWidget yields the id under which all per-widget settings are keyed, so the settings
    // must be written after this call.
    final int widgetId = widgets.createWidget(ApplicationsWidgetProvider.class, R.layout.appmanager_widget);
    final WidgetSettings settings = new WidgetSettings(application);
    settings.setApplications(widgetId, Set.of("com.example.notes", "com.example.chat"));
    // Title and background colour go straight into the preferences under keys built by
    // WidgetSettings.key for this widget id.
    settings.preferences.edit().putString(WidgetSettings.key("title", widgetId), "Work")
        .putInt(WidgetSettings.key("background_color", widgetId), Color.RED).commit();

    BaseWidgetProvider.updateAll(application);
    // The main looper is idled so that work queued by the update has run before the view is read.
    shadowOf(Looper.getMainLooper()).idle();

    final View widget = widgets.getViewFor(widgetId);
    assertEquals("Work", text(widget, R.id.widget_title));
    // Applications are listed one per line sorted by label, Chat before Notes; Set.of gives no
    // order, so the sorting happens when the widget is drawn.
    assertEquals("Chat\nNotes", text(widget, R.id.widget_applications));
    assertEquals(Color.RED, ((ColorDrawable) widget.getBackground()).getColor());
    assertEquals("Toggle", text(widget, R.id.widget_toggle));

    // The pending intent behind the disable action must be immutable.
    assertTrue(HandleWidgetActionActivity.createPendingIntent(application, widgetId, WidgetAction.Disable).isImmutable());
    widget.findViewById(R.id.widget_disable).performClick();
    final Intent action = shadowOf(application).getNextStartedActivity();
    assertEquals(HandleWidgetActionActivity.class.getName(), action.getComponent().getClassName());
    // The management permission is granted before the activity and service run, so the chain below
    // runs with it held.
    shadowOf(application).grantPermissions("com.samsung.android.knox.permission.KNOX_APP_MGMT");
    Robolectric.buildActivity(HandleWidgetActionActivity.class, action).setup();
    // The service is created and its command run with no flags and start id 1, from the intent the
    // activity started.
    Robolectric.buildService(ComponentOperationService.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
    // Disabling finishes asynchronously, so the test waits until both packages report
    // COMPONENT_ENABLED_STATE_DISABLED.
    MainLooperWait.until(() -> packageManager.getApplicationEnabledSetting("com.example.notes") == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        && packageManager.getApplicationEnabledSetting("com.example.chat") == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
  }

  private static String text(final View widget, final int id) {
    return ((TextView) widget.findViewById(id)).getText().toString();
  }

}
