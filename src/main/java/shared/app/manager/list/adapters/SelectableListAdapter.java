package shared.app.manager.list.adapters;

import androidx.recyclerview.selection.ItemKeyProvider;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.widget.RecyclerView;

import shared.app.manager.list.items.ListItem;
import shared.core.recycler.ItemAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A list whose items can be selected. Each item keeps one selection key for as long as the adapter
 * lives, so a refreshed list keeps its selection; items that leave the list leave the selection.
 */
public class SelectableListAdapter<T extends ListItem> extends ItemAdapter<T> {
    /**
     * While false, taps on rows reach no listener; code can still select.
     */
    public final AtomicBoolean selectionModeEnabled;

    public final HashMap<T, Long> keys = new HashMap<>();

    public SelectionTracker<Long> selectionTracker;

    public SelectableListAdapter(final boolean selectionModeEnabled) {
        this.selectionModeEnabled = new AtomicBoolean(selectionModeEnabled);
    }

    public void attachTo(final String selectionId, final RecyclerView recyclerView) {
        selectionTracker = new SelectionTracker.Builder<>(selectionId, recyclerView, new ItemKeyProvider<Long>() {
            @Override
            public int getPosition(final Long key) {
                for (int i = 0; i < items.size(); i++) {
                    if (key.equals(keyOf(items.get(i)))) {
                        return i;
                    }
                }
                return RecyclerView.NO_POSITION;
            }
        }).build();
    }

    public Long keyOf(final T item) {
        Long key = keys.get(item);
        if (key == null) {
            key = (long) keys.size();
            keys.put(item, key);
        }
        return key;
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

    public void clearSelection() {
        selectionTracker.clearSelection();
    }

    public boolean hasSelection() {
        return selectionTracker.hasSelection();
    }

    /**
     * The selected items in list order.
     */
    public ArrayList<T> getSelectedItems() {
        final ArrayList<T> selected = new ArrayList<>();
        for (final T item : items) {
            if (selectionTracker.isSelected(keyOf(item))) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public void setItems(final Collection<? extends T> newItems) {
        final ArrayList<T> selected = getSelectedItems();
        super.setItems(newItems);
        for (final T item : selected) {
            if (!items.contains(item)) {
                deselect(item);
            }
        }
    }

    @Override
    public void bind(final ViewHolder holder, final T item) {
        holder.imageViewIcon.setImageDrawable(item.loadIcon(holder.itemView.getContext().getPackageManager()));
        holder.textViewLabel.setText(item.getLabel());
        holder.textViewDescription.setText(item.getDescription());
        holder.itemView.setActivated(selectionTracker.isSelected(keyOf(item)));
    }

    @Override
    public void dispatchClick(final int position) {
        if (selectionModeEnabled.get()) {
            super.dispatchClick(position);
        }
    }
}
