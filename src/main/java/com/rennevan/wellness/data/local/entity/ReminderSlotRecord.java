/*
 * Room record of one reminder slot per user, local date and time, tracking its origin, its
 * lifecycle state, whether a notification was shown and whether the server acknowledged it.
 */
package com.rennevan.wellness.data.local.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "reminder_slot_records", primaryKeys = {"user_id", "local_date", "slot_time"})
public class ReminderSlotRecord {
    public static final String SOURCE_SERVER_PLAN = "server_plan";
    public static final String SOURCE_SERVER = "server";
    public static final String SOURCE_LOCAL = "local";
    public static final String STATE_PLANNED = "PLANNED";
    public static final String STATE_SERVER_SHOWN = "SERVER_SHOWN";
    public static final String STATE_LOCAL_SHOWN = "LOCAL_SHOWN";
    public static final String STATE_CATCH_UP = "CATCH_UP";

    @ColumnInfo(name = "user_id")
    public int userId;

    @NonNull
    @ColumnInfo(name = "local_date")
    public String localDate = "";

    @NonNull
    @ColumnInfo(name = "slot_time")
    public String slotTime = "";

    @ColumnInfo(name = "server_event_id")
    public String serverEventId;

    @ColumnInfo(name = "classic_id")
    public int classicId;

    @ColumnInfo(name = "original_text")
    public String originalText;

    // New records start as source SERVER_PLAN and state PLANNED until code changes them.
    @NonNull
    @ColumnInfo(name = "source")
    public String source = SOURCE_SERVER_PLAN;

    @NonNull
    @ColumnInfo(name = "state")
    public String state = STATE_PLANNED;

    @ColumnInfo(name = "notification_shown")
    public boolean notificationShown;

    @ColumnInfo(name = "acknowledged")
    public boolean acknowledged;

    @ColumnInfo(name = "resolved_at")
    public long resolvedAt;

    public boolean isResolved() {
        // Both conditions are needed: resolvedAt 0 with LOCAL_SHOWN is unresolved, and resolvedAt
        // 5 with PLANNED is unresolved too.
        return resolvedAt > 0 && !STATE_PLANNED.equals(state);
    }
}
