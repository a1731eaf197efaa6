/*
 * Supplies the factory for the LazyValue that holds the operation handler. create builds an
 * OperationHandler around the Knox application policy of the stored context, and LazyValue calls
 * it again only if an earlier call threw.
 */
package lib.core.components.operations.factories;

import android.content.Context;

import com.samsung.android.knox.EnterpriseDeviceManager;

import lib.core.components.operations.OperationHandler;
import lib.core.lazy.LazyValue;

/**
 * Makes the {@link OperationHandler} of a context on the Knox application policy.
 */
public final class OperationHandlerFactory implements LazyValue.Factory<OperationHandler> {
  public final Context context;

  public OperationHandlerFactory(final Context context) {
    this.context = context;
  }

  @Override
  public OperationHandler create() {
    return new OperationHandler(EnterpriseDeviceManager.getInstance(context).getApplicationPolicy());
  }
}
