/*
 * Carries out GroupDao against a RoomDatabase with hand-written SQL. Writes compile a statement
 * and run it inside runInTransaction. getAll reads the whole table through a cursor, outside a
 * transaction. The caller keeps the database open and calls off the main thread, as GroupDao asks.
 */
package shared.base.app.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalrimex.appmanager.database.Group;

import java.util.ArrayList;
import java.util.List;

public final class GroupDao_Impl implements GroupDao {
  public final RoomDatabase database;

  public GroupDao_Impl(final RoomDatabase database) {
    this.database = database;
  }

  @Override
  public long insert(final Group group) {
    // runInTransaction returns the lambda's value, and executeInsert gives the row id of the new
    // row, so that id is what insert returns.
    return database.runInTransaction(() -> {
      // An id of 0 becomes null, so that the database gives the next one.
      final SupportSQLiteStatement statement = database.compileStatement("insert into groups (id, name) values (nullif(?, 0), ?)");
      statement.bindLong(1, group.id);
      statement.bindString(2, group.name);
      return statement.executeInsert();
    });
  }

  @Override
  public List<Group> getAll() {
    // Try-with-resources closes the cursor even when a column lookup throws.
    try (Cursor cursor = database.query("select * from groups", null)) {
      final int id = cursor.getColumnIndexOrThrow("id");
      final int name = cursor.getColumnIndexOrThrow("name");
      // An empty table gives an empty list, never null.
      final List<Group> groups = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        groups.add(new Group(cursor.getLong(id), cursor.getString(name)));
      }
      return groups;
    }
  }

  @Override
  public void delete(final Group group) {
    // A group whose id matches no row deletes nothing and raises no error.
    database.runInTransaction(() -> {
      final SupportSQLiteStatement statement = database.compileStatement("delete from groups where id = ?");
      statement.bindLong(1, group.id);
      statement.executeUpdateDelete();
    });
  }
}
