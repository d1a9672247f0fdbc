/*
 * Hand-kept in place of Room's generated code for AppDatabase (no annotation processor runs in
 * this build). The tables are the ones the DAO implementations read and write.
 */
package com.rennevan.wellness.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.rennevan.wellness.data.local.dao.ClassicDao;
import com.rennevan.wellness.data.local.dao.ClassicDao_Impl;
import com.rennevan.wellness.data.local.dao.FavoriteDao;
import com.rennevan.wellness.data.local.dao.FavoriteDao_Impl;
import com.rennevan.wellness.data.local.dao.ReminderSlotDao;
import com.rennevan.wellness.data.local.dao.ReminderSlotDao_Impl;
import com.rennevan.wellness.data.local.dao.SyncStateDao;
import com.rennevan.wellness.data.local.dao.SyncStateDao_Impl;

/**
 * Supplies the schema, the open helper, the change tracking and the DAO objects behind
 * AppDatabase. On a new file the open helper creates all four tables from CREATE. On every open it
 * records the connection and starts the invalidation tracker over TABLES. DAO writes that run
 * inside the database's own transactions then refresh the LiveData queries built on that tracker.
 * Each DAO object is made on first request and reused after that.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * These names are used for dropping, clearing and change tracking, so they must match the
     * table names in CREATE and in the DAO queries.
     */
    private static final String[] TABLES = {"classics", "favorites", "reminder_slot_records",
            "sync_state"};
    /**
     * IF NOT EXISTS makes a repeated run harmless. The composite key on reminder_slot_records
     * allows one row per user, date and slot time, and ReminderSlotDao's insertIgnore relies on
     * that. Tags are kept as TEXT holding the JSON that Converters writes.
     */
    private static final String[] CREATE = {
        "CREATE TABLE IF NOT EXISTS `classics` (`id` INTEGER NOT NULL, `bookName` TEXT, `source` TEXT, `originalText` TEXT, `translation` TEXT, `summary` TEXT, `wellnessAdvice` TEXT, `conceptType` TEXT, `targetAudience` TEXT, `version` INTEGER NOT NULL, `tags` TEXT, `background_img` TEXT, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `favorites` (`classicId` INTEGER NOT NULL, `savedAt` INTEGER NOT NULL, PRIMARY KEY(`classicId`))",
        "CREATE TABLE IF NOT EXISTS `reminder_slot_records` (`user_id` INTEGER NOT NULL, `local_date` TEXT NOT NULL, `slot_time` TEXT NOT NULL, `classic_id` INTEGER NOT NULL, `source` TEXT NOT NULL, `server_event_id` TEXT, `original_text` TEXT, `state` TEXT NOT NULL, `notification_shown` INTEGER NOT NULL, `resolved_at` INTEGER NOT NULL, `acknowledged` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `local_date`, `slot_time`))",
        "CREATE TABLE IF NOT EXISTS `sync_state` (`id` INTEGER NOT NULL, `lastSyncVersion` INTEGER NOT NULL, `lastSyncTime` INTEGER NOT NULL, PRIMARY KEY(`id`))"
    };

    /**
     * Volatile so a DAO created on one thread is visible to others. The getters below fill these
     * fields without a lock.
     */
    private volatile ClassicDao classicDao;
    private volatile FavoriteDao favoriteDao;
    private volatile ReminderSlotDao reminderSlotDao;
    private volatile SyncStateDao syncStateDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(1) must agree with version 1 on AppDatabase. RoomOpenHelper records the
        // identity string when it creates the file and checks it on each later open. Changing the
        // string for an existing file, without a new version and a migration, makes opening fail.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Runs only when the database file is first created.
                for (String sql : CREATE) db.execSQL(sql);
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Room calls this when it drops the schema in a destructive migration, and
                // createAllTables then rebuilds it.
                for (String table : TABLES) db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // RoomDatabase works through mDatabase. Initialising the tracker here sets up the
                // change tracking that the createLiveData queries in the DAOs depend on; without
                // it they would never refresh after a write.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "wellness-schema-1");
        return config.sqliteOpenHelperFactory.create(
                SupportSQLiteOpenHelper.Configuration.builder(config.context)
                        .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only these names can be observed. FavoriteDao_Impl observes "classics" and "favorites",
        // so both must stay in this list.
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        // All four tables are emptied in one transaction, so either every table is cleared or none
        // is. The tables themselves remain.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            for (String table : TABLES) db.execSQL("DELETE FROM `" + table + "`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public ClassicDao classicDao() {
        // Created on first call, then the same object is returned.
        if (classicDao == null) classicDao = new ClassicDao_Impl(this);
        return classicDao;
    }

    @Override
    public FavoriteDao favoriteDao() {
        if (favoriteDao == null) favoriteDao = new FavoriteDao_Impl(this);
        return favoriteDao;
    }

    @Override
    public ReminderSlotDao reminderSlotDao() {
        if (reminderSlotDao == null) reminderSlotDao = new ReminderSlotDao_Impl(this);
        return reminderSlotDao;
    }

    @Override
    public SyncStateDao syncStateDao() {
        if (syncStateDao == null) syncStateDao = new SyncStateDao_Impl(this);
        return syncStateDao;
    }
}
