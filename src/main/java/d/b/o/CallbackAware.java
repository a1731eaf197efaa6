/*
 * Lets a caller attach a callback of type C to the object.
 */
package d.b.o;

/**
 * A view or preference that reports to the callback it is given.
 *
 * @param <C> the callback's type.
 */
public interface CallbackAware<C> {
  void setCallback(C callback);
}
