package lib.base.app.components.entries;

import android.content.pm.ApplicationInfo;

/**
 * One installed application.
 */
public class ApplicationEntry extends ComponentEntry<ApplicationInfo> {
  /**
   * Whether the app manager tracks this package.
   */
  public final boolean tracked;

  public ApplicationEntry(final ApplicationInfo info, final CharSequence label, final boolean tracked) {
    super(info, label);
    this.tracked = tracked;
  }
}
