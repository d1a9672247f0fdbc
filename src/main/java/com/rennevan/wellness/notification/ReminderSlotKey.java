/*
 * Validates slot date and time strings and turns them into notification ids and alarm request
 * codes, all derived from the strings alone.
 */
package com.rennevan.wellness.notification;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Builds stable local scheduling keys for reminder slots.
 */
public final class ReminderSlotKey {

    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm");

    private ReminderSlotKey() {}

    public static String today() {
        return LocalDate.now().toString();
    }

    public static boolean isValidDate(String value) {
        if (value == null) return false;
        try {
            // The round trip accepts only text that LocalDate prints back identically, that is,
            // canonical yyyy-MM-dd, the same form today() returns.
            return LocalDate.parse(value).toString().equals(value);
        } catch (DateTimeParseException ignored) {
            return false;
        }
    }

    public static boolean isValidTime(String value) {
        if (value == null || !value.matches("\\d{2}:\\d{2}")) return false;
        try {
            // The regex demands two-digit fields, and the round trip then rejects any text that
            // parses to a time written differently.
            return LocalTime.parse(value, TIME_FORMAT).format(TIME_FORMAT).equals(value);
        } catch (DateTimeParseException ignored) {
            return false;
        }
    }

    public static int hour(String value) {
        // Throws DateTimeParseException on malformed input, so callers should check isValidTime
        // first. The same holds for minuteOfDay.
        return LocalTime.parse(value, TIME_FORMAT).getHour();
    }

    public static int minuteOfDay(String value) {
        LocalTime time = LocalTime.parse(value, TIME_FORMAT);
        return time.getHour() * 60 + time.getMinute();
    }

    public static boolean isDue(String date, String time) {
        if (!isValidDate(date) || !isValidTime(time)) return false;
        LocalDate reminderDate = LocalDate.parse(date);
        LocalDate today = LocalDate.now();
        // A past date is always due. On today's date, a time equal to now's minute counts as due:
        // at 07:30:20, "07:30" is not after now.
        if (reminderDate.isBefore(today)) return true;
        if (!reminderDate.equals(today)) return false;
        return !LocalTime.parse(time, TIME_FORMAT).isAfter(LocalTime.now());
    }

    public static int notificationId(String date, String time) {
        // The mask keeps 28 hash bits and the OR sets bits 28 and 29, so every id falls in
        // 0x30000000 to 0x3FFFFFFF and is positive.
        int positive = (date + "#" + time).hashCode() & 0x0FFFFFFF;
        return 0x30000000 | positive;
    }

    public static int primaryAlarmRequestCode(String time) {
        // minuteOfDay ranges from 0 to 1439, so primary codes (100000–101439) and fallback codes
        // (200000–201439) never overlap. For example, "07:30" gives 100450 and 200450.
        return 100_000 + minuteOfDay(time);
    }

    public static int fallbackAlarmRequestCode(String time) {
        return 200_000 + minuteOfDay(time);
    }
}
