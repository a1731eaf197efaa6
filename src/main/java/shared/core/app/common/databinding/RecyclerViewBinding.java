/*
 * Holds the list of the recycler_view layout, which the file and history screens nest.
 */
package shared.core.app.common.databinding;

import com.dalrimex.recyclerview.widgets.EmptyRecyclerView;

/**
 * Binding of layout recycler_view: a list that shows an empty view in its place.
 */
public final class RecyclerViewBinding {
    public final EmptyRecyclerView rootView;

    /**
     * The layout's top view and the list itself, passed as separate references.
     */
    public final EmptyRecyclerView recyclerView;

    public RecyclerViewBinding(final EmptyRecyclerView rootView, final EmptyRecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }
}
