/*
 * Holds the views of activity_file_manager: the toolbar as a nested ToolbarLayoutBinding, the sort
 * button, the bottom action-mode buttons and the layouts around them. The constructor only stores
 * what it is given and checks nothing, so every argument must already be the view that was found.
 */
package shared.lib.app.common.databinding;

import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;

import shared.core.base.databinding.ToolbarLayoutBinding;

/**
 * Binding of layout activity_file_manager.
 */
public final class ActivityFileManagerBinding {
    /**
     * The layout's root view. ActivitySelectionListener starts the action mode from it. rootLayout
     * is held as a separate field.
     */
    public final ConstraintLayout root;

    public final BottomNavigationView actionModeButtons;

    public final LinearLayout bottomContainer;

    public final MaterialButton buttonSort;

    public final LinearLayout controlLayout;

    public final CoordinatorLayout coordinatorLayout;

    public final ConstraintLayout rootLayout;

    public final ToolbarLayoutBinding toolbarLayout;

    public ActivityFileManagerBinding(final ConstraintLayout root, final BottomNavigationView actionModeButtons, final LinearLayout bottomContainer,
            final MaterialButton buttonSort, final LinearLayout controlLayout, final CoordinatorLayout coordinatorLayout,
            final ConstraintLayout rootLayout, final ToolbarLayoutBinding toolbarLayout) {
        this.root = root;
        this.actionModeButtons = actionModeButtons;
        this.bottomContainer = bottomContainer;
        this.buttonSort = buttonSort;
        this.controlLayout = controlLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.rootLayout = rootLayout;
        this.toolbarLayout = toolbarLayout;
    }
}
