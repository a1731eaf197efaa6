/*
 * Describes one requested operation as public mutable fields, so Moshi can write it to JSON and
 * read it back in the service. It is built either from all fields, as BaseService does for package
 * intents, or from an ApplicationItem for a whole-application operation.
 */
package lib.core.components.operations.models;

import com.dalrimex.appmanager.components.models.ComponentType;
import com.dalrimex.appmanager.components.models.Operation;

import shared.app.manager.list.items.ApplicationItem;

/**
 * One operation on an application, or on one of its components when {@link #componentName} is
 * set. It travels to the service as JSON.
 */
public class ComponentOperation {
  public Operation operation;

  public String packageName;

  public ComponentType component;

  /**
   * The component's class name; {@code null} for the whole application.
   */
  public String componentName;

  public String label;

  /**
   * The application's name, which the history keeps.
   */
  public String details;

  public ComponentOperation(final Operation operation, final String packageName, final ComponentType component,
      final String componentName, final String label, final String details) {
    this.operation = operation;
    this.packageName = packageName;
    this.component = component;
    this.componentName = componentName;
    this.label = label;
    this.details = details;
  }

  /**
   * The operation on the whole application.
   */
  public ComponentOperation(final ApplicationItem application, final Operation operation) {
    // Both label and details take the item's label, and componentName is null, which marks the
    // whole application. String.valueOf turns a null label into "null" rather than failing.
    this(operation, application.entry.info.packageName, ComponentType.Application, null,
        String.valueOf(application.getLabel()), String.valueOf(application.getLabel()));
  }
}
