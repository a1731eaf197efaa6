/*
 * Backs every list screen with one adapter: a subclass only binds an item to a row, and setItems
 * replaces the contents. Selection works on Long keys handed out by keyOf, and the key provider
 * maps them back to positions by scanning the items. Items are compared with equals and hashCode,
 * so two equal items share one key and one selection state.
 */
package shared.core.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.selection.ItemKeyProvider;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.streamer.addon.knox.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * The app manager's one list adapter: its items shown as rows of layout list_item (icon, label,
 * description); a tap on a row goes to {@link #onItemClickListener}. Once it has a
 * {@link #selectionTracker}, its items can be selected: each keeps one selection key for as long as
 * the adapter lives, so a refreshed list keeps its selection, and items that leave the list leave
 * the selection.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
    public OnItemClickListener onItemClickListener;

    public final ArrayList<T> items = new ArrayList<>();

    /**
     * Grows with every distinct item ever keyed and is never cleared, so a key is never reused for
     * another item.
     */
    public final HashMap<T, Long> keys = new HashMap<>();

    /**
     * Null until createSelectionTracker runs. Until then isSelected reports nothing selected and
     * clearSelection does nothing.
     */
    public SelectionTracker<Long> selectionTracker;

    /**
     * The item at the position, or {@code null} when there is none.
     */
    public T getItem(final int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setItems(final Collection<? extends T> newItems) {
        // The selection is read before the list is cleared, because getSelectedItems walks items.
        // With no tracker it is empty, so the loop below never touches the null tracker.
        final ArrayList<T> selected = getSelectedItems();
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
        // Example: with a and b selected and a new list of b and c, a is deselected by its key,
        // while b stays selected because its key is unchanged.
        for (final T item : selected) {
            if (!items.contains(item)) {
                selectionTracker.deselect(keyOf(item));
            }
        }
    }

    public void createSelectionTracker(final String selectionId, final RecyclerView recyclerView) {
        selectionTracker = new SelectionTracker.Builder<>(selectionId, recyclerView, new ItemKeyProvider<Long>() {
            @Override
            public int getPosition(final Long key) {
                // A linear scan; keyOf may hand a new key to an item seen for the first time, and
                // a key that matches no item gives NO_POSITION.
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
            // Keys are 0, 1, 2 in first-seen order: the third distinct item gets 2 because the map
            // then holds two entries.
            key = (long) keys.size();
            keys.put(item, key);
        }
        return key;
    }

    public boolean isSelected(final T item) {
        // Goes through keyOf, so even this query gives the item a key.
        return selectionTracker != null && selectionTracker.isSelected(keyOf(item));
    }

    /**
     * The selected items in list order.
     */
    public ArrayList<T> getSelectedItems() {
        final ArrayList<T> selected = new ArrayList<>();
        for (final T item : items) {
            if (isSelected(item)) {
                selected.add(item);
            }
        }
        return selected;
    }

    public void clearSelection() {
        if (selectionTracker != null) {
            selectionTracker.clearSelection();
        }
    }

    public abstract void bind(ViewHolder holder, T item);

    public void dispatchClick(final int position) {
        // Ignores a click on a row whose position is already gone, for example while the list is
        // being replaced.
        if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemClickListener.onItemClick(position, getItemId(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
        // The position is read at click time rather than captured here, because a recycled holder
        // shows different items over time.
        holder.itemView.setOnClickListener(view -> dispatchClick(holder.getBindingAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        bind(holder, items.get(position));
    }

    public interface OnItemClickListener {
        void onItemClick(int position, long id);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageViewIcon;

        public final TextView textViewLabel;

        public final TextView textViewDescription;

        /**
         * The three views are found once per holder, so bind only sets their content. If the row
         * layout lacks one of the ids, that field stays null.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            imageViewIcon = itemView.findViewById(R.id.image_view_icon);
            textViewLabel = itemView.findViewById(R.id.text_view_label);
            textViewDescription = itemView.findViewById(R.id.text_view_description);
        }
    }
}
