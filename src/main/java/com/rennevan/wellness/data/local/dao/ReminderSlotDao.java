/*
 * Room access to reminder_slot_records: inserts, a full-row update, the claim that lets one
 * delivery path win a slot, the acknowledgement flag and the reads by user and date.
 */
package com.rennevan.wellness.data.local.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.rennevan.wellness.data.local.entity.ReminderSlotRecord;

import java.util.List;

/**
 * Decides which delivery path shows each reminder slot, and records what it shows. A slot row is
 * keyed by user, local date and slot time. claimForNotification first tries to insert the row; if
 * the row already exists, it tries a guarded update that only succeeds while the slot has not been
 * shown. A claim sets acknowledged to 0, and markAcknowledged later sets it to 1 for that same
 * resolution. The other queries read the rows of one date, or the resolved rows still waiting for
 * acknowledgement.
 */
@Dao
public interface ReminderSlotDao {

    /**
     * Returns -1 when a row with the same user, date and slot time already exists, and leaves that
     * row untouched.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insertIgnore(ReminderSlotRecord record);

    /**
     * Replaces the whole row, including the shown, resolved and acknowledged columns.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(ReminderSlotRecord record);

    /**
     * Matches the row by its primary key and returns how many rows changed: 0 or 1.
     */
    @Update
    int update(ReminderSlotRecord record);

    /**
     * A new slot is claimed by inserting it; an existing one only while it is not yet shown and is
     * unresolved or waiting for catch-up. Returns whether this record won the slot.
     */
    @Transaction
    default boolean claimForNotification(ReminderSlotRecord record) {
        // A fresh insert means no one had this slot yet, so this caller wins it.
        if (insertIgnore(record) != -1) return true;
        // Because the method runs as one transaction, the insert attempt and the fallback update
        // cannot interleave with another claim. A count above 0 means the guarded update took the
        // row.
        return claimExistingForNotification(record.userId, record.localDate, record.slotTime,
                record.classicId, record.source, record.serverEventId, record.originalText,
                record.state, record.resolvedAt) > 0;
    }

    /**
     * The update wins only while notification_shown is 0 and the row is unresolved or in CATCH_UP.
     * It keeps a positive classic_id, keeps the stored server_event_id unless a non-empty one
     * arrives, and keeps original_text once it has a value. For example, the first claim on an
     * unshown row returns 1, and a second claim then finds notification_shown = 1 and returns 0.
     */
    @Query("UPDATE reminder_slot_records SET classic_id = CASE WHEN classic_id <= 0 THEN :classicId ELSE classic_id END, source = :source, server_event_id = CASE WHEN :serverEventId IS NULL OR :serverEventId = '' THEN server_event_id ELSE :serverEventId END, original_text = CASE WHEN original_text IS NULL OR original_text = '' THEN :originalText ELSE original_text END, state = :state, notification_shown = 1, resolved_at = :resolvedAt, acknowledged = 0 WHERE user_id = :userId AND local_date = :date AND slot_time = :slotTime AND notification_shown = 0 AND (resolved_at = 0 OR state = 'CATCH_UP')")
    int claimExistingForNotification(int userId, String date, String slotTime, int classicId,
                                     String source, String serverEventId, String originalText,
                                     String state, long resolvedAt);

    /**
     * Matching resolved_at as well means an acknowledgement for an older resolution changes
     * nothing once the slot has been resolved again with a new time.
     */
    @Query("UPDATE reminder_slot_records SET acknowledged = 1 WHERE user_id = :userId AND local_date = :date AND slot_time = :slotTime AND resolved_at = :resolvedAt")
    int markAcknowledged(int userId, String date, String slotTime, long resolvedAt);

    /**
     * slot_time sorts as text, so rows come in time order only while all times are written in one
     * fixed-width form.
     */
    @Query("SELECT * FROM reminder_slot_records WHERE user_id = :userId AND local_date = :date ORDER BY slot_time")
    LiveData<List<ReminderSlotRecord>> observeForDate(int userId, String date);

    @Query("SELECT * FROM reminder_slot_records WHERE user_id = :userId AND local_date = :date AND resolved_at > 0 ORDER BY slot_time")
    LiveData<List<ReminderSlotRecord>> observeResolvedForDate(int userId, String date);

    /**
     * Returns null when no row exists. The key allows at most one match.
     */
    @Query("SELECT * FROM reminder_slot_records WHERE user_id = :userId AND local_date = :date AND slot_time = :slotTime LIMIT 1")
    ReminderSlotRecord get(int userId, String date, String slotTime);

    @Query("SELECT * FROM reminder_slot_records WHERE user_id = :userId AND local_date = :date ORDER BY slot_time")
    List<ReminderSlotRecord> getForDate(int userId, String date);

    /**
     * Rows whose classic_id is still 0 or below are left out. Two slots with the same classic give
     * that id twice.
     */
    @Query("SELECT classic_id FROM reminder_slot_records WHERE user_id = :userId AND local_date = :date AND classic_id > 0")
    List<Integer> getRecordedClassicIds(int userId, String date);

    /**
     * Oldest resolution first, at most limit rows.
     */
    @Query("SELECT * FROM reminder_slot_records WHERE user_id = :userId AND resolved_at > 0 AND acknowledged = 0 ORDER BY resolved_at LIMIT :limit")
    List<ReminderSlotRecord> getPendingAcknowledgements(int userId, int limit);
}
