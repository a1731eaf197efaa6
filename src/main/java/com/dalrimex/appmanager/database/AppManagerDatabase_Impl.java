package com.dalrimex.appmanager.database;

import android.content.Context;

import b.v.f_2;
import b.v.h_2;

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
     * Each DAO is created lazily by its getter below. Its field is volatile so the unsynchronized
     * null check sees a fully constructed object.
     */
    public volatile FavoriteDao favoriteDao;

    public volatile GroupDao groupDao;

    public volatile OperationHistoryDao operationHistoryDao;

    @Override
    public f_2 e()
    {
        // Both maps are empty: no shadow tables and no views are declared for this database.
        final HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // These names must list every table the schema below creates, apart from
        // room_master_table.
        return new f_2(this, shadowTablesMap, viewTables, "favorites", "groups", "operation_history");
    }

    @Override
    public b.x.a.c_2 f(b.v.a_2 configuration)
    {
        // The 3 must equal the last migration target in AppManagerDatabase.MIGRATIONS.
        final h_2 _openCallback = new h_2(configuration, new h_2.a_2(3)
        {
            @Override
            public void a(b.x.a.b_2 _db)
            {
                final b.x.a.f.a_2 _frameworkDb = (b.x.a.f.a_2) _db;
                // IF NOT EXISTS lets these statements run against a file where some tables are
                // already present, without failing.
                _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`groupId` INTEGER NOT NULL DEFAULT 0, `packageName` TEXT NOT NULL, PRIMARY KEY(`packageName`))");
                _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)");
                _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `operation_history` (`rowid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `applicationName` TEXT NOT NULL, `componentType` INTEGER NOT NULL, `date` INTEGER NOT NULL, `label` TEXT NOT NULL, `name` TEXT, `operation` INTEGER NOT NULL, `packageName` TEXT NOT NULL)");
                // This index is also declared in the validation below. Leaving out either side
                // makes that check report a mismatch.
                _frameworkDb.b.execSQL("CREATE INDEX IF NOT EXISTS `index_operation_history_date` ON `operation_history` (`date`)");
                _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This literal is also passed as an argument when the callback is constructed. The
                // two must stay identical whenever the schema changes. Id 42 is a fixed key, so
                // INSERT OR REPLACE keeps exactly one row.
                _frameworkDb.b.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'be3d76c3be151fd7e63a310cea81bdfa')");
            }

            // This checks the on-disk tables against the expected layout. It stops at the first
            // mismatch, in the order favorites, groups, operation_history, and reports both the
            // expected and the found description.
            @Override
            public h_2.b_2 b(b.x.a.b_2 _db)
            {
                final HashMap<String, b.v.o.d_2.a_2> _columnsFavorites = new HashMap<>(2);
                // The default "0" here mirrors `DEFAULT 0` in the CREATE statement and in
                // migration 2→3. Change all three together.
                _columnsFavorites.put("groupId", new b.v.o.d_2.a_2("groupId", "INTEGER", true, 0, "0", 1));
                _columnsFavorites.put("packageName", new b.v.o.d_2.a_2("packageName", "TEXT", true, 1, null, 1));
                final HashSet<b.v.o.d_2.b_2> _foreignKeysFavorites = new HashSet<>(0);
                final HashSet<b.v.o.d_2.d_3> _indicesFavorites = new HashSet<>(0);
                final b.v.o.d_2 _infoFavorites = new b.v.o.d_2("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites);
                final b.v.o.d_2 _existingFavorites = b.v.o.d_2.a(_db, "favorites");
                if (!_infoFavorites.equals(_existingFavorites))
                {
                    return new h_2.b_2(false, "favorites(com.dalrimex.appmanager.database.Favorite).\n"
                            + " Expected:\n" + _infoFavorites + "\n"
                            + " Found:\n" + _existingFavorites);
                }
                final HashMap<String, b.v.o.d_2.a_2> _columnsGroups = new HashMap<>(2);
                _columnsGroups.put("id", new b.v.o.d_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsGroups.put("name", new b.v.o.d_2.a_2("name", "TEXT", true, 0, null, 1));
                final HashSet<b.v.o.d_2.b_2> _foreignKeysGroups = new HashSet<>(0);
                final HashSet<b.v.o.d_2.d_3> _indicesGroups = new HashSet<>(0);
                final b.v.o.d_2 _infoGroups = new b.v.o.d_2("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups);
                final b.v.o.d_2 _existingGroups = b.v.o.d_2.a(_db, "groups");
                if (!_infoGroups.equals(_existingGroups))
                {
                    return new h_2.b_2(false, "groups(com.dalrimex.appmanager.database.Group).\n"
                            + " Expected:\n" + _infoGroups + "\n"
                            + " Found:\n" + _existingGroups);
                }
                final HashMap<String, b.v.o.d_2.a_2> _columnsOperationHistory = new HashMap<>(8);
                _columnsOperationHistory.put("rowid", new b.v.o.d_2.a_2("rowid", "INTEGER", true, 1, null, 1));
                _columnsOperationHistory.put("applicationName", new b.v.o.d_2.a_2("applicationName", "TEXT", true, 0, null, 1));
                _columnsOperationHistory.put("componentType", new b.v.o.d_2.a_2("componentType", "INTEGER", true, 0, null, 1));
                _columnsOperationHistory.put("date", new b.v.o.d_2.a_2("date", "INTEGER", true, 0, null, 1));
                _columnsOperationHistory.put("label", new b.v.o.d_2.a_2("label", "TEXT", true, 0, null, 1));
                // name is the only nullable column in operation_history, matching the missing NOT
                // NULL on `name` in its CREATE statement.
                _columnsOperationHistory.put("name", new b.v.o.d_2.a_2("name", "TEXT", false, 0, null, 1));
                _columnsOperationHistory.put("operation", new b.v.o.d_2.a_2("operation", "INTEGER", true, 0, null, 1));
                _columnsOperationHistory.put("packageName", new b.v.o.d_2.a_2("packageName", "TEXT", true, 0, null, 1));
                final HashSet<b.v.o.d_2.b_2> _foreignKeysOperationHistory = new HashSet<>(0);
                final HashSet<b.v.o.d_2.d_3> _indicesOperationHistory = new HashSet<>(1);
                _indicesOperationHistory.add(new b.v.o.d_2.d_3("index_operation_history_date", false, Arrays.asList("date")));
                final b.v.o.d_2 _infoOperationHistory = new b.v.o.d_2("operation_history", _columnsOperationHistory, _foreignKeysOperationHistory, _indicesOperationHistory);
                final b.v.o.d_2 _existingOperationHistory = b.v.o.d_2.a(_db, "operation_history");
                if (!_infoOperationHistory.equals(_existingOperationHistory))
                {
                    return new h_2.b_2(false, "operation_history(com.dalrimex.appmanager.database.OperationHistory).\n"
                            + " Expected:\n" + _infoOperationHistory + "\n"
                            + " Found:\n" + _existingOperationHistory);
                }
                // A success result is returned only when all three tables match.
                return new h_2.b_2(true, null);
            }
        }, "be3d76c3be151fd7e63a310cea81bdfa", "0b2707aff3c1471b1c8fcf0d5f193ea0");
        final Context _context = configuration.b;
        final String _name = configuration.c;
        // A null context is rejected before any helper is built, so a misconfigured builder fails
        // here with a clear message.
        if (_context == null)
        {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final b.x.a.c_2.b_2 _sqliteConfig = new b.x.a.c_2.b_2(_context, _name, _openCallback);
        final b.x.a.c_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public FavoriteDao favoriteDao()
    {
        // Same double-checked pattern as AppManagerDatabase.getInstance. All three getters lock on
        // this object, so creating one DAO briefly blocks the other two.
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
