/*
 * Holds direct references to the views of the application list screen, so code reaches them
 * through fields instead of lookups by id. The constructor only stores what it is given and checks
 * nothing, so a null argument stays null in its field. The two nested bindings, for the empty text
 * and the recycler view, are binding objects rather than views, so their own views are one step
 * further in, as the loading observer reaches the empty text through emptyTextViewLayout.textView.
 */
package shared.app.manager.common.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dalrimex.appmanager.widgets.ToolbarEditText;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import shared.core.app.common.databinding.EmptyTextViewBinding;
import shared.core.app.common.databinding.RecyclerViewBinding;

/**
 * Binding of layout fragment_application_list.
 */
public final class FragmentApplicationListBinding {
    /**
     * Kept apart from rootLayout, which is a field of its own.
     */
    public final LinearLayout rootView;

    public final BottomNavigationView actionModeButtons;

    public final AppBarLayout appBarLayout;

    public final FloatingActionButton buttonAddFavorites;

    public final MaterialCardView cardViewSearch;

    public final FrameLayout contentLayout;

    /**
     * The view EventsObserver anchors its snackbars to.
     */
    public final CoordinatorLayout coordinatorLayout;

    public final EmptyTextViewBinding emptyTextViewLayout;

    public final LinearLayout footerLayout;

    public final RecyclerViewBinding recyclerViewLayout;

    public final LinearLayout rootLayout;

    /**
     * Set by ApplicationsObserver to a plural string holding the number of listed applications.
     */
    public final TextView textViewApplicationCount;

    /**
     * Set by FilterStatusObserver to the view model's filter status text.
     */
    public final TextView textViewFilterStatus;

    public final MaterialToolbar toolbar;

    public final ToolbarEditText toolbarEditText;

    /**
     * Parameters follow the field order; since three are LinearLayouts and two are TextViews,
     * swapping a same-typed pair would still compile and bind the wrong views.
     */
    public FragmentApplicationListBinding(final LinearLayout rootView, final BottomNavigationView actionModeButtons,
            final AppBarLayout appBarLayout, final FloatingActionButton buttonAddFavorites,
            final MaterialCardView cardViewSearch, final FrameLayout contentLayout,
            final CoordinatorLayout coordinatorLayout, final EmptyTextViewBinding emptyTextViewLayout,
            final LinearLayout footerLayout, final RecyclerViewBinding recyclerViewLayout,
            final LinearLayout rootLayout, final TextView textViewApplicationCount,
            final TextView textViewFilterStatus, final MaterialToolbar toolbar,
            final ToolbarEditText toolbarEditText) {
        this.rootView = rootView;
        this.actionModeButtons = actionModeButtons;
        this.appBarLayout = appBarLayout;
        this.buttonAddFavorites = buttonAddFavorites;
        this.cardViewSearch = cardViewSearch;
        this.contentLayout = contentLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.emptyTextViewLayout = emptyTextViewLayout;
        this.footerLayout = footerLayout;
        this.recyclerViewLayout = recyclerViewLayout;
        this.rootLayout = rootLayout;
        this.textViewApplicationCount = textViewApplicationCount;
        this.textViewFilterStatus = textViewFilterStatus;
        this.toolbar = toolbar;
        this.toolbarEditText = toolbarEditText;
    }
}
