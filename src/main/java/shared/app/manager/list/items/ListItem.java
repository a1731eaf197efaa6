/*
 * Gives a selectable list adapter the three things a row shows; the adapter asks for the icon with
 * the row's package manager on every bind.
 */
package shared.app.manager.list.items;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * An item of a selectable list, shown as a row with its icon, label and description.
 */
public interface ListItem {
    CharSequence getLabel();

    CharSequence getDescription();

    Drawable loadIcon(PackageManager packageManager);
}
