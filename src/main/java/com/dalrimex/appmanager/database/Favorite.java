/*
 * An immutable value that ties a package name to the id of the group holding it as a favourite.
 */
package com.dalrimex.appmanager.database;

/**
 * A favourite application: a row of {@code favorites}.
 */
public class Favorite {
  public final String packageName;

  public final long groupId;

  public Favorite(final String packageName, final long groupId) {
    this.packageName = packageName;
    this.groupId = groupId;
  }
}
