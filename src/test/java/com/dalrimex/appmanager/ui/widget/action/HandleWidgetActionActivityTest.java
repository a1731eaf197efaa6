/*
 * Checks how the widget action activity turns a widget's stored application set into component
 * operations for a service. It opens with a widget id and an enum action extra. For Toggle it
 * offers a choice dialog. It shows a toast when the widget has no applications, and while a
 * password is set it detours through AuthenticationActivity. setUp installs Notes as enabled and
 * Chat as disabled, and stores three package names for widget 4. Each test drives the activity
 * through open, which idles the main looper afterwards. operations then decodes the next service
 * start into a package-sorted map, so expected strings are stable.
 */
package com.dalrimex.appmanager.ui.widget.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dalrimex.appmanager.components.ApplicationWatcher;
import com.dalrimex.appmanager.components.InstalledPackages;
import com.dalrimex.appmanager.components.models.Operation;
import com.dalrimex.appmanager.settings.WidgetAction;
import com.dalrimex.appmanager.ui.authentication.AuthenticationActivity;
import com.galsario.streamer.addon.knox.R;
import com.squareup.moshi.Types;

import lib.base.app.settings.WidgetSettings;
import lib.core.app.BaseApplication;
import lib.core.app.util.Utils;
import lib.core.components.common.ComponentHelpers;
import lib.core.components.operations.models.ComponentOperation;
import shared.core.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class HandleWidgetActionActivityTest {
  private final Application application = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() {
    // Drops any watcher instance left by an earlier test in the same process, so a fresh one is
    // made when needed.
    ApplicationWatcher.instance = null;
    // The lock state is static and would otherwise carry over between tests.
    BaseActivity.setLocked(false);
    InstalledPackages.install(application, "com.example.notes", "Notes", true);
    InstalledPackages.install(application, "com.example.chat", "Chat", false);
    // com.example.gone is never installed, so every assertion below also proves that missing
    // packages are left out of the operations.
    new WidgetSettings(application).setApplications(4, Set.of("com.example.notes", "com.example.chat", "com.example.gone"));
  }

  @Test
  public void disableAndEnableReachOnlyTheApplicationsNotYetInThatState() throws Exception {
    // Disable reaches only Notes, because Chat is already disabled and gone is not installed.
    assertTrue(run(WidgetAction.Disable, 4).isFinishing());
    assertEquals("{com.example.notes=Disable}", operations().toString());
    // Each call to operations consumes one service start, so this second reading sees only the
    // Enable run: Chat, the one disabled application.
    run(WidgetAction.Enable, 4);
    assertEquals("{com.example.chat=Enable}", operations().toString());
  }

  @Test
  public void toggleOffersTheApplicationsTheEnabledTickedAndSwapsWhatTheUserChanges() throws Exception {
    // Toggle does not start the service at once; it shows a multi-choice dialog and waits for the
    // positive button.
    final HandleWidgetActionActivity activity = run(WidgetAction.Toggle, 4);
    final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    final ListView list = dialog.getListView();
    // Chat is row 0 and unticked because it is disabled; Notes is row 1 and ticked because it is
    // enabled.
    assertEquals("Chat", list.getAdapter().getItem(0).toString());
    assertFalse(list.isItemChecked(0));
    assertTrue(list.isItemChecked(1));
    // Clicking both rows flips each tick, so Chat becomes ticked (Enable) and Notes unticked
    // (Disable); an untouched row would produce no operation.
    shadowOf(list).performItemClick(0);
    shadowOf(list).performItemClick(1);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The button's handler may post work to the main looper, so the queue is drained before the
    // service start is read.
    idle();

    assertEquals("{com.example.chat=Enable, com.example.notes=Disable}", operations().toString());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void aWidgetWithoutApplicationsSaysSoAndAMissingActionOrIdFinishes() throws Exception {
    // Widget 9 has no stored applications, so the activity shows a toast and finishes without a
    // service start.
    assertTrue(run(WidgetAction.Disable, 9).isFinishing());
    assertEquals("No applications", ShadowToast.getTextOfLatestToast());
    // A NotSpecified action and an invalid widget id both end the activity at once.
    assertTrue(run(WidgetAction.NotSpecified, 4).isFinishing());
    assertTrue(run(WidgetAction.Disable, AppWidgetManager.INVALID_APPWIDGET_ID).isFinishing());
    // None of the three runs above started the service.
    assertNull(shadowOf(application).getNextStartedService());
  }

  @Test
  public void whileAPasswordIsSetTheActionAsksForItAndRunsOnlyOnceItIsGiven() throws Exception {
    // commit writes synchronously, so the activity sees the password setting as soon as it is
    // created.
    BaseApplication.settings().preferences.edit().putBoolean("use_password", true).putString("password", "1234").commit();
    HandleWidgetActionActivity activity = run(WidgetAction.Disable, 4);
    // With a password set, the activity starts AuthenticationActivity for a result instead of
    // acting.
    Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(AuthenticationActivity.class.getName(), request.getComponent().getClassName());
    // A cancelled authentication finishes the activity and sends nothing to the service.
    shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
    assertTrue(activity.isFinishing());
    assertNull(shadowOf(application).getNextStartedService());

    // The second run keeps the controller so the lifecycle around the result can be driven by
    // hand.
    final ActivityController<HandleWidgetActionActivity> controller = open(WidgetAction.Disable, 4);
    request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
    // A real AuthenticationActivity is built from the same request intent, so its own password
    // check decides the result code.
    final AuthenticationActivity authentication = Robolectric.buildActivity(AuthenticationActivity.class, request).setup().get();
    authentication.<EditText>findViewById(R.id.edit_text_password).setText("1234");
    authentication.findViewById(R.id.button_ok).performClick();
    // On a device, a result is delivered while the caller is paused and is followed by resume. The
    // same order is kept here, so the action runs in the step where the activity handles it.
    controller.pause();
    shadowOf(controller.get()).receiveResult(request, shadowOf(authentication).getResultCode(), null);
    controller.resume();
    assertEquals("{com.example.notes=Disable}", operations().toString());
    assertTrue(controller.get().isFinishing());
  }

  /**
   * Returns only the activity, for tests that need no further lifecycle steps.
   */
  private HandleWidgetActionActivity run(final WidgetAction action, final int widgetId) {
    return open(action, widgetId).get();
  }

  /**
   * Builds the launch intent with the widget id and the action under the extra key the activity
   * reads.
   */
  private ActivityController<HandleWidgetActionActivity> open(final WidgetAction action, final int widgetId) {
    final Intent intent = new Intent(application, HandleWidgetActionActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    Utils.putEnumExtra(intent, "com.dalrimex.appmanager.extra.ACTION", action);
    // As on a device, an activity that finishes while it is created goes no further.
    final ActivityController<HandleWidgetActionActivity> controller = Robolectric.buildActivity(HandleWidgetActionActivity.class, intent).create();
    if (!controller.get().isFinishing()) {
      controller.start().postCreate(null).resume().visible();
    }
    // Drains posted work such as showing dialogs, toasts or starting the service, so callers can
    // assert straight away.
    idle();
    return controller;
  }

  /**
   * The operations of the service's next start, by package.
   */
  private TreeMap<String, Operation> operations() throws Exception {
    // Robolectric hands out each recorded service start once. If no start is left, the result is
    // null and the next line throws.
    final Intent started = shadowOf(application).getNextStartedService();
    // Moshi needs the parameterised type List<ComponentOperation> to decode the JSON array held in
    // the extra.
    final List<ComponentOperation> operations = ComponentHelpers.getJsonSerializer().<List<ComponentOperation>>adapter(
        Types.newParameterizedType(List.class, ComponentOperation.class))
        .fromJson(started.getStringExtra("com.dalrimex.appmanager.extra.COMPONENT_OPERATIONS"));
    // The TreeMap sorts by package name, giving output such as "{com.example.chat=Enable,
    // com.example.notes=Disable}" whatever order the service received. A repeated package keeps
    // its last operation.
    final TreeMap<String, Operation> byPackage = new TreeMap<>();
    for (final ComponentOperation operation : operations) {
      byPackage.put(operation.packageName, operation.operation);
    }
    return byPackage;
  }


  /**
   * Runs every task queued on the paused main looper until the queue is empty.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
