/*
 * An immutable record of one operation on a component or a whole application. It says what was
 * changed (type, class name, label), in which package and application, what was done and when.
 */
package com.dalrimex.appmanager.database;

import com.dalrimex.appmanager.components.models.ComponentType;
import com.dalrimex.appmanager.components.models.Operation;

import java.util.Date;

/**
 * One operation that succeeded: a row of {@code operation_history}. An id of 0 lets the database
 * choose one.
 */
public class OperationHistory {
  /**
   * The {@code rowid} column.
   */
  public final long id;

  public final ComponentType componentType;

  /**
   * The component's class name; {@code null} for an operation on the whole application.
   */
  public final String name;

  /**
   * The time of the operation. The Date object is stored as passed in, so changing it later alters
   * this record too.
   */
  public final Date date;

  public final String packageName;

  public final String label;

  public final Operation operation;

  public final String applicationName;

  public OperationHistory(final long id, final ComponentType componentType, final String name, final Date date,
      final String packageName, final String label, final Operation operation, final String applicationName) {
    this.id = id;
    this.componentType = componentType;
    this.name = name;
    this.date = date;
    this.packageName = packageName;
    this.label = label;
    this.operation = operation;
    this.applicationName = applicationName;
  }
}
