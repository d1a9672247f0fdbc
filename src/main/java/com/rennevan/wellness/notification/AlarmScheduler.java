/*
 * Arms broadcast alarms per push time from `UserProfilePrefs`, using request codes from
 * `ReminderSlotKey`, and records each armed time in a SharedPreferences registry so `cancelAll`
 * can still reach times later dropped from the profile. Every arming path except
 * `scheduleServerGraceFallback` first requires a signed-in user, privacy consent and push enabled,
 * and every arming reports an `alarm_scheduled` event. `AlarmPushReceiver` tells the two alarm
 * kinds apart by action and calls back into `scheduleNextPrimary` or `scheduleNextFallback` if its
 * hand-off fails.
 */
package com.rennevan.wellness.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.push.PushClientEventReporter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Registers two purpose-specific alarms for every user-selected daily slot:
 * a primary local watchdog at the selected time and a fallback exactly one minute later.
 */
public final class AlarmScheduler {

    private static final String TAG = "AlarmScheduler";
    /**
     * The two actions give primary and fallback alarms distinct PendingIntent identities even when
     * the request codes match.
     */
    static final String ACTION_ALARM_PUSH = "com.rennevan.wellness.ALARM_PUSH";
    static final String ACTION_ALARM_FALLBACK = "com.rennevan.wellness.ALARM_PUSH_FALLBACK";

    static final String EXTRA_SCHEDULED_DATE = "scheduled_date";
    static final String EXTRA_PUSH_TIME = "push_time";
    /**
     * One minute: the offset of the fallback after the slot time, and the delay used by
     * `scheduleServerGraceFallback`.
     */
    public static final long SERVER_GRACE_MILLIS = 60_000L;

    private static final String REGISTRY_PREFS = "reminder_alarm_registry";
    private static final String KEY_REGISTERED_SLOTS = "registered_slots";

    private AlarmScheduler() { }

    /**
     * Cancels before checking `canSchedule`, so calling this after logout or disabling push clears
     * every alarm. The HashSet drops duplicate times.
     */
    public static void schedule(Context context) {
        Context appCtx = context.getApplicationContext();
        cancelAll(appCtx);
        if (!canSchedule(appCtx)) return;

        List<String> times = UserProfilePrefs.getPushTimes(appCtx);
        for (String time : new HashSet<>(times)) scheduleNext(appCtx, time);
    }

    /**
     * Unlike `schedule`, nothing is cancelled; only alarms with no live PendingIntent are
     * re-armed, so existing trigger times stay as they were. The slot is recorded in the registry
     * even when both alarms already existed.
     */
    public static void ensureScheduled(Context context) {
        Context appCtx = context.getApplicationContext();
        if (!canSchedule(appCtx)) return;
        for (String time : new HashSet<>(UserProfilePrefs.getPushTimes(appCtx))) {
            if (!ReminderSlotKey.isValidTime(time)) continue;
            boolean primaryMissing = !hasPendingIntent(appCtx, ACTION_ALARM_PUSH,
                    ReminderSlotKey.primaryAlarmRequestCode(time));
            if (primaryMissing) scheduleNextPrimary(appCtx, time);
            boolean fallbackMissing = !hasPendingIntent(appCtx, ACTION_ALARM_FALLBACK,
                    ReminderSlotKey.fallbackAlarmRequestCode(time));
            if (fallbackMissing) scheduleNextFallback(appCtx, time);
            rememberRegisteredSlot(appCtx, time);
        }
    }

    public static void scheduleNext(Context context, String timeStr) {
        scheduleNextPrimary(context, timeStr);
        scheduleNextFallback(context, timeStr);
    }

