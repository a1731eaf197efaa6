/*
 * Holds the views of container_layout, passed in already found: the root and its row, both
 * LinearLayouts. It does no lookup or check of its own.
 */
package shared.core.base.databinding;

import android.widget.LinearLayout;

/**
 * Binding of layout container_layout: an empty row at the bottom of a screen.
 */
public final class ContainerLayoutBinding {
    public final LinearLayout rootView;

    public final LinearLayout containerLayout;

    public ContainerLayoutBinding(final LinearLayout rootView, final LinearLayout containerLayout) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
    }
}
