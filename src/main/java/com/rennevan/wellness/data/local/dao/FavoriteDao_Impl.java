/*
 * Hand-kept in place of Room's generated code for FavoriteDao (no annotation processor runs in
 * this build). Writes run in a transaction; the saved classics are read through ClassicDao so the
 * classics row mapping stays in one place.
 */
package com.rennevan.wellness.data.local.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;

import com.rennevan.wellness.data.local.AppDatabase;
import com.rennevan.wellness.data.local.entity.Classic;
import com.rennevan.wellness.data.local.entity.Favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FavoriteDao with direct SQLite calls. Every write goes through write(), so it commits
 * in a transaction of AppDatabase, and that wakes the LiveData from getAll and
 * getFavoriteClassics. Reads run raw queries and map cursor columns by position.
 * getFavoriteClassics is built on getAllSync and ClassicDao.getById.
 */
public final class FavoriteDao_Impl implements FavoriteDao {
    private final AppDatabase __db;

    public FavoriteDao_Impl(AppDatabase __db) {
        this.__db = __db;
    }

    @Override
    public void insert(Favorite favorite) {
        // Only the two columns of the favorites table are written.
        ContentValues values = new ContentValues();
        values.put("classicId", favorite.classicId);
        values.put("savedAt", favorite.savedAt);
        // With CONFLICT_REPLACE, saving the same classic again replaces its row. For example, a
        // save at 100 followed by a save at 200 leaves one row with savedAt 200, which moves that
        // classic to the top.
        write(() -> __db.getOpenHelper().getWritableDatabase()
                .insert("favorites", SQLiteDatabase.CONFLICT_REPLACE, values));
    }

    @Override
    public void delete(Favorite favorite) {
        // The row is matched by classicId alone and savedAt is ignored. Deleting a classic that
        // was never saved changes no rows and raises no error.
        write(() -> __db.getOpenHelper().getWritableDatabase()
                .delete("favorites", "classicId = ?", new Object[]{favorite.classicId}));
    }

    @Override
    public boolean isFavorite(int classicId) {
        try (Cursor c = __db.query("SELECT EXISTS(SELECT 1 FROM favorites WHERE classicId = ?)",
                new Object[]{classicId})) {
            // EXISTS yields 1 or 0. An empty cursor also counts as not saved.
            return c.moveToFirst() && c.getInt(0) != 0;
        }
    }

    @Override
    public LiveData<List<Classic>> getFavoriteClassics() {
        // Observing both tables makes the list recompute when a favorite changes or when a saved
        // classic's row changes.
        return __db.getInvalidationTracker().createLiveData(
                new String[]{"classics", "favorites"}, false, () -> {
                    List<Classic> result = new ArrayList<>();
                    // Favorites come newest first, and each is looked up with its own query. A
                    // favorite whose classic row is missing is skipped, so the list can be shorter
                    // than getAll.
                    for (Favorite f : getAllSync()) {
                        Classic c = __db.classicDao().getById(f.classicId);
                        if (c != null) result.add(c);
                    }
                    return result;
                });
    }

    @Override
    public LiveData<List<Favorite>> getAll() {
        return __db.getInvalidationTracker().createLiveData(
                new String[]{"favorites"}, false, this::getAllSync);
    }

    @Override
    public List<Favorite> getAllSync() {
        List<Favorite> result = new ArrayList<>();
        // Columns are read by index, so the order classicId, savedAt in the SELECT must stay as it
        // is.
        try (Cursor c = __db.query("SELECT classicId, savedAt FROM favorites ORDER BY savedAt DESC",
                null)) {
            while (c.moveToNext()) {
                Favorite f = new Favorite();
                f.classicId = c.getInt(0);
                f.savedAt = c.getLong(1);
                result.add(f);
            }
        }
        return result;
    }

    /**
     * If the change throws, endTransaction runs without the success mark, so the write rolls back
     * and the exception reaches the caller. Ending a transaction of AppDatabase is also what
     * notifies the invalidation tracker.
     */
    private void write(Runnable change) {
        __db.beginTransaction();
        try {
            change.run();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
