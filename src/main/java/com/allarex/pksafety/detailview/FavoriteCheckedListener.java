/*
 * All handling comes from WidgetCheckedListener, given this activity; nothing is overridden.
 */
package com.allarex.pksafety.detailview;

/** The favourite box saves the settings as the widget box does. */
class FavoriteCheckedListener extends WidgetCheckedListener {

    FavoriteCheckedListener(PackageDetailDialogActivity activity) {
        super(activity);
    }
}
