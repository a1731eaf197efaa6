/*
 * Declares the adds, reads and deletes of rows of the groups table that GroupDao_Impl carries out.
 */
package shared.base.app.dao;

import com.dalrimex.appmanager.database.Group;

import java.util.List;

/**
 * The {@code groups} table. Not to be called on the main thread.
 */
public interface GroupDao {
  /**
   * Adds the group and returns its id.
   */
  long insert(Group group);

  List<Group> getAll();

  void delete(Group group);
}
