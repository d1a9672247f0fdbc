/*
 * Room row in "favorites" marking a classic as saved, keyed by classicId, so there is one row per
 * classic.
 */
package com.rennevan.wellness.data.local.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "favorites")
public class Favorite {
    @PrimaryKey
    public int classicId;
    public long savedAt;
}
