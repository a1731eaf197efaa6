/*
 * Adds nothing to AbstractLazySupport beyond a public abstract subtype.
 */
package app.util.result;

public abstract class LazyBase extends AbstractLazySupport {
}
