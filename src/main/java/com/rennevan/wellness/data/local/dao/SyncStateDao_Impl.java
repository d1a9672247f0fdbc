/*
 * Hand-kept in place of Room's generated code for SyncStateDao (no annotation processor runs in
 * this build).
 */
package com.rennevan.wellness.data.local.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import com.rennevan.wellness.data.local.entity.SyncState;

/**
 * Reads and writes the sync_state row with direct SQLite calls, keeping the write inside a
 * database transaction.
 */
public final class SyncStateDao_Impl implements SyncStateDao {
    private final RoomDatabase __db;

    public SyncStateDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public SyncState get() {
        // Only the row with id 1 is read. Returns null before the first save.
        try (Cursor c = __db.query(
                "SELECT id, lastSyncVersion, lastSyncTime FROM sync_state WHERE id = 1", null)) {
            if (!c.moveToFirst()) return null;
            SyncState state = new SyncState();
            state.id = c.getInt(0);
            state.lastSyncVersion = c.getInt(1);
            state.lastSyncTime = c.getLong(2);
            return state;
        }
    }

    @Override
    public void save(SyncState state) {
        ContentValues values = new ContentValues();
        // The id is written as given, so only a state saved with id 1 is found again by get.
        values.put("id", state.id);
        values.put("lastSyncVersion", state.lastSyncVersion);
        values.put("lastSyncTime", state.lastSyncTime);
        // Running inside the database's transaction commits the replace as one step and lets the
        // invalidation tracker see the change.
        __db.beginTransaction();
        try {
            __db.getOpenHelper().getWritableDatabase()
                    .insert("sync_state", SQLiteDatabase.CONFLICT_REPLACE, values);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
