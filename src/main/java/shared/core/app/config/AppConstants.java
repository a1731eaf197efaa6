/*
 * Holds the app manager's fixed values, in a class that cannot be instantiated.
 */
package shared.core.app.config;

import java.util.Collection;
import java.util.Collections;

/**
 * Fixed values of the app manager.
 */
public final class AppConstants {
  /**
   * The packages the app manager leaves out of its lists and never operates on: its own, which
   * it removes only through its own uninstall dialog.
   */
  public static final Collection<String> excludedApplications =
      Collections.singleton("com.galsario.streamer.addon.knox");

  private AppConstants() {
  }
}
