/*
 * Keeps one process-wide Room database, built lazily from the application context, and exposes its
 * three DAOs as abstract getters that Room's generated `_Impl` subclass fills in. Callers go
 * through getInstance, which registers the schema migrations so that older database files are
 * upgraded in place. MIGRATIONS chains version 1 to 2 and then 2 to 3, and these steps must stay
 * an unbroken sequence.
 */
package com.dalrimex.appmanager.database;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import shared.base.app.dao.FavoriteDao;
import shared.base.app.dao.GroupDao;
import shared.base.app.dao.OperationHistoryDao;

/**
 * Application database.
 */
public abstract class AppManagerDatabase extends RoomDatabase
{

    /**
     * Singleton instance
     */
    public static volatile AppManagerDatabase instance;

    /**
     * Get instance.
     *
     * @param context Application {@link Context}
     *
     * @return {@link AppManagerDatabase} instance
     */
    public static AppManagerDatabase getInstance(final Context context)
    {
        // The unlocked null check skips the lock once the instance exists. The field is volatile,
        // so a published instance is seen by every thread.
        if(AppManagerDatabase.instance == null)
        {
            synchronized(AppManagerDatabase.class)
            {
                // This is checked again inside the lock, because another thread may have built the
                // database while this one waited.
                if(AppManagerDatabase.instance == null)
                {
                    // The application context is used so the long-lived singleton does not keep
                    // the caller's Activity or Service alive.
                    Context appContext = context.getApplicationContext();
                    // Changing this file name would open a different, empty database instead of
                    // the existing one.
                    RoomDatabase.Builder<AppManagerDatabase> builder = new RoomDatabase.Builder<>(appContext, AppManagerDatabase.class, "com.dalrimex.appmanager.db");
                    // Without a registered path from the file's stored version to the current one,
                    // Room refuses to open it.
                    builder.addMigrations(AppManagerDatabase.MIGRATIONS);
                    AppManagerDatabase.instance = builder.build();
                }
            }
        }
        return AppManagerDatabase.instance;
    }

    /**
     * Adds the favorites table.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            // packageName is both the only column and the primary key, so each package can be a
            // favorite at most once.
            database.execSQL("CREATE TABLE `favorites` (`packageName` TEXT NOT NULL, PRIMARY KEY(`packageName`))");
        }
    };

    /**
     * Adds a group id to favorites and the groups table.
     */
    public static final Migration MIGRATION_2_3 = new Migration(2, 3)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            // The order matters: the rename frees the `favorites` name for the new table, and the
            // copy has to run before the old table is dropped, or the rows are lost.
            database.execSQL("ALTER TABLE `favorites` RENAME TO `favorites_temp`");
            database.execSQL("CREATE TABLE `favorites` (`packageName` TEXT NOT NULL, `groupId` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`packageName`))");
            database.execSQL("CREATE TABLE `groups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)");
            // Only packageName is copied, so every existing favorite gets groupId 0 from the
            // column default.
            database.execSQL("INSERT INTO `favorites` (`packageName`) SELECT `packageName` FROM `favorites_temp`");
            database.execSQL("DROP TABLE `favorites_temp`");
        }
    };

    /**
     * The steps are listed from lowest to highest starting version.
     */
    public static final Migration[] MIGRATIONS = new Migration[]{AppManagerDatabase.MIGRATION_1_2, AppManagerDatabase.MIGRATION_2_3};

    /**
     * Favorite DAO
     *
     * @return {@link FavoriteDao} instance
     */
    public abstract FavoriteDao favoriteDao();

    /**
     * Group DAO
     *
     * @return {@link GroupDao} instance
     */
    public abstract GroupDao groupDao();

    /**
     * Operation history DAO
     *
     * @return {@link OperationHistoryDao} instance
     */
    public abstract OperationHistoryDao operationHistoryDao();

}
