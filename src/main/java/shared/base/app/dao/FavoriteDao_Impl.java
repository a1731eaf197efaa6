/*
 * Runs the favourites queries by hand on Room's database object. Each write compiles one statement
 * per call and rebinds it for every favourite inside a single transaction, so a batch is stored
 * whole or not at all; the read walks a cursor into Favorite objects.
 */
package shared.base.app.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalrimex.appmanager.database.Favorite;

import java.util.ArrayList;
import java.util.List;

public final class FavoriteDao_Impl implements FavoriteDao {
  public final RoomDatabase database;

  public FavoriteDao_Impl(final RoomDatabase database) {
    this.database = database;
  }

  @Override
  public void insert(final Favorite... favorites) {
    // Writes run in a transaction, whose end tells the invalidation tracker of them.
    database.runInTransaction(() -> {
      // Compiled once per call and reused for every row; "or replace" makes a row that clashes
      // with an existing one on a unique key overwrite it instead of failing.
      final SupportSQLiteStatement statement = database.compileStatement("insert or replace into favorites (groupId, packageName) values (?, ?)");
      for (final Favorite favorite : favorites) {
        // Bind indexes start at 1 and follow the column order in the statement.
        statement.bindLong(1, favorite.groupId);
        statement.bindString(2, favorite.packageName);
        statement.executeInsert();
      }
    });
  }

  @Override
  public List<Favorite> getAll() {
    // try-with-resources closes the cursor even if reading throws.
    try (Cursor cursor = database.query("select * from favorites", null)) {
      // Indexes are looked up by name once, so the column order of select * does not matter; a
      // missing column throws.
      final int groupId = cursor.getColumnIndexOrThrow("groupId");
      final int packageName = cursor.getColumnIndexOrThrow("packageName");
      final List<Favorite> favorites = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        // The constructor takes the package name before the group id, the reverse of the column
        // order.
        favorites.add(new Favorite(cursor.getString(packageName), cursor.getLong(groupId)));
      }
      return favorites;
    }
  }

  @Override
  public void delete(final Favorite... favorites) {
    database.runInTransaction(() -> {
      // Matches on packageName only, so deleting one favourite removes that package from every
      // group.
      final SupportSQLiteStatement statement = database.compileStatement("delete from favorites where packageName = ?");
      for (final Favorite favorite : favorites) {
        statement.bindString(1, favorite.packageName);
        // A package with no row deletes nothing and raises no error.
        statement.executeUpdateDelete();
      }
    });
  }
}