    /**
     * Returns without arming if the time is no longer among the push times, so a removed slot is
     * not re-armed by the receiver. `FLAG_UPDATE_CURRENT` on the same action and request code
     * reuses one PendingIntent per slot, so setting it replaces any earlier alarm and refreshes
     * the date extra.
     */
    public static void scheduleNextPrimary(Context context, String timeStr) {
        Context appCtx = context.getApplicationContext();
        if (!canSchedule(appCtx) || !ReminderSlotKey.isValidTime(timeStr)) return;
        if (!UserProfilePrefs.getPushTimes(appCtx).contains(timeStr)) return;
        Calendar nextTrigger = calculateNextTrigger(timeStr);
        PendingIntent pi = createPendingIntent(appCtx, ACTION_ALARM_PUSH,
                ReminderSlotKey.primaryAlarmRequestCode(timeStr),
                formatDate(nextTrigger), timeStr, PendingIntent.FLAG_UPDATE_CURRENT);
        String alarmMode = setAlarm(appCtx, nextTrigger.getTimeInMillis(), pi);
        reportAlarmScheduled(appCtx, formatDate(nextTrigger), timeStr, false,
                nextTrigger.getTimeInMillis(), alarmMode);
        rememberRegisteredSlot(appCtx, timeStr);
        Log.i(TAG, "Scheduled local watchdog " + formatDate(nextTrigger) + " " + timeStr);
    }

    public static void scheduleNextFallback(Context context, String timeStr) {
        Context appCtx = context.getApplicationContext();
        if (!canSchedule(appCtx) || !ReminderSlotKey.isValidTime(timeStr)) return;
        if (!UserProfilePrefs.getPushTimes(appCtx).contains(timeStr)) return;
        // For slot 23:59 at 23:59:30, the fallback fires at 00:00 the next day. The deadline steps
        // back 60 s to 23:59, so the date extra names the day of the slot rather than the day the
        // alarm fires.
        Calendar nextTrigger = calculateNextFallbackTrigger(timeStr, System.currentTimeMillis());
        Calendar deadline = (Calendar) nextTrigger.clone();
        deadline.setTimeInMillis(nextTrigger.getTimeInMillis() - SERVER_GRACE_MILLIS);
        String scheduledDate = formatDate(deadline);
        PendingIntent pi = createPendingIntent(appCtx, ACTION_ALARM_FALLBACK,
                ReminderSlotKey.fallbackAlarmRequestCode(timeStr),
                scheduledDate, timeStr, PendingIntent.FLAG_UPDATE_CURRENT);
        String alarmMode = setAlarm(appCtx, nextTrigger.getTimeInMillis(), pi);
        reportAlarmScheduled(appCtx, scheduledDate, timeStr, true,
                nextTrigger.getTimeInMillis(), alarmMode);
        rememberRegisteredSlot(appCtx, timeStr);
        Log.i(TAG, "Scheduled local fallback " + formatDate(nextTrigger) + " " + timeStr);
    }

    /**
     * Replaces the slot's fallback with one firing 60 s from now that carries the caller's date.
     * It is cancelled first, then re-created. Unlike the other paths, it skips `canSchedule` and
     * does not check that the time is still a push time.
     */
    public static void scheduleServerGraceFallback(Context context, String scheduledDate, String timeStr) {
        if (!ReminderSlotKey.isValidDate(scheduledDate)
                || !ReminderSlotKey.isValidTime(timeStr)) {
            return;
        }
        Context appCtx = context.getApplicationContext();
        cancelFallback(appCtx, timeStr);
        PendingIntent pi = createPendingIntent(appCtx, ACTION_ALARM_FALLBACK,
                ReminderSlotKey.fallbackAlarmRequestCode(timeStr),
                scheduledDate, timeStr, PendingIntent.FLAG_UPDATE_CURRENT);
        long graceTime = System.currentTimeMillis() + SERVER_GRACE_MILLIS;
        String alarmMode = setAlarm(appCtx, graceTime, pi);
        reportAlarmScheduled(appCtx, scheduledDate, timeStr, true, graceTime, alarmMode);
    }

    /**
     * Below Android S, exact alarms need no special access, so the method returns true.
     */
    public static boolean canScheduleExactAlarms(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true;
        AlarmManager manager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        return manager != null && manager.canScheduleExactAlarms();
    }

