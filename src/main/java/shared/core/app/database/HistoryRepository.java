/*
 * Gives the history screen the live list of operation history entries and supplies tasks for adds
 * and deletes. The repository gets the database from AppManagerDatabase and takes the LiveData
 * once, when it is built. Each task wraps the DAO and calls it in doInBackground, off the main
 * thread as the DAO asks. Changes reach the list through the invalidation tracker, not through the
 * tasks.
 */
package shared.core.app.database;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.dalrimex.appmanager.database.AppManagerDatabase;
import com.dalrimex.appmanager.database.OperationHistory;

import shared.base.app.dao.OperationHistoryDao;

import java.util.List;

/**
 * The history of the operations, in the app manager's database: the service adds to it, the
 * history screen shows and deletes. Writes run as tasks off the main thread.
 */
public class HistoryRepository {
  public final OperationHistoryDao dao;

  /**
   * All entries, newest first.
   */
  public final LiveData<List<OperationHistory>> history;

  public HistoryRepository(final Application application) {
    // Gets the database by way of the application.
    dao = AppManagerDatabase.getInstance(application).operationHistoryDao();
    // Taken once; observers all share this LiveData, which reloads after each write.
    history = dao.getAll();
  }

  /**
   * Adds the entries given to execute as one batch in one transaction.
   */
  public static class InsertTask extends AsyncTask<OperationHistory, Void, Void> {
    public final OperationHistoryDao dao;

    public InsertTask(final OperationHistoryDao dao) {
      this.dao = dao;
    }

    @Override
    protected Void doInBackground(final OperationHistory... entries) {
      dao.insert(entries);
      return null;
    }
  }

  /**
   * Deletes the rows whose ids are given to execute.
   */
  public static class DeleteAsyncTask extends AsyncTask<Long, Void, Void> {
    public final OperationHistoryDao dao;

    public DeleteAsyncTask(final OperationHistoryDao dao) {
      this.dao = dao;
    }

    @Override
    protected Void doInBackground(final Long... ids) {
      // Each id is deleted in its own transaction, so the list can refresh after each one.
      for (final Long id : ids) {
        dao.delete(id);
      }
      return null;
    }
  }

  /**
   * Empties the history; execute takes no arguments.
   */
  public static class DeleteAllAsyncTask extends AsyncTask<Void, Void, Void> {
    public final OperationHistoryDao dao;

    public DeleteAllAsyncTask(final OperationHistoryDao dao) {
      this.dao = dao;
    }

    @Override
    protected Void doInBackground(final Void... voids) {
      dao.deleteAll();
      return null;
    }
  }
}
