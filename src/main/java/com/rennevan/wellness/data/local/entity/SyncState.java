/*
 * Single-row Room table, since id defaults to 1, storing the last synced classics version and
 * time.
 */
package com.rennevan.wellness.data.local.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "sync_state")
public class SyncState {
    @PrimaryKey
    public int id = 1;
    public int lastSyncVersion;
    public long lastSyncTime;
}
