/*
 * Keeps the history screen's data across configuration changes: a repository built from the
 * application, the observable list of entries, and the last deleted entry, which
 * UndoDeleteClickListener takes back under the lock.
 */
package shared.core.app.ui.history;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.dalrimex.appmanager.database.OperationHistory;

import shared.core.app.database.HistoryRepository;

import java.util.List;

/**
 * The history screen's state: the entries shown, and the one last deleted, which can be put back.
 */
public class HistoryViewModel extends AndroidViewModel {
    public final HistoryRepository repository;

    public LiveData<List<OperationHistory>> history;

    /**
     * Guards {@link #deletedEntry}.
     */
    public final Object lock = new Object();

    /**
     * Null when there is nothing to restore; it is read and cleared in one step inside the lock,
     * so one deletion is restored at most once.
     */
    public OperationHistory deletedEntry;

    public HistoryViewModel(final Application application) {
        super(application);
        repository = new HistoryRepository(application);
    }
}
