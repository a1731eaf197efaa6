/*
 * Wraps an ApplicationEntry and reads label, package name, icon and enabled state from it at call
 * time, not when the item is made. Equality and hash both use only the package name, keeping them
 * consistent for sets and contains checks.
 */
package shared.app.manager.list.items;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import lib.base.app.components.entries.ApplicationEntry;

/**
 * An installed application in a list; two items of the same package are equal.
 */
public final class ApplicationItem implements ListItem {
    public final ApplicationEntry entry;

    public ApplicationItem(final ApplicationEntry entry) {
        this.entry = entry;
    }

    public boolean isEnabled() {
        // The enabled flag of the entry's ApplicationInfo, which the disable and enable actions
        // compare against.
        return entry.info.enabled;
    }

    @Override
    public CharSequence getLabel() {
        return entry.label;
    }

    @Override
    public CharSequence getDescription() {
        return entry.info.packageName;
    }

    @Override
    public Drawable loadIcon(final PackageManager packageManager) {
        return entry.info.loadIcon(packageManager);
    }

    @Override
    public boolean equals(final Object other) {
        // Label and enabled state are ignored, so an item stays equal to one made before a relabel
        // or a state change; instanceof also makes equals(null) false.
        return other instanceof ApplicationItem && entry.info.packageName.equals(((ApplicationItem) other).entry.info.packageName);
    }

    @Override
    public int hashCode() {
        return entry.info.packageName.hashCode();
    }
}
