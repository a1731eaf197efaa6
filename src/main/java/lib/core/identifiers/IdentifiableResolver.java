/*
 * One resolver per Identifiable type: getType is its key in the registry, and resolve maps an id
 * to a constant with a fallback.
 */
package lib.core.identifiers;

import java.lang.reflect.Type;

/**
 * Turns the id of an {@link Identifiable} of {@link #getType()} back into the constant.
 */
public interface IdentifiableResolver<T extends Identifiable> {
  Type getType();

  /**
   * Returns the constant with this id, or {@code defaultValue} when there is none.
   */
  T resolve(int id, T defaultValue);
}
