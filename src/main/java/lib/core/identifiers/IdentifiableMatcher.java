/*
 * A shared id test: false for a null identifiable instead of throwing, otherwise true only when
 * getId equals the given id.
 */
package lib.core.identifiers;

/**
 * The one id test of the {@link Identifiable} types.
 */
public final class IdentifiableMatcher {
  private IdentifiableMatcher() {
  }

  public static boolean matches(final Identifiable identifiable, final int id) {
    return identifiable != null && identifiable.getId() == id;
  }
}
