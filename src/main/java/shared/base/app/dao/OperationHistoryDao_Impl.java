/*
 * Carries out OperationHistoryDao against a RoomDatabase. Writes run in transactions, and each one
 * that commits makes the invalidation tracker rerun the HistoryQueryCallable behind getAll's
 * LiveData. Enum fields are stored as their getId numbers and dates as epoch milliseconds, and
 * HistoryQueryCallable reads them back in those forms.
 */
package shared.base.app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalrimex.appmanager.database.OperationHistory;

import shared.core.app.database.HistoryQueryCallable;

import java.util.List;

public final class OperationHistoryDao_Impl implements OperationHistoryDao {
  public final RoomDatabase database;

  public OperationHistoryDao_Impl(final RoomDatabase database) {
    this.database = database;
  }

  @Override
  public void insert(final OperationHistory... entries) {
    // Writes run in a transaction, whose end tells the invalidation tracker, and so getAll, of them.
    database.runInTransaction(() -> {
      // An id of 0 becomes null, so that the database gives the next one.
      final SupportSQLiteStatement statement = database.compileStatement("insert or replace into operation_history "
          + "(rowid, applicationName, componentType, date, label, name, operation, packageName) "
          + "values (nullif(?, 0), ?, ?, ?, ?, ?, ?, ?)");
      // One compiled statement serves every entry; each loop rebinds all eight positions, so no
      // value carries over from the entry before.
      for (final OperationHistory entry : entries) {
        statement.bindLong(1, entry.id);
        statement.bindString(2, entry.applicationName);
        // Stored as the numeric id; HistoryQueryCallable turns it back through ComponentType.byId.
        statement.bindLong(3, entry.componentType.getId());
        // Epoch milliseconds, so order by date desc puts the latest operation first.
        statement.bindLong(4, entry.date.getTime());
        statement.bindString(5, entry.label);
        // A missing name is bound as SQL null, not left with the previous entry's value.
        if (entry.name == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entry.name);
        }
        statement.bindLong(7, entry.operation.getId());
        statement.bindString(8, entry.packageName);
        // Because of insert or replace, an entry whose id already has a row replaces that row
        // instead of failing.
        statement.executeInsert();
      }
    });
  }

  @Override
  public LiveData<List<OperationHistory>> getAll() {
    // The query takes no bound arguments, hence the count 0.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from operation_history order by date desc", 0);
    // The LiveData watches operation_history and reruns the callable after each commit that
    // touches it; false means the callable is not run inside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"operation_history"}, false, new HistoryQueryCallable(this, query));
  }

  @Override
  public void delete(final long id) {
    database.runInTransaction(() -> {
      // Matches by rowid, the same id that insert set or that the database gave.
      final SupportSQLiteStatement statement = database.compileStatement("delete from operation_history where rowid = ?");
      statement.bindLong(1, id);
      statement.executeUpdateDelete();
    });
  }

  @Override
  public void deleteAll() {
    database.runInTransaction(() -> {
      // Empties the table in one statement; the LiveData then delivers an empty list.
      database.compileStatement("delete from operation_history").executeUpdateDelete();
    });
  }
}
