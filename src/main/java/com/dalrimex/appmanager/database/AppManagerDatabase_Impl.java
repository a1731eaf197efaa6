/*
 * Backs AppManagerDatabase with Room's machinery. It tracks writes to the three tables and
 * provides an open helper whose delegate does two jobs: it builds the version 3 schema for a new
 * file, and on each open it compares the live schema with expected column and index descriptions
 * before change tracking starts. Each DAO getter builds its implementation at most once per
 * database, using double-checked locking on this instance. createOpenHelper is invoked by Room
 * while the builder in getInstance runs, and the delegate callbacks run when the SQLite file is
 * created or opened.
 */
package com.dalrimex.appmanager.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import shared.base.app.dao.FavoriteDao;
import shared.base.app.dao.FavoriteDao_Impl;
import shared.base.app.dao.GroupDao;
import shared.base.app.dao.GroupDao_Impl;
import shared.base.app.dao.OperationHistoryDao;
import shared.base.app.dao.OperationHistoryDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppManagerDatabase_Impl extends AppManagerDatabase
{
    /**
     * Each DAO field stays null until its getter first runs. It is volatile so that a value
     * assigned inside the lock is visible on the unlocked fast path.
     */
    public volatile FavoriteDao favoriteDao;

    public volatile GroupDao groupDao;

    public volatile OperationHistoryDao operationHistoryDao;

    @Override
    protected InvalidationTracker createInvalidationTracker()
    {
        final HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Writes are reported only for the tables named here, so a table left out would never
        // notify observers. Both maps are empty because there are no shadow tables and no views.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "favorites", "groups", "operation_history");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration)
    {
        // The delegate version, 3, must equal the end version of the newest migration
        // (MIGRATION_2_3). The first hash string passed at the end of this call is the identity
        // hash compared against room_master_table.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3)
        {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db)
            {
                // This runs for a new database file, so a fresh install gets the version 3 schema
                // directly without running any migration. Every column and type here must match
                // onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`groupId` INTEGER NOT NULL DEFAULT 0, `packageName` TEXT NOT NULL, PRIMARY KEY(`packageName`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `operation_history` (`rowid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `applicationName` TEXT NOT NULL, `componentType` INTEGER NOT NULL, `date` INTEGER NOT NULL, `label` TEXT NOT NULL, `name` TEXT, `operation` INTEGER NOT NULL, `packageName` TEXT NOT NULL)");
                // The index name and its single date column must match the Index that validation
                // expects, or opening fails.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_operation_history_date` ON `operation_history` (`date`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The identity hash written here is the same string given as the first hash to
                // RoomOpenHelper, so the two must change together.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'be3d76c3be151fd7e63a310cea81bdfa')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db)
            {
                // Only the three data tables are dropped; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `favorites`");
                _db.execSQL("DROP TABLE IF EXISTS `groups`");
                _db.execSQL("DROP TABLE IF EXISTS `operation_history`");
            }

            // Left empty, so no seed rows are inserted after the tables are created.
            @Override
            public void onCreate(SupportSQLiteDatabase _db)
            {
            }

            // Starts the invalidation tracker, which refreshes the LiveData queries after writes.
            @Override
            public void onOpen(SupportSQLiteDatabase _db)
            {
                // The base class's database reference is set before the tracker is initialised on
                // this same open connection.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db)
            {
                final HashMap<String, TableInfo.Column> _columnsFavorites = new HashMap<>(2);
                // The arguments are column name, type, not-null flag, primary key position (0
                // means not part of the key) and default value. Here the default "0" mirrors
                // DEFAULT 0 in the CREATE statement.
                _columnsFavorites.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, "0", 1));
                _columnsFavorites.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFavorites = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesFavorites = new HashSet<>(0);
                final TableInfo _infoFavorites = new TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites);
                final TableInfo _existingFavorites = TableInfo.read(_db, "favorites");
                // Tables are checked in the order favorites, groups, operation_history, and the
                // first mismatch returns a failure showing the expected and found definitions. For
                // example, a favorites table without groupId fails here before groups is ever
                // read.
                if (!_infoFavorites.equals(_existingFavorites))
                {
                    return new RoomOpenHelper.ValidationResult(false, "favorites(com.dalrimex.appmanager.database.Favorite).\n"
                            + " Expected:\n" + _infoFavorites + "\n"
                            + " Found:\n" + _existingFavorites);
                }
                final HashMap<String, TableInfo.Column> _columnsGroups = new HashMap<>(2);
                // id is the sole key column at position 1, while name is position 0 because it is
                // not in the key.
                _columnsGroups.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsGroups.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGroups = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesGroups = new HashSet<>(0);
                final TableInfo _infoGroups = new TableInfo("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups);
                final TableInfo _existingGroups = TableInfo.read(_db, "groups");
                if (!_infoGroups.equals(_existingGroups))
                {
                    return new RoomOpenHelper.ValidationResult(false, "groups(com.dalrimex.appmanager.database.Group).\n"
                            + " Expected:\n" + _infoGroups + "\n"
                            + " Found:\n" + _existingGroups);
                }
                final HashMap<String, TableInfo.Column> _columnsOperationHistory = new HashMap<>(8);
                _columnsOperationHistory.put("rowid", new TableInfo.Column("rowid", "INTEGER", true, 1, null, 1));
                _columnsOperationHistory.put("applicationName", new TableInfo.Column("applicationName", "TEXT", true, 0, null, 1));
                _columnsOperationHistory.put("componentType", new TableInfo.Column("componentType", "INTEGER", true, 0, null, 1));
                _columnsOperationHistory.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
                _columnsOperationHistory.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, 1));
                // name is the only nullable column in this table, matching the `name` TEXT column
                // declared without NOT NULL.
                _columnsOperationHistory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsOperationHistory.put("operation", new TableInfo.Column("operation", "INTEGER", true, 0, null, 1));
                _columnsOperationHistory.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysOperationHistory = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesOperationHistory = new HashSet<>(1);
                // The index is non-unique, which matches the plain CREATE INDEX in
                // createAllTables.
                _indicesOperationHistory.add(new TableInfo.Index("index_operation_history_date", false, Arrays.asList("date")));
                final TableInfo _infoOperationHistory = new TableInfo("operation_history", _columnsOperationHistory, _foreignKeysOperationHistory, _indicesOperationHistory);
                final TableInfo _existingOperationHistory = TableInfo.read(_db, "operation_history");
                if (!_infoOperationHistory.equals(_existingOperationHistory))
                {
                    return new RoomOpenHelper.ValidationResult(false, "operation_history(com.dalrimex.appmanager.database.OperationHistory).\n"
                            + " Expected:\n" + _infoOperationHistory + "\n"
                            + " Found:\n" + _existingOperationHistory);
                }
                // Reached only when all three tables match their expected definitions.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "be3d76c3be151fd7e63a310cea81bdfa", "0b2707aff3c1471b1c8fcf0d5f193ea0");
        final Context _context = configuration.context;
        final String _name = configuration.name;
        // A configuration without a context is rejected here, before any SQLite helper is built.
        if (_context == null)
        {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The file opened under the configured name gets the create, validate and open steps of
        // the callback above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables()
    {
        // Deletes the rows of all three tables while keeping the tables themselves.
        performClear(false, "favorites", "groups", "operation_history");
    }

    @Override
    public FavoriteDao favoriteDao()
    {
        // Once the DAO exists it is returned without locking. The second null check inside the
        // lock stops two threads from each building a FavoriteDao_Impl.
        if(favoriteDao != null)
        {
            return favoriteDao;
        }
        synchronized(this)
        {
            if(favoriteDao == null)
            {
                favoriteDao = new FavoriteDao_Impl(this);
            }
            return favoriteDao;
        }
    }

    @Override
    public GroupDao groupDao()
    {
        // Uses the same double-checked pattern as favoriteDao, so a GroupDao_Impl is created at
        // most once.
        if(groupDao != null)
        {
            return groupDao;
        }
        synchronized(this)
        {
            if(groupDao == null)
            {
                groupDao = new GroupDao_Impl(this);
            }
            return groupDao;
        }
    }

    @Override
    public OperationHistoryDao operationHistoryDao()
    {
        // Uses the same double-checked pattern, so an OperationHistoryDao_Impl is created at most
        // once.
        if(operationHistoryDao != null)
        {
            return operationHistoryDao;
        }
        synchronized(this)
        {
            if(operationHistoryDao == null)
            {
                operationHistoryDao = new OperationHistoryDao_Impl(this);
            }
            return operationHistoryDao;
        }
    }
}
