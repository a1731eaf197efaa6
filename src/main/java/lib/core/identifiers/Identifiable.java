/*
 * Lets an enum constant be stored as an int and restored from it: getId gives the int, matches
 * tests one, and getLabel gives its text.
 */
package lib.core.identifiers;

import android.content.Context;

/**
 * An enum constant that stands for a fixed int id and has a label, such as {@code Operation} or
 * {@code NightMode}. Its resolver, registered with {@link IdentifiableRegistry}, turns ids back
 * into constants.
 */
public interface Identifiable {
  int getId();

  String getLabel(Context context);

  boolean matches(int id);
}
