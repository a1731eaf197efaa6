/*
 * Creates its value on the first get and then drops the factory, so later calls return the stored
 * value. get is synchronized, so concurrent first calls wait and create once.
 */
package lib.core.lazy;

/**
 * A value that its factory makes on first use, once, whichever thread asks first.
 */
public final class LazyValue<T> {
  /**
   * Makes the value of a {@link LazyValue}.
   */
  public interface Factory<T> {
    T create();
  }

  private Factory<T> factory;

  private T value;

  public LazyValue(final Factory<T> factory) {
    this.factory = factory;
  }

  public synchronized T get() {
    if (factory != null) {
      value = factory.create();
      factory = null;
    }
    return value;
  }
}
