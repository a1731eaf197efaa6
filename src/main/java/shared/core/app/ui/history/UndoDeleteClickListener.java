/*
 * Restores the most recently deleted history entry when the undo action is clicked. It takes the
 * entry out of the view model and inserts it again through the repository's insert task.
 */
package shared.core.app.ui.history;

import android.os.AsyncTask;
import android.view.View;

import com.dalrimex.appmanager.database.OperationHistory;
import com.dalrimex.appmanager.ui.history.HistoryFragment;

import shared.core.app.database.HistoryRepository;

/**
 * Puts the last deleted history entry back, under its own id.
 */
public final class UndoDeleteClickListener implements View.OnClickListener {
    public final HistoryFragment fragment;

    public UndoDeleteClickListener(final HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        final HistoryViewModel model = fragment.viewModel;
        final OperationHistory entry;
        // Taking and clearing the entry in one locked step means two quick taps insert it only
        // once, because the second tap finds null.
        synchronized (model.lock) {
            entry = model.deletedEntry;
            model.deletedEntry = null;
        }
        if (entry != null) {
            // The insert runs on the shared thread pool, off the main thread, with the entry's own
            // fields.
            new HistoryRepository.InsertTask(model.repository.dao).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entry);
        }
    }
}
