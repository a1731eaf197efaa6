/*
 * Maps each Identifiable type to the resolver that turns its ids into constants; register fills
 * the map and resolve reads it. A type resolves only once its class has been initialized, so an
 * earlier lookup returns the default.
 */
package lib.core.identifiers;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The resolvers of the {@link Identifiable} types, by type. Each enum registers its resolver when
 * its class is initialized.
 */
public final class IdentifiableRegistry {
  public static final Map<Type, IdentifiableResolver<?>> resolvers = new ConcurrentHashMap<>();

  private IdentifiableRegistry() {
  }

  public static void register(final IdentifiableResolver<?> resolver) {
    // A second resolver for the same type replaces the first.
    resolvers.put(resolver.getType(), resolver);
  }

  /**
   * Returns the constant of {@code type} with this id, or {@code defaultValue} when the type has
   * no resolver or the id no constant.
   */
  @SuppressWarnings("unchecked")
  public static <T extends Identifiable> T resolve(final Type type, final int id, final T defaultValue) {
    // The unchecked cast holds as long as each resolver is registered under its own getType.
    final IdentifiableResolver<T> resolver = (IdentifiableResolver<T>) resolvers.get(type);
    return resolver != null ? resolver.resolve(id, defaultValue) : defaultValue;
  }
}
