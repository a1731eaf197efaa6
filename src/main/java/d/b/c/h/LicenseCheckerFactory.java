/*
 * Gives a LazyValue the means to build a LicenseCheckerLifecycle bound to the given settings
 * activity, so the checker is made only when create is called.
 */
package d.b.c.h;

import com.dalrimex.appmanager.licensing.LicenseCheckerLifecycle;
import com.dalrimex.appmanager.preference.PreferenceActivity;

import lib.core.lazy.LazyValue;

/**
 * Makes the licence check of a settings screen.
 */
public final class LicenseCheckerFactory implements LazyValue.Factory<LicenseCheckerLifecycle> {
  private final PreferenceActivity activity;

  public LicenseCheckerFactory(final PreferenceActivity activity) {
    this.activity = activity;
  }

  @Override
  public LicenseCheckerLifecycle create() {
    // Each call returns a new instance; any reuse is up to the caller.
    return new LicenseCheckerLifecycle(activity);
  }
}
