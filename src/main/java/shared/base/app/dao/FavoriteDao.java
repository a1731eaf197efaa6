/*
 * Declares adding, reading and removing favourites; FavoriteDao_Impl runs them straight on the
 * database, each write call in one transaction.
 */
package shared.base.app.dao;

import com.dalrimex.appmanager.database.Favorite;

import java.util.List;

/**
 * The {@code favorites} table. Not to be called on the main thread.
 */
public interface FavoriteDao {
  /**
   * Adds the favourites; one already there is replaced.
   */
  void insert(Favorite... favorites);

  /**
   * Returns every favourite of every group.
   */
  List<Favorite> getAll();

  /**
   * Removes by package name alone, whatever each favourite's group.
   */
  void delete(Favorite... favorites);
}
