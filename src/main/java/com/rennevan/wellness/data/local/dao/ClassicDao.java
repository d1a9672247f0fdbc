/*
 * Room access to the classics table: bulk upsert, observable and blocking reads by id, a full read
 * and a count.
 */
package com.rennevan.wellness.data.local.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.rennevan.wellness.data.local.entity.Classic;

import java.util.List;

@Dao
public interface ClassicDao {

    /**
     * REPLACE deletes a clashing row and inserts the new one, which can move it in rowid order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Classic> classics);

    @Query("SELECT * FROM classics ORDER BY rowid ASC LIMIT :limit")
    LiveData<List<Classic>> getTopClassics(int limit);

    @Query("SELECT * FROM classics WHERE id = :id")
    LiveData<Classic> getByIdLive(int id);

    @Query("SELECT * FROM classics WHERE id = :id")
    Classic getById(int id);

    /**
     * Unknown ids are skipped; result order need not match ids.
     */
    @Query("SELECT * FROM classics WHERE id IN (:ids)")
    List<Classic> getByIds(List<Integer> ids);

    @Query("SELECT * FROM classics")
    List<Classic> getAllSync();

    @Query("SELECT COUNT(*) FROM classics")
    int count();
}
