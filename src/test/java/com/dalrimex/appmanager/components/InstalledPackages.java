/*
 * Builds a PackageInfo with a matching ApplicationInfo and installs it in Robolectric's package
 * manager, so tests see packages with a label, an enabled state and flags. The four-argument form
 * installs with no flags.
 */
package com.dalrimex.appmanager.components;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * For tests: installs applications as the user does, each with its label.
 */
public final class InstalledPackages {
  private InstalledPackages() {
  }

  public static void install(final Context context, final String packageName, final String label, final boolean enabled) {
    install(context, packageName, label, enabled, 0);
  }

  public static void install(final Context context, final String packageName, final String label, final boolean enabled,
      final int flags) {
    final PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    // A non-localized label is returned as the label without any resource lookup.
    info.applicationInfo.nonLocalizedLabel = label;
    info.applicationInfo.enabled = enabled;
    info.applicationInfo.flags = flags;
    shadowOf(context.getPackageManager()).installPackage(info);
  }
}
