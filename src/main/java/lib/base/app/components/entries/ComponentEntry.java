/*
 * Pairs a package item's info with its display label. Both references are final and set at
 * construction.
 */
package lib.base.app.components.entries;

import android.content.pm.PackageItemInfo;

/**
 * One component of an installed package (the package itself for {@link ApplicationEntry}).
 */
public class ComponentEntry<I extends PackageItemInfo> {
  public final I info;

  public final CharSequence label;

  public ComponentEntry(final I info, final CharSequence label) {
    this.info = info;
    this.label = label;
  }
}
