/*
 * Runs ComponentOperationService through Robolectric on two installed packages and checks
 * package-manager states, the operation history in AppManagerDatabase, the summary notifications
 * and statusMessage. setUp resets the database singleton and observes the history LiveData,
 * keeping every emitted list; tearDown closes the database. run builds the service with the
 * started intent, waits until it stops itself and destroys it, checking isRunning is true while it
 * runs and false after. Operations only take effect and get recorded when the app-management
 * permission is granted.
 */
package com.dalrimex.appmanager.components.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;

import com.dalrimex.appmanager.components.InstalledPackages;
import com.dalrimex.appmanager.components.models.ComponentType;
import com.dalrimex.appmanager.components.models.Operation;
import com.dalrimex.appmanager.database.AppManagerDatabase;
import com.dalrimex.appmanager.database.OperationHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import lib.core.app.util.Utils;
import lib.core.components.operations.models.ComponentOperation;
import lib.core.concurrent.MainLooperWait;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ComponentOperationServiceTest {
  private final Application application = RuntimeEnvironment.getApplication();

  private final PackageManager packageManager = application.getPackageManager();

  /**
   * Every emission is appended, so the last element is the current history.
   */
  private final List<List<OperationHistory>> history = new ArrayList<>();

  @Before
  public void setUp() {
    // Clearing the singleton makes each test open a new database rather than the one the previous
    // tearDown closed.
    AppManagerDatabase.instance = null;
    AppManagerDatabase.getInstance(application).operationHistoryDao().getAll().observeForever(history::add);
    install("com.example.one");
    install("com.example.two");
  }

  @After
  public void tearDown() {
    AppManagerDatabase.instance.close();
  }

  @Test
  public void startedOperationsRunThroughKnoxIntoTheHistoryAndOneSummaryPerType() throws Exception {
    // The permission lets the operations apply and be recorded.
    shadowOf(application).grantPermissions("com.samsung.android.knox.permission.KNOX_APP_MGMT");
    // start puts the operations in an intent and starts the service; the test takes that intent
    // and runs it itself through run.
    ComponentOperationService.start(application, new ArrayList<>(asList(
        operation(Operation.Disable, "com.example.one"), operation(Operation.Disable, "com.example.two"),
        operation(Operation.Enable, "com.example.two"))));

    // Package two is disabled and then enabled, so it ends enabled because the enable comes last.
    final ComponentOperationService service = run(shadowOf(application).getNextStartedService());

    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packageManager.getApplicationEnabledSetting("com.example.one"));
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packageManager.getApplicationEnabledSetting("com.example.two"));
    // History is newest first, so the Enable of package two is at index 0, carrying the label
    // built by operation().
    MainLooperWait.until(() -> latestHistory().size() == 3);
    assertEquals(Operation.Enable, latestHistory().get(0).operation);
    assertEquals("Label com.example.two", latestHistory().get(0).label);
    // One notification per operation type lists its packages, so two disables give one text; the
    // TreeSet ignores notification order.
    assertEquals(new TreeSet<>(asList("Disabled: com.example.one, com.example.two", "Enabled: com.example.two")), summaries());
    assertNotNull(notificationManager().getNotificationChannel("appmanager_notification_channel_general_v2"));
    // statusMessage keeps the last summary shown.
    assertEquals("Enabled: com.example.two", ComponentOperationService.statusMessage.getValue());

    // The progress notification of the next batch keeps nothing of the last summary.
    final Notification progress = service.buildNotification("next");
    assertNull(progress.extras.get(NotificationCompat.EXTRA_BIG_TEXT));
    assertEquals(0, NotificationCompat.getTimeoutAfter(progress));
  }

  @Test
  public void withoutTheKnoxPermissionNothingIsRecordedButTheSummaryListsThePackage() throws Exception {
    // Built by hand with action and extras instead of start, so the Wipe operation goes in through
    // Utils.putExtra.
    final Intent intent = new Intent(application, ComponentOperationService.class)
        .setAction("com.dalrimex.appmanager.action.PROCESS_PACKAGE_OPERATIONS")
        .putStringArrayListExtra("com.dalrimex.appmanager.extra.PACKAGES", new ArrayList<>(asList("com.example.one")));
    Utils.putExtra(intent, "com.dalrimex.appmanager.extra.OPERATION", Operation.Wipe);

    // No permission is granted, so nothing applies and nothing is recorded, yet the summary still
    // lists the package under "Data cleared".
    run(intent);

    assertEquals(new TreeSet<>(asList("Data cleared: com.example.one")), summaries());
    assertTrue(latestHistory().isEmpty());
  }

  @Test
  public void aComponentOperationChangesOnlyThatComponent() throws Exception {
    shadowOf(application).grantPermissions("com.samsung.android.knox.permission.KNOX_APP_MGMT");
    final ComponentOperation operation = operation(Operation.Disable, "com.example.one");
    // Setting a component type and name makes this an operation on one receiver only.
    operation.component = ComponentType.Receiver;
    operation.componentName = "com.example.one.Receiver";
    ComponentOperationService.start(application, new ArrayList<>(asList(operation)));

    run(shadowOf(application).getNextStartedService());

    // Only that component is disabled; the application stays DEFAULT, the state of a package never
    // changed.
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packageManager.getComponentEnabledSetting(
        new ComponentName("com.example.one", "com.example.one.Receiver")));
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, packageManager.getApplicationEnabledSetting("com.example.one"));
  }

  private ComponentOperationService run(final Intent intent) throws InterruptedException {
    // The service is built with the given intent so startCommand delivers it.
    final ServiceController<ComponentOperationService> controller = Robolectric.buildService(ComponentOperationService.class, intent);
    controller.create().startCommand(0, 1);
    assertTrue(ComponentOperationService.isRunning());
    // The work runs off the main thread, so the test waits for the service to stop itself.
    MainLooperWait.until(() -> shadowOf(controller.get()).isStoppedBySelf());
    // Destroying is what must turn isRunning false.
    controller.destroy();
    assertFalse(ComponentOperationService.isRunning());
    return controller.get();
  }

  private TreeSet<String> summaries() {
    final TreeSet<String> texts = new TreeSet<>();
    for (final Notification notification : shadowOf(notificationManager()).getAllNotifications()) {
      // String.valueOf turns a missing text into "null" instead of failing.
      texts.add(String.valueOf(notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT)));
    }
    return texts;
  }

  private NotificationManager notificationManager() {
    return application.getSystemService(NotificationManager.class);
  }

  private List<OperationHistory> latestHistory() {
    // An empty list before any emission lets the waits check size safely.
    return history.isEmpty() ? List.of() : history.get(history.size() - 1);
  }

  private static ComponentOperation operation(final Operation operation, final String packageName) {
    final String label = "Label " + packageName;
    // The operation targets the whole application, so there is no component name; the label fills
    // both label fields.
    return new ComponentOperation(operation, packageName, ComponentType.Application, null, label, label);
  }

  private void install(final String packageName) {
    InstalledPackages.install(application, packageName, packageName, true);
  }
}
