package lib.core.resources;

import android.content.Context;

/**
 * Reads string resources for code that holds only a {@link Context}.
 */
public final class StringResources {
  private StringResources() {
  }

  public static String getString(final Context context, final int resId) {
    return context.getString(resId);
  }
}
