/*
 * Pairs an operation with its outcome in two final fields, so a result cannot change after it is
 * made.
 */
package lib.core.components.operations.models;

/**
 * A {@link ComponentOperation} and whether it succeeded.
 */
public class ComponentOperationResult {
  public final ComponentOperation componentOperation;

  public final boolean successful;

  public ComponentOperationResult(final ComponentOperation componentOperation, final boolean successful) {
    this.componentOperation = componentOperation;
    this.successful = successful;
  }
}
