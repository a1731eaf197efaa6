/*
 * Reads every row of an operation_history query into OperationHistory objects.
 * OperationHistoryDao_Impl builds it with its own RoomSQLiteQuery, and the invalidation tracker's
 * LiveData calls it after each change of the table. Numeric enum ids go back through the byId
 * tables, and the date goes from epoch milliseconds back to a Date.
 */
package shared.core.app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.dalrimex.appmanager.components.models.ComponentType;
import com.dalrimex.appmanager.components.models.Operation;
import com.dalrimex.appmanager.database.OperationHistory;

import shared.base.app.dao.OperationHistoryDao_Impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs a query on {@code operation_history} and reads its rows; the live data of the history
 * runs it again after each change of the table.
 */
public final class HistoryQueryCallable implements Callable<List<OperationHistory>> {
  /**
   * Only its database is used, to run the query.
   */
  public final OperationHistoryDao_Impl dao;

  /**
   * The same query object is run on every call.
   */
  public final RoomSQLiteQuery query;

  public HistoryQueryCallable(final OperationHistoryDao_Impl dao, final RoomSQLiteQuery query) {
    this.dao = dao;
    this.query = query;
  }

  @Override
  public List<OperationHistory> call() {
    // Try-with-resources closes the cursor even when a column lookup throws.
    try (Cursor cursor = dao.database.query(query)) {
      // getColumnIndexOrThrow throws IllegalArgumentException if the result has no column by that
      // name, so each name here must be in the query's result.
      final int id = cursor.getColumnIndexOrThrow("rowid");
      final int applicationName = cursor.getColumnIndexOrThrow("applicationName");
      final int componentType = cursor.getColumnIndexOrThrow("componentType");
      final int date = cursor.getColumnIndexOrThrow("date");
      final int label = cursor.getColumnIndexOrThrow("label");
      final int name = cursor.getColumnIndexOrThrow("name");
      final int operation = cursor.getColumnIndexOrThrow("operation");
      final int packageName = cursor.getColumnIndexOrThrow("packageName");
      // No rows gives an empty list, never null.
      final List<OperationHistory> entries = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        // The constructor's order differs from the columns: id, component type, name, date,
        // package name, label, operation, application name; getString returns null for a null
        // name.
        entries.add(new OperationHistory(cursor.getLong(id), ComponentType.byId.get(cursor.getInt(componentType)),
            cursor.getString(name), new Date(cursor.getLong(date)), cursor.getString(packageName),
            cursor.getString(label), Operation.byId.get(cursor.getInt(operation)), cursor.getString(applicationName)));
      }
      return entries;
    }
  }
}
