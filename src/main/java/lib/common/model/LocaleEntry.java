/*
 * Wraps a Locale with its display name, which is computed once, and orders entries by that name.
 */
package lib.common.model;

import java.util.Locale;

/**
 * A locale to choose, ordered by its name in the default locale.
 */
public final class LocaleEntry implements Comparable<LocaleEntry> {
  public final Locale locale;

  public final String displayName;

  public LocaleEntry(final Locale locale) {
    this.locale = locale;
    // Named in the default locale as it is at construction; a later change of default doesn't
    // rename the entry.
    this.displayName = locale.getDisplayName();
  }

  @Override
  public int compareTo(final LocaleEntry other) {
    // String.compareTo is case-sensitive, so names starting with uppercase letters sort before
    // lowercase ones.
    return displayName.compareTo(other.displayName);
  }
}
