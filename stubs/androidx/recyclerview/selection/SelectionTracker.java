/*
 * Stand-in for androidx.recyclerview:recyclerview-selection (not served by the registry), with
 * only the members the project calls. It keeps the selected keys for real, tells its observers of
 * each change and has the list redraw the rows whose state changed. Unlike the library it reads
 * no touch gestures: the list's own click handling selects.
 */
package androidx.recyclerview.selection;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Concrete here, where the library's tracker is abstract and reads touch gestures itself.
 */
public class SelectionTracker<K> {
    private final RecyclerView recyclerView;
    private final ItemKeyProvider<K> keyProvider;
    private final LinkedHashSet<K> selection = new LinkedHashSet<>();
    private final List<SelectionObserver<K>> observers = new ArrayList<>();

    SelectionTracker(RecyclerView recyclerView, ItemKeyProvider<K> keyProvider) {
        this.recyclerView = recyclerView;
        this.keyProvider = keyProvider;
    }

    public void addObserver(SelectionObserver<K> observer) {
        observers.add(observer);
    }

    public boolean hasSelection() {
        return !selection.isEmpty();
    }

    public boolean isSelected(K key) {
        return selection.contains(key);
    }

    public boolean select(K key) {
        return selection.add(key) && changed(key);
    }

    public boolean deselect(K key) {
        return selection.remove(key) && changed(key);
    }

    public boolean clearSelection() {
        if (selection.isEmpty()) {
            return false;
        }
        for (K key : new ArrayList<>(selection)) {
            selection.remove(key);
            redraw(key);
        }
        notifyChanged();
        return true;
    }

    private boolean changed(K key) {
        redraw(key);
        notifyChanged();
        return true;
    }

    private void redraw(K key) {
        final int position = keyProvider.getPosition(key);
        if (position != RecyclerView.NO_POSITION && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(position);
        }
    }

    private void notifyChanged() {
        for (SelectionObserver<K> observer : new ArrayList<>(observers)) {
            observer.onSelectionChanged();
        }
    }

    /**
     * Only onSelectionChanged, called once per change; the library's observer also has
     * onItemStateChanged, onSelectionRefresh and onSelectionRestored.
     */
    public abstract static class SelectionObserver<K> {
        public void onSelectionChanged() {
        }
    }

    /**
     * Needs no ItemDetailsLookup or StorageStrategy, which the library's Builder requires, and
     * ignores selectionId.
     */
    public static final class Builder<K> {
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;

        /**
         * @param selectionId names the selection; the library keys its saved state by it, and this
         *                    stand-in keeps none.
         */
        public Builder(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider) {
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
        }

        public SelectionTracker<K> build() {
            return new SelectionTracker<>(recyclerView, keyProvider);
        }
    }
}
