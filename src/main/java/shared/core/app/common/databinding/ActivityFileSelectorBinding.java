/*
 * Holds the views of the file selector screen: sort button, control row, coordinator layout and
 * nested container and toolbar bindings. The constructor only stores the references it is given,
 * so the caller must already have inflated the layout and found each view.
 */
package shared.core.app.common.databinding;

import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;

import shared.core.base.databinding.ContainerLayoutBinding;
import shared.core.base.databinding.ToolbarLayoutBinding;

/**
 * Binding of layout activity_file_selector.
 */
public final class ActivityFileSelectorBinding {
    /**
     * The layout's top view, which the activity uses as its content.
     */
    public final ConstraintLayout root;

    /**
     * A nested binding for the shared container layout at the bottom.
     */
    public final ContainerLayoutBinding bottomContainer;

    public final MaterialButton buttonSort;

    public final LinearLayout controlLayout;

    public final CoordinatorLayout coordinatorLayout;

    public final ConstraintLayout rootLayout;

    /**
     * A nested binding for the shared toolbar layout, whose toolbar is what gets handed to the
     * activity.
     */
    public final ToolbarLayoutBinding toolbarLayout;

    /**
     * All references are final, so a binding belongs to one inflated layout and is never
     * repointed.
     */
    public ActivityFileSelectorBinding(final ConstraintLayout root, final ContainerLayoutBinding bottomContainer, final MaterialButton buttonSort,
            final LinearLayout controlLayout, final CoordinatorLayout coordinatorLayout, final ConstraintLayout rootLayout,
            final ToolbarLayoutBinding toolbarLayout) {
        this.root = root;
        this.bottomContainer = bottomContainer;
        this.buttonSort = buttonSort;
        this.controlLayout = controlLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.rootLayout = rootLayout;
        this.toolbarLayout = toolbarLayout;
    }
}
