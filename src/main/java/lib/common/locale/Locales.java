/*
 * Holds the two pseudo-locales to leave out of language choices, and reads the current locale of a
 * context's configuration.
 */
package lib.common.locale;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

/**
 * Locales of the device.
 */
public final class Locales {
  /**
   * The pseudo-locales that the system offers to test layouts with, not languages to choose.
   */
  public static final Locale HIDDEN_PRIMARY = new Locale("en", "XA");

  public static final Locale HIDDEN_SECONDARY = new Locale("ar", "XB");

  private Locales() {
  }

  /**
   * The first locale of the context's configuration.
   */
  public static Locale getCurrent(final Context context) {
    // Index 0 is the locale that comes first in the configuration's list.
    return ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
  }
}
