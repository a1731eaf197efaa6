/*
 * Sits between a selection tracker and the real observer. Example: pausing, making three deselects
 * and enabling again gives the wrapped observer one call instead of three. The flags are plain
 * fields with no synchronization, so setEnabled and onSelectionChanged must share one thread.
 */
package shared.app.selection.observers;

import androidx.recyclerview.selection.SelectionTracker;

/**
 * Passes selection changes on while enabled. A change while paused is passed on once, when it is
 * enabled again, so many changes made in one go arrive as one.
 */
public class PausableSelectionObserver<K> extends SelectionTracker.SelectionObserver<K> {
    public final SelectionTracker.SelectionObserver<K> observer;

    public boolean enabled = true;

    public boolean changedWhilePaused;

    public PausableSelectionObserver(final SelectionTracker.SelectionObserver<K> observer) {
        this.observer = observer;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        // Enabling with no change while paused calls nothing; repeating the same setEnabled value
        // has no further effect.
        if (enabled && changedWhilePaused) {
            // Cleared before the call, so a nested setEnabled(true) from inside the handler cannot
            // deliver the same change twice.
            changedWhilePaused = false;
            observer.onSelectionChanged();
        }
    }

    /**
     * Only this callback is passed on; the tracker's other observer callbacks, such as per-item
     * state changes, never reach the wrapped observer.
     */
    @Override
    public void onSelectionChanged() {
        if (enabled) {
            observer.onSelectionChanged();
        } else {
            changedWhilePaused = true;
        }
    }
}
