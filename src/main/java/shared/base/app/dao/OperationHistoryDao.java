/*
 * Declares the writes and the live, newest-first read of the operation_history table that
 * OperationHistoryDao_Impl carries out.
 */
package shared.base.app.dao;

import androidx.lifecycle.LiveData;

import com.dalrimex.appmanager.database.OperationHistory;

import java.util.List;

/**
 * The {@code operation_history} table. Apart from {@link #getAll()}, not to be called on the main
 * thread.
 */
public interface OperationHistoryDao {
  /**
   * Several entries are added as one batch.
   */
  void insert(OperationHistory... entries);

  /**
   * All entries, newest first, following the table.
   */
  LiveData<List<OperationHistory>> getAll();

  /**
   * Deletes by row id; an id with no row changes nothing.
   */
  void delete(long id);

  void deleteAll();
}
