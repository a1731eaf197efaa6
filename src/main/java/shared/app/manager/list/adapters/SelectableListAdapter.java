/*
 * Fills each row from a ListItem and marks it activated when its item is selected, leaving keys,
 * the selection tracker and click dispatch to ItemAdapter. A row tap passes through dispatchClick,
 * which drops it while selectionModeEnabled is false; select and deselect go straight to the
 * tracker either way.
 */
package shared.app.manager.list.adapters;

import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.widget.RecyclerView;

import shared.app.manager.list.items.ListItem;
import shared.core.recycler.ItemAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A list whose items can be selected (see {@link ItemAdapter}), shown with their icons.
 */
public class SelectableListAdapter<T extends ListItem> extends ItemAdapter<T> {
    /**
     * While false, taps on rows reach no listener; code can still select.
     */
    public final AtomicBoolean selectionModeEnabled;

    public SelectableListAdapter(final boolean selectionModeEnabled) {
        // An AtomicBoolean, so the flag can be flipped from another thread and read in
        // dispatchClick without further locking.
        this.selectionModeEnabled = new AtomicBoolean(selectionModeEnabled);
    }

    /**
     * The selection methods below use the inherited selectionTracker, so attach first.
     */
    public void attachTo(final String selectionId, final RecyclerView recyclerView) {
        createSelectionTracker(selectionId, recyclerView);
    }

    public void addSelectionObserver(final SelectionTracker.SelectionObserver<Long> observer) {
        selectionTracker.addObserver(observer);
    }

    public void select(final T item) {
        selectionTracker.select(keyOf(item));
    }

    public void deselect(final T item) {
        selectionTracker.deselect(keyOf(item));
    }

    public boolean hasSelection() {
        return selectionTracker.hasSelection();
    }

    @Override
    public void bind(final ViewHolder holder, final T item) {
        // The icon is loaded again each time a row is bound; nothing here caches it.
        holder.imageViewIcon.setImageDrawable(item.loadIcon(holder.itemView.getContext().getPackageManager()));
        holder.textViewLabel.setText(item.getLabel());
        holder.textViewDescription.setText(item.getDescription());
        // Set on every bind, so a recycled row never keeps the activated state of the item it
        // showed before.
        holder.itemView.setActivated(isSelected(item));
    }

    @Override
    public void dispatchClick(final int position) {
        if (selectionModeEnabled.get()) {
            super.dispatchClick(position);
        }
    }
}
