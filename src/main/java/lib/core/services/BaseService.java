/*
 * Turns each start intent into a list of ComponentOperations and hands it to processOperations on
 * one background thread, so lists run one at a time in arrival order. runningState becomes true on
 * every start and false only in onDestroy, after the last queued list has finished. A start whose
 * intent is unreadable or has an unknown action still queues a null list, which processOperations
 * must accept.
 */
package lib.core.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dalrimex.appmanager.components.models.ComponentType;
import com.dalrimex.appmanager.components.models.Operation;
import com.dalrimex.appmanager.components.service.ComponentOperationService;
import com.squareup.moshi.Types;

import lib.base.app.components.entries.ApplicationEntry;
import lib.core.app.components.PackageMonitor;
import lib.core.app.util.Utils;
import lib.core.components.common.ComponentHelpers;
import lib.core.components.operations.models.ComponentOperation;
import lib.core.logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The base of {@link ComponentOperationService}: it reads the operations that each start intent
 * carries and processes them off the main thread, one intent after another, with
 * {@link ComponentOperationService#runningState} true until the service stops after the last one.
 */
public abstract class BaseService extends Service {
  /**
   * A single thread keeps the lists in arrival order and off the main thread; onDestroy shuts it
   * down.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  public abstract String getLogTag();

  public abstract void processOperations(ArrayList<ComponentOperation> componentOperations);

  @Override
  public IBinder onBind(final Intent intent) {
    // Returning null means clients cannot bind; the service works only through start intents.
    return null;
  }

  @Override
  public int onStartCommand(final Intent intent, final int flags, final int startId) {
    final ArrayList<ComponentOperation> operations = readOperations(intent);
    // onStartCommand runs on the main thread, where setValue is allowed.
    ComponentOperationService.runningState.setValue(true);
    executor.execute(() -> {
      try {
        processOperations(operations);
      } catch (final RuntimeException exception) {
        Logger.log(Log.ERROR, getLogTag(), "Processing the operations failed", exception);
      }
      // Stops only when no later start is waiting.
      stopSelf(startId);
    });
    // START_NOT_STICKY: if the process is killed, the system does not recreate the service only to
    // resume, and lists not yet run are lost.
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    // shutdown lets already submitted tasks finish but accepts no new ones.
    executor.shutdown();
    ComponentOperationService.runningState.setValue(false);
    super.onDestroy();
  }

  /**
   * The operations of a {@code PROCESS_COMPONENT_OPERATIONS} intent (a JSON list) or of a
   * {@code PROCESS_PACKAGE_OPERATIONS} intent (one operation on whole packages); null otherwise.
   */
  private ArrayList<ComponentOperation> readOperations(final Intent intent) {
    final String action = Utils.getAction(intent);
    if ("com.dalrimex.appmanager.action.PROCESS_COMPONENT_OPERATIONS".equals(action)) {
      try {
        return ComponentHelpers.getJsonSerializer().<ArrayList<ComponentOperation>>adapter(
                Types.newParameterizedType(ArrayList.class, ComponentOperation.class))
            .fromJson(intent.getStringExtra("com.dalrimex.appmanager.extra.COMPONENT_OPERATIONS"));
      } catch (final IOException | RuntimeException exception) {
        Logger.log(Log.ERROR, getLogTag(), "Unreadable operations", exception);
        return null;
      }
    }
    if ("com.dalrimex.appmanager.action.PROCESS_PACKAGE_OPERATIONS".equals(action)) {
      // A missing extra reads as -1, and any id that byId does not hold gives null, which drops
      // the intent.
      final Operation operation = Operation.byId.get(intent.getIntExtra("com.dalrimex.appmanager.extra.OPERATION", -1));
      final List<String> packages = intent.getStringArrayListExtra("com.dalrimex.appmanager.extra.PACKAGES");
      if (operation == null || packages == null) {
        return null;
      }
      final ArrayList<ComponentOperation> operations = new ArrayList<>();
      for (final String packageName : packages) {
        final String label = getApplicationLabel(packageName);
        // Each package becomes a whole-application operation with componentName null; for example,
        // packages a and b with Disable give two operations, each labelled with its app's name.
        operations.add(new ComponentOperation(operation, packageName, ComponentType.Application, null, label, label));
      }
      return operations;
    }
    return null;
  }

  /**
   * The application's label, or the package name when it is not installed.
   */
  private String getApplicationLabel(final String packageName) {
    // A throwaway entry is built only for its label; tracked is false because it is never stored.
    final ApplicationEntry entry = PackageMonitor.createEntry(this, packageName, false);
    return entry == null ? packageName : String.valueOf(entry.label);
  }
}
