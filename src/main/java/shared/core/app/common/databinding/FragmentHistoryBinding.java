/*
 * Holds the views of the history screen: a content frame with the list and its empty text, plus
 * bottom container, coordinator and toolbar bindings. The constructor only stores references that
 * the caller has already found in the inflated layout.
 */
package shared.core.app.common.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import shared.core.base.databinding.ContainerLayoutBinding;
import shared.core.base.databinding.ToolbarLayoutBinding;

/**
 * Binding of layout fragment_history.
 */
public final class FragmentHistoryBinding {
    public final LinearLayout rootView;

    public final ContainerLayoutBinding bottomContainer;

    /**
     * Holds the list and the empty text, which take turns in its space.
     */
    public final FrameLayout contentLayout;

    public final CoordinatorLayout coordinatorLayout;

    /**
     * Its text is what the screen shows in place of an empty history.
     */
    public final EmptyTextViewBinding emptyTextViewLayout;

    /**
     * The list of operation history entries.
     */
    public final RecyclerViewBinding recyclerViewLayout;

    public final LinearLayout rootLayout;

    public final ToolbarLayoutBinding toolbarLayout;

    /**
     * Every argument is stored as given; a null one is kept as null.
     */
    public FragmentHistoryBinding(final LinearLayout rootView, final ContainerLayoutBinding bottomContainer,
            final FrameLayout contentLayout, final CoordinatorLayout coordinatorLayout,
            final EmptyTextViewBinding emptyTextViewLayout, final RecyclerViewBinding recyclerViewLayout,
            final LinearLayout rootLayout, final ToolbarLayoutBinding toolbarLayout) {
        this.rootView = rootView;
        this.bottomContainer = bottomContainer;
        this.contentLayout = contentLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.emptyTextViewLayout = emptyTextViewLayout;
        this.recyclerViewLayout = recyclerViewLayout;
        this.rootLayout = rootLayout;
        this.toolbarLayout = toolbarLayout;
    }
}
