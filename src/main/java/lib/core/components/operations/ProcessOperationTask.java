/*
 * Runs one ComponentOperation in the background through the service's lazily created
 * OperationHandler. The first run also builds the handler, because LazyValue creates it on first
 * get.
 */
package lib.core.components.operations;

import android.os.AsyncTask;
import android.util.Log;

import com.dalrimex.appmanager.components.service.ComponentOperationService;

import lib.core.components.operations.models.ComponentOperation;
import lib.core.logging.Logger;

/**
 * Performs one operation with the service's {@link OperationHandler}; the result is whether it
 * succeeded. A refusal, such as Knox's SecurityException, counts as failure: thrown out of
 * doInBackground, it would end the app.
 */
public class ProcessOperationTask extends AsyncTask<Void, Void, Boolean> {
  public final ComponentOperationService service;

  public final ComponentOperation componentOperation;

  public ProcessOperationTask(final ComponentOperationService service, final ComponentOperation componentOperation) {
    this.service = service;
    this.componentOperation = componentOperation;
  }

  @Override
  protected Boolean doInBackground(final Void... voids) {
    try {
      // get() builds the handler on the first call, on this background thread, so errors from
      // building it also land in the catch below.
      return service.operationHandler.get().handle(componentOperation);
    } catch (final RuntimeException exception) {
      Logger.log(Log.WARN, "ProcessOperationTask", "The operation was refused", exception);
      return false;
    }
  }
}
