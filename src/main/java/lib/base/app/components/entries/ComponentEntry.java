package lib.base.app.components.entries;

import android.content.pm.PackageItemInfo;

/**
 * One component of an installed package (the package itself for {@link ApplicationEntry}).
 */
public class ComponentEntry<I extends PackageItemInfo> {
  public final I info;

  public ComponentEntry(final I info) {
    this.info = info;
  }
}
