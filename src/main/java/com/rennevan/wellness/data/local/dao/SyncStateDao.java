/*
 * Room access to the single sync_state row: read it, or replace it after a sync.
 */
package com.rennevan.wellness.data.local.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.rennevan.wellness.data.local.entity.SyncState;

@Dao
public interface SyncStateDao {

    @Query("SELECT * FROM sync_state WHERE id = 1")
    SyncState get();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(SyncState state);
}