    /**
     * Returns a mode label used only for reporting. It returns "unavailable" when no AlarmManager
     * exists and nothing is set. It sets an exact idle-allowed alarm when permitted, otherwise an
     * inexact one. A SecurityException from the exact call also drops to inexact.
     */
    private static String setAlarm(Context context, long triggerAt, PendingIntent pendingIntent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return "unavailable";
        String mode;
        try {
            boolean exactAllowed = Build.VERSION.SDK_INT
                    < Build.VERSION_CODES.S || am.canScheduleExactAlarms();
            if (exactAllowed) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
                mode = "exact_allow_idle";
            } else {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
                mode = "inexact_allow_idle";
            }
        } catch (SecurityException se) {
            Log.w(TAG, "Exact alarm permission denied; using inexact watchdog", se);
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
            return "inexact_permission_fallback";
        }
        return mode;
    }

    private static void reportAlarmScheduled(Context context, String scheduledDate, String pushTime,
            boolean graceFallback, long triggerAt, String alarmMode) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("grace_fallback", graceFallback);
        attributes.put("alarm_mode", alarmMode);
        attributes.put("trigger_at_millis", triggerAt);
        // Clamped at zero so a trigger already in the past reports no negative delay.
        attributes.put("delay_millis", Math.max(0L, triggerAt - System.currentTimeMillis()));
        PushClientEventReporter.report(context, "alarm_scheduled", null,
                scheduledDate, pushTime, null, alarmMode, attributes);
    }

    public static void cancelFallback(Context context, String timeStr) {
        if (!ReminderSlotKey.isValidTime(timeStr)) return;
        cancelPendingIntent(context.getApplicationContext(), ACTION_ALARM_FALLBACK,
                ReminderSlotKey.fallbackAlarmRequestCode(timeStr));
    }

    /**
     * The registry is merged with the current push times, so both slots removed from the profile
     * and slots never recorded are cancelled. The registry is cleared afterwards, so it restarts
     * from whatever is armed next.
     */
    public static void cancelAll(Context context) {
        Context appCtx = context.getApplicationContext();
        Set<String> registered = registeredSlots(appCtx);
        registered.addAll(UserProfilePrefs.getPushTimes(appCtx));
        for (String time : registered) {
            if (!ReminderSlotKey.isValidTime(time)) continue;
            cancelPendingIntent(appCtx, ACTION_ALARM_PUSH,
                    ReminderSlotKey.primaryAlarmRequestCode(time));
            cancelPendingIntent(appCtx, ACTION_ALARM_FALLBACK,
                    ReminderSlotKey.fallbackAlarmRequestCode(time));
        }
        // Also clear primary alarms registered under the fixed request codes 0-3.
        for (int legacyCode = 0; legacyCode < 4; legacyCode++) {
            cancelPendingIntent(appCtx, ACTION_ALARM_PUSH, legacyCode);
        }
        appCtx.getSharedPreferences(REGISTRY_PREFS, Context.MODE_PRIVATE)
                .edit().remove(KEY_REGISTERED_SLOTS).apply();
        Log.i(TAG, "Cancelled all reminder alarms");
    }

    /**
     * Returns a copy because the set from `getStringSet` must not be modified. Both registry
     * methods share the class lock, so their read-modify-write steps do not interleave.
     */
    private static synchronized Set<String> registeredSlots(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                REGISTRY_PREFS, Context.MODE_PRIVATE);
        return new HashSet<>(prefs.getStringSet(
                KEY_REGISTERED_SLOTS, new HashSet<>()));
    }

    private static synchronized void rememberRegisteredSlot(Context context, String timeStr) {
        Set<String> registered = registeredSlots(context);
        // Skips the write when the time is already recorded.
        if (!registered.add(timeStr)) return;
        context.getSharedPreferences(REGISTRY_PREFS, Context.MODE_PRIVATE)
                .edit().putStringSet(KEY_REGISTERED_SLOTS, registered).apply();
    }

    private static boolean canSchedule(Context context) {
        // A non-positive user id counts as no user, even if the login flag is set.
        if (!AuthPrefs.isLoggedIn(context) || AuthPrefs.getUserId(context) <= 0) {
            Log.i(TAG, "No signed-in user, skipping alarm schedule");
            return false;
        }
        if (!UserProfilePrefs.isPrivacyAgreed(context)) {
            Log.i(TAG, "Privacy not agreed, skipping alarm schedule");
            return false;
        }
        if (!UserProfilePrefs.isPushEnabled(context)) {
            Log.i(TAG, "Push disabled, skipping alarm schedule");
            return false;
        }
        return true;
    }

    /**
     * `FLAG_NO_CREATE` only looks up an existing PendingIntent, and extras take no part in
     * matching, so the empty strings still find the armed one. Cancelling the PendingIntent as
     * well as the alarm makes `hasPendingIntent` report false afterwards.
     */
    private static void cancelPendingIntent(Context context, String action, int requestCode) {
        PendingIntent pendingIntent = createPendingIntent(context, action, requestCode,
                "", "", PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent == null) return;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) am.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * A live PendingIntent is taken as the sign that the slot's alarm is armed.
     */
    private static boolean hasPendingIntent(Context context, String action, int requestCode) {
        return createPendingIntent(context, action, requestCode,
                "", "", PendingIntent.FLAG_NO_CREATE) != null;
    }

    private static PendingIntent createPendingIntent(Context context, String action,
            int requestCode, String scheduledDate, String timeStr, int flags) {
        // The explicit receiver class plus action and request code form the identity used for
        // update, lookup and cancel.
        Intent intent = new Intent(context, AlarmPushReceiver.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_SCHEDULED_DATE, scheduledDate);
        intent.putExtra(EXTRA_PUSH_TIME, timeStr);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_IMMUTABLE | flags);
    }

    private static Calendar calculateNextTrigger(String timeStr) {
        return calculateNextTrigger(timeStr, System.currentTimeMillis(), 0L);
    }

    private static Calendar calculateNextFallbackTrigger(String timeStr, long nowMillis) {
        return calculateNextTrigger(timeStr, nowMillis, SERVER_GRACE_MILLIS);
    }

    /**
     * Expects "HH:mm", which callers check with `isValidTime`. For "07:30" at 08:00, the target
     * 07:30 today is not after now, so it moves to 07:30 tomorrow. A target exactly equal to now
     * also rolls over. The delay is added before the comparison, so a fallback due at 08:01 is
     * still today at 08:00:30.
     */
    private static Calendar calculateNextTrigger(String timeStr, long nowMillis, long delayMillis) {
        String[] parts = timeStr.split(":");
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(nowMillis);
        Calendar target = (Calendar) now.clone();
        target.set(Calendar.HOUR_OF_DAY, hour);
        target.set(Calendar.MINUTE, minute);
        target.set(Calendar.SECOND, 0);
        target.set(Calendar.MILLISECOND, 0);
        target.setTimeInMillis(target.getTimeInMillis() + delayMillis);

        // 如果目标时间已过，设为明天
        if (target.getTimeInMillis() <= now.getTimeInMillis()) {
            target.add(Calendar.DAY_OF_YEAR, 1);
        }

        return target;
    }

    /**
     * Zero-pads the fields, so (7, 5) becomes "07:05", and then uses the primary rule measured
     * from the current time.
     */
    static long calculateNextTriggerMillis(int targetHour, int targetMinute) {
        String timeStr = String.format(Locale.US, "%02d:%02d", targetHour, targetMinute);
        return calculateNextTrigger(timeStr).getTimeInMillis();
    }

    /**
     * Exposes the fallback rule with an explicit clock value.
     */
    static long calculateNextFallbackTriggerMillis(String timeStr, long nowMillis) {
        return calculateNextFallbackTrigger(timeStr, nowMillis).getTimeInMillis();
    }

    /**
     * A new formatter per call, since SimpleDateFormat is not thread-safe. `Locale.US` keeps the
     * digits ASCII.
     */
    private static String formatDate(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    static String getAction() { return ACTION_ALARM_PUSH; }
    static String getFallbackAction() { return ACTION_ALARM_FALLBACK; }
}
