/*
 * Reads strings through the given context and keeps one mutable static locale for formatting. The
 * locale is taken when the class loads, so a later change is seen only if the field is set again.
 */
package lib.core.resources;

import android.content.Context;

import java.util.Locale;

/**
 * Reads string resources for code that holds only a {@link Context}.
 */
public final class StringResources {
  /**
   * The locale that texts are formatted in.
   */
  public static Locale locale = Locale.getDefault();

  private StringResources() {
  }

  public static String getString(final Context context, final int resId) {
    return context.getString(resId);
  }
}
