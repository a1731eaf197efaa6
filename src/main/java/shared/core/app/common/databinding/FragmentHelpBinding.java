/*
 * Holds the views of the help screen, with nested bindings for its footer container and toolbar.
 * The constructor only stores the references; inflating and finding the views is up to the caller.
 */
package shared.core.app.common.databinding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import shared.core.base.databinding.ContainerLayoutBinding;
import shared.core.base.databinding.ToolbarLayoutBinding;

/**
 * Binding of layout fragment_help.
 */
public final class FragmentHelpBinding {
    /**
     * The top view, given to the fragment as its view.
     */
    public final ConstraintLayout rootView;

    public final CoordinatorLayout coordinatorLayout;

    /**
     * The shared container layout used as the screen's footer.
     */
    public final ContainerLayoutBinding footerLayout;

    public final ConstraintLayout rootLayout;

    /**
     * The text view that lists excluded applications.
     */
    public final TextView textViewExcludedApplications;

    /**
     * The shared toolbar layout, whose toolbar the fragment hands to its activity.
     */
    public final ToolbarLayoutBinding toolbarLayout;

    public FragmentHelpBinding(final ConstraintLayout rootView, final CoordinatorLayout coordinatorLayout,
            final ContainerLayoutBinding footerLayout, final ConstraintLayout rootLayout,
            final TextView textViewExcludedApplications, final ToolbarLayoutBinding toolbarLayout) {
        this.rootView = rootView;
        this.coordinatorLayout = coordinatorLayout;
        this.footerLayout = footerLayout;
        this.rootLayout = rootLayout;
        this.textViewExcludedApplications = textViewExcludedApplications;
        this.toolbarLayout = toolbarLayout;
    }
}
