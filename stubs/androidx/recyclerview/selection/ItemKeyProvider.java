/*
 * Stand-in for androidx.recyclerview:recyclerview-selection's ItemKeyProvider (see
 * SelectionTracker.java in this folder): finds the row of a selection key.
 */
package androidx.recyclerview.selection;

/**
 * Declares only getPosition; the library's class also has getKey and a constructor taking a scope.
 */
public abstract class ItemKeyProvider<K> {
    /**
     * The position of the key, or RecyclerView.NO_POSITION when no row holds it.
     */
    public abstract int getPosition(K key);
}
