/*
 * Maps the Operation of a ComponentOperation to one call on the Knox ApplicationPolicy and returns
 * that call's boolean. Disable and Enable act on a single component when componentName is set and
 * on the whole package otherwise. Wipe and Uninstall always act on the whole package.
 */
package lib.core.components.operations;

import android.content.ComponentName;

import com.dalrimex.appmanager.components.models.Operation;
import com.samsung.android.knox.application.ApplicationPolicy;

import lib.core.components.operations.models.ComponentOperation;

/**
 * Performs component operations through the Knox application policy.
 */
public class OperationHandler {
  public final ApplicationPolicy applicationPolicy;

  public OperationHandler(final ApplicationPolicy applicationPolicy) {
    this.applicationPolicy = applicationPolicy;
  }

  /**
   * Returns whether the policy applied the operation. Knox throws SecurityException when the app
   * lacks its permission.
   */
  public boolean handle(final ComponentOperation componentOperation) {
    final String packageName = componentOperation.packageName;
    switch (componentOperation.operation) {
      case Wipe:
        return applicationPolicy.wipeApplicationData(packageName);
      case Disable:
      case Enable:
        // One flag serves both cases, so Disable and Enable share the component path and the
        // package path.
        final boolean enable = componentOperation.operation == Operation.Enable;
        if (componentOperation.componentName != null) {
          return applicationPolicy.setApplicationComponentState(
              new ComponentName(packageName, componentOperation.componentName), enable);
        }
        return enable ? applicationPolicy.setEnableApplication(packageName) : applicationPolicy.setDisableApplication(packageName);
      case Uninstall:
        return applicationPolicy.uninstallApplication(packageName, false);
      default:
        // An operation with no case here is reported as not applied.
        return false;
    }
  }
}
