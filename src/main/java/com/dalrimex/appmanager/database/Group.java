/*
 * An immutable value for one group of favourites: its id and display name.
 */
package com.dalrimex.appmanager.database;

/**
 * A group of favourites: a row of {@code groups}. An id of 0 lets the database choose one.
 */
public class Group {
  public final long id;

  public final String name;

  public Group(final long id, final String name) {
    this.id = id;
    this.name = name;
  }
}
