/*
 * Room access to the favorites table: insert and delete by classicId, the saved check, the saved
 * rows and the saved classics, newest first.
 */
package com.rennevan.wellness.data.local.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.rennevan.wellness.data.local.entity.Classic;
import com.rennevan.wellness.data.local.entity.Favorite;

import java.util.List;

@Dao
public interface FavoriteDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Favorite favorite);

    @Delete
    void delete(Favorite favorite);

    @Query("SELECT EXISTS(SELECT 1 FROM favorites WHERE classicId = :classicId)")
    boolean isFavorite(int classicId);

    @Query("SELECT classics.* FROM classics INNER JOIN favorites ON classics.id = favorites.classicId ORDER BY favorites.savedAt DESC")
    LiveData<List<Classic>> getFavoriteClassics();

    @Query("SELECT * FROM favorites ORDER BY savedAt DESC")
    LiveData<List<Favorite>> getAll();

    @Query("SELECT * FROM favorites ORDER BY savedAt DESC")
    List<Favorite> getAllSync();
}
