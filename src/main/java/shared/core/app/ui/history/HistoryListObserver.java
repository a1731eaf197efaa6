/*
 * Pushes each new list of history entries into the history fragment's adapter. The fragment must
 * have its adapter set before the first list arrives.
 */
package shared.core.app.ui.history;

import androidx.lifecycle.Observer;

import com.dalrimex.appmanager.database.OperationHistory;
import com.dalrimex.appmanager.ui.history.HistoryFragment;

import java.util.List;

/**
 * Shows the history entries.
 */
public final class HistoryListObserver implements Observer<List<OperationHistory>> {
    public final HistoryFragment fragment;

    public HistoryListObserver(final HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(final List<OperationHistory> entries) {
        fragment.adapter.setItems(entries);
    }
}
