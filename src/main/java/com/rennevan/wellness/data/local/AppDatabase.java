/*
 * The app's Room database: classics, favorites, reminder slots and the sync state, opened once per
 * process through getInstance.
 */
package com.rennevan.wellness.data.local;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.rennevan.wellness.data.local.dao.ClassicDao;
import com.rennevan.wellness.data.local.dao.FavoriteDao;
import com.rennevan.wellness.data.local.dao.ReminderSlotDao;
import com.rennevan.wellness.data.local.dao.SyncStateDao;
import com.rennevan.wellness.data.local.entity.Classic;
import com.rennevan.wellness.data.local.entity.Favorite;
import com.rennevan.wellness.data.local.entity.ReminderSlotRecord;
import com.rennevan.wellness.data.local.entity.SyncState;

/**
 * Declares the four tables and the DAO getters, and hands out one shared database that getInstance
 * builds lazily. Room's builder finds and instantiates the AppDatabase_Impl subclass, which
 * supplies the schema and the DAO objects.
 */
@Database(entities = {Classic.class, Favorite.class, ReminderSlotRecord.class, SyncState.class},
        version = 1, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class AppDatabase extends RoomDatabase {
    // Volatile so a thread that skips the lock still sees a fully built database once another
    // thread has stored it.
    private static volatile AppDatabase instance;

    public abstract ClassicDao classicDao();

    public abstract FavoriteDao favoriteDao();

    public abstract ReminderSlotDao reminderSlotDao();

    public abstract SyncStateDao syncStateDao();

    // The second null check inside the lock stops two threads that both saw null from building two
    // databases on the same file. The application context is used so the singleton never holds on
    // to an activity.
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "tcm_wellness.db").build();
                }
            }
        }
        return instance;
    }
}
