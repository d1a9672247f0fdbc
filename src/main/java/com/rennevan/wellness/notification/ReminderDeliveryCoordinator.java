/*
 * Decides, for each logged-in user, date and reminder time, whether a reminder is shown by the
 * app, recorded after the system showed it, or left for remote push, and keeps a local table of
 * slot records in step with the server. The public entry points (app start, subscription change,
 * network recovery, alarms, server payloads and plans) check login, privacy consent and push
 * settings on the caller's thread. They then queue database work on one delivery thread and HTTP
 * calls on one network thread, so slot reads and writes run one at a time. A slot record is
 * written as planned or catch-up by a server plan, a future server payload or a local content
 * match, and the claim in deliverCandidate decides which path shows the notification. Resolved
 * records not yet acknowledged are reported back to the server, and record changes are announced
 * with a local broadcast. Static sets and maps hold the in-flight and throttle state shared by all
 * callers.
 */
package com.rennevan.wellness.notification;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rennevan.wellness.data.local.AppDatabase;
import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.data.local.dao.ReminderSlotDao;
import com.rennevan.wellness.data.local.entity.Classic;
import com.rennevan.wellness.data.local.entity.ReminderSlotRecord;
import com.rennevan.wellness.data.model.PushModels;
import com.rennevan.wellness.data.remote.NetworkClient;
import com.rennevan.wellness.matching.ContentMatcher;
import com.rennevan.wellness.matching.SolarTermUtil;
import com.rennevan.wellness.push.PushClientEventReporter;
import com.rennevan.wellness.push.PushDiagnostics;
import com.rennevan.wellness.push.XiaomiPushManager;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Response;

/**
 * Single owner for reminder slot decisions.
 */
public final class ReminderDeliveryCoordinator {

    private static final String TAG = "ReminderCoordinator";
    /**
     * Throttle window for plan requests per user and date. For example, a request accepted at 0 s
     * blocks one at 45 s, and one at 61 s goes through.
     */
    private static final long PLAN_REQUEST_MIN_INTERVAL_MILLIS = 60_000L;
    /**
     * Sent through LocalBroadcastManager after slot records are written. The three extras below
     * are present only when a single record is reported; a batch write sends the bare action.
     */
    public static final String ACTION_REMINDER_RECORDS_CHANGED =
            "com.rennevan.wellness.REMINDER_RECORDS_CHANGED";
    public static final String EXTRA_SCHEDULED_DATE = "scheduled_date";
    public static final String EXTRA_SCHEDULED_TIME = "scheduled_time";
    public static final String EXTRA_CLASSIC_ID = "classic_id";
    /**
     * Outcome strings passed to reportAlarmDeliveryResult. deliverCandidate returns the last four,
     * and deliverLocalFallback returns no_candidate.
     */
    private static final String DELIVERY_NO_CANDIDATE = "no_candidate";
    private static final String DELIVERY_ALREADY_NOTIFIED = "already_notified";
    private static final String DELIVERY_CLAIM_FAILED = "claim_failed";
    private static final String DELIVERY_NOTIFICATION_REQUESTED = "local_notification_requested";
    private static final String DELIVERY_SYSTEM_NOTIFICATION_RECORDED = "system_notification_recorded";

    /** Database work runs here. */
    private static final ExecutorService DELIVERY_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "reminder-delivery");
        thread.setDaemon(true);
        return thread;
    });
    /** Network calls run here. */
    private static final ExecutorService NETWORK_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "reminder-network");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Keys of the form userId#date#time for acknowledgements being sent. A failed add means the
     * same slot is already queued, so the second request is skipped.
     */
    private static final Set<String> ACKS_IN_FLIGHT = ConcurrentHashMap.newKeySet();
    /**
     * Keys of the form userId#date for plan requests that are currently running.
     */
    private static final Set<String> PLAN_REQUESTS_IN_FLIGHT = ConcurrentHashMap.newKeySet();
    /**
     * Start time of the last plan request per userId#date key. It is kept only when a plan was
     * received, which makes it the throttle for PLAN_REQUEST_MIN_INTERVAL_MILLIS.
     */
    private static final ConcurrentHashMap<String, Long> LAST_PLAN_REQUEST_AT =
            new ConcurrentHashMap<>();
    /**
     * Allows at most one settings-only upload to be queued or running at a time.
     */
    private static final AtomicBoolean SETTINGS_ONLY_SYNC_IN_FLIGHT = new AtomicBoolean(false);
    /**
     * Set after the default network callback registers. It is read and written inside the
     * synchronized registerNetworkCallback, so registration happens at most once per process.
     */
    private static volatile boolean networkCallbackRegistered;

    /**
     * Static-only holder; never instantiated.
     */
    private ReminderDeliveryCoordinator() {
    }

    /**
     * Reminder fields carried by a server push. handleServerDelivery checks them against the
     * logged-in account, the enabled times and today's date before anything is stored.
     */
    public static final class ServerPayload {
        public final int userId;
        public final boolean manual;
        @Nullable
        public final String eventId;
        @Nullable
        public final String scheduledDate;
        @Nullable
        public final String scheduledTime;
        public final int classicId;
        @Nullable
        public final String originalText;

        public ServerPayload(int userId, boolean manual, @Nullable String eventId,
                             @Nullable String scheduledDate, @Nullable String scheduledTime,
                             int classicId, @Nullable String originalText) {
            this.userId = userId;
            this.manual = manual;
            // Blank event ids become null and others are trimmed, e.g. " abc " becomes "abc" and "
            // " becomes null. deliverCandidate and the merge logic can then test for null alone.
            this.eventId = emptyToNull(eventId);
            this.scheduledDate = scheduledDate;
            this.scheduledTime = scheduledTime;
            this.classicId = classicId;
            this.originalText = originalText;
        }

        /**
         * Only the ids, date and time are checked. The manual flag, event id and text may be
         * anything, and the time format is whatever ReminderSlotKey accepts.
         */
        public boolean isValid() {
            return userId > 0
                    && ReminderSlotKey.isValidDate(scheduledDate)
                    && ReminderSlotKey.isValidTime(scheduledTime)
                    && classicId > 0;
        }
    }

    /**
     * Does nothing until the user has agreed to privacy terms and is logged in. It flushes queued
     * client events and makes sure network recovery is watched. With push on, it refreshes today's
     * plan and retries pending acknowledgements. With push off, it only uploads the current push
     * settings.
     */
    public static void onAppStarted(Context context) {
        Context app = context.getApplicationContext();
        int userId = currentUserId(app);
        if (!UserProfilePrefs.isPrivacyAgreed(app) || userId <= 0) {
            return;
        }
        PushClientEventReporter.flush(app);
        registerNetworkCallback(app);
        if (UserProfilePrefs.isPushEnabled(app)) {
            refreshTodayPlan(app);
            syncPendingAcknowledgements(app, userId);
        } else {
            syncPushSettingsOnly(app);
        }
    }

    /**
     * Same flow as onAppStarted, without the event flush, and the throttle entry for today is
     * dropped first. A changed subscription can then fetch a new plan at once instead of waiting
     * out the 60-second window.
     */
    public static void onSubscriptionChanged(Context context) {
        Context app = context.getApplicationContext();
        int userId = currentUserId(app);
        if (!UserProfilePrefs.isPrivacyAgreed(app) || userId <= 0) {
            return;
        }
        registerNetworkCallback(app);
        if (UserProfilePrefs.isPushEnabled(app)) {
            // Drop the throttle so today's plan is requested again right away.
            LAST_PLAN_REQUEST_AT.remove(planRequestKey(userId, ReminderSlotKey.today()));
            refreshTodayPlan(app);
            syncPendingAcknowledgements(app, userId);
        } else {
            syncPushSettingsOnly(app);
        }
    }

    /**
     * User 42 and date D give the key "42#D". The same key is used in PLAN_REQUESTS_IN_FLIGHT and
     * LAST_PLAN_REQUEST_AT.
     */
    private static String planRequestKey(int userId, String date) {
        return userId + "#" + date;
    }

    public static void refreshTodayPlan(Context context) {
        refreshPlanForDate(context, ReminderSlotKey.today());
    }

    /**
     * Invalid dates, logged-out users and missing consent return at once. Without a validated
     * network, only today's due slots are filled from local content. Otherwise one request per key
     * runs on the network thread, subject to the throttle.
     */
    public static void refreshPlanForDate(Context context, String localDate) {
        if (!ReminderSlotKey.isValidDate(localDate)) {
            return;
        }
        Context app = context.getApplicationContext();
        int userId = currentUserId(app);
        if (userId <= 0 || !UserProfilePrefs.isPrivacyAgreed(app)) {
            return;
        }
        // Offline, a date other than today gets no plan and no local catch-up.
        if (!hasValidatedNetwork(app)) {
            if (ReminderSlotKey.today().equals(localDate)) {
                resolveDueSlotsLocally(app, userId, localDate);
            }
            return;
        }
        String requestKey = planRequestKey(userId, localDate);
        long now = System.currentTimeMillis();
        Long lastRequestAt = LAST_PLAN_REQUEST_AT.get(requestKey);
        // Inside the 60-second window after an accepted plan, later calls are dropped without any
        // work.
        if (lastRequestAt != null && now - lastRequestAt < PLAN_REQUEST_MIN_INTERVAL_MILLIS) {
            return;
        }
        // A request already running for this key wins. This check comes before the timestamp is
        // written, so a duplicate never resets the throttle.
        if (!PLAN_REQUESTS_IN_FLIGHT.add(requestKey)) {
            return;
        }
        // The timestamp is stored before the request runs, so callers arriving during the call are
        // throttled too. The finally block removes it again when no plan is accepted.
        LAST_PLAN_REQUEST_AT.put(requestKey, now);

        NETWORK_EXECUTOR.execute(() -> {
            boolean planAccepted = false;
            boolean resolveLocally = false;
            try {
                // Settings are uploaded before the plan is asked for, so the server reads the
                // current push times. If the upload fails, no plan is requested and only today's
                // configured times are filled locally.
                if (!isCurrentUser(app, userId) || !syncPushSettingsBlocking(app, userId)) {
                    // Settings were not confirmed by the server; resolve due
                    // configured times locally.
                    Log.w(TAG, "Push settings sync failed; using the local reminder plan");
                    if (isCurrentUser(app, userId) && ReminderSlotKey.today().equals(localDate)) {
                        resolveDueSlotsLocally(app, userId, localDate);
                    }
                    return;
                }
                // Push may have been turned off or the account changed while the settings call was
                // blocking.
                if (!UserProfilePrefs.isPushEnabled(app) || !isCurrentUser(app, userId)) {
                    return;
                }
                Response<PushModels.ReminderPlanResponse> response =
                        NetworkClient.getApiService().getReminderPlan(localDate).execute();
                if (!response.isSuccessful() || response.body() == null) {
                    Log.w(TAG, "Reminder plan HTTP " + response.code());
                    resolveLocally = true;
                    return;
                }
                PushModels.ReminderPlanResponse plan = response.body();
                // Ingestion is handed to the delivery thread so its writes are ordered with alarm
                // and payload handling. The network thread does not wait for it.
                DELIVERY_EXECUTOR.execute(() -> {
                    if (!isCurrentUser(app, userId)) {
                        return;
                    }
                    ingestServerPlanBlocking(app, userId, localDate, plan);
                    if (ReminderSlotKey.today().equals(localDate)) {
                        ensureConfiguredDueSlotsBlocking(app, userId, localDate);
                    }
                });
                // Marks the plan as received once ingestion is queued, not when it finishes. This
                // keeps the throttle entry.
                planAccepted = true;
            } catch (Exception e) {
                Log.w(TAG, "Reminder plan unavailable", e);
                resolveLocally = true;
            } finally {
                // Runs after every path, including the early returns above. resolveLocally is set
                // only by an HTTP failure or an exception, because the settings-failure branch
                // already resolved locally.
                PLAN_REQUESTS_IN_FLIGHT.remove(requestKey);
                // Only a received plan keeps the request throttle.
                if (!planAccepted) {
                    LAST_PLAN_REQUEST_AT.remove(requestKey);
                }
                // Each plan attempt, successful or not, also retries pending acknowledgements.
                syncPendingAcknowledgements(app, userId);
                if (resolveLocally && isCurrentUser(app, userId)
                        && ReminderSlotKey.today().equals(localDate)) {
                    resolveDueSlotsLocally(app, userId, localDate);
                }
            }
        });
    }

    /**
     * Ingests a plan that arrived outside refreshPlanForDate. The plan's date is used for slots
     * that lack one, falling back to today when the plan date is invalid.
     */
    public static void ingestServerPlan(Context context,
                                        @Nullable PushModels.ReminderPlanResponse plan) {
        if (plan == null) {
            return;
        }
        Context app = context.getApplicationContext();
        int userId = currentUserId(app);
        if (userId <= 0 || !UserProfilePrefs.isPrivacyAgreed(app)) {
            return;
        }
        final String fallbackDate = ReminderSlotKey.isValidDate(plan.date)
                ? plan.date
                : ReminderSlotKey.today();
        DELIVERY_EXECUTOR.execute(() -> {
            if (isCurrentUser(app, userId)) {
                ingestServerPlanBlocking(app, userId, fallbackDate, plan);
            }
        });
    }

    /** A server notification was already shown by the system; record it without showing another. */
    public static void handleServerNotificationArrived(Context context,
                                                       @Nullable ServerPayload payload) {
        // false: the system already displayed this notification, so deliverCandidate only claims
        // and records the slot.
        handleServerDelivery(context, payload, false);
    }

    /**
     * Used when the app itself must display the reminder for the server payload.
     */
    public static void handleServerDelivery(Context context,
                                            @Nullable ServerPayload payload) {
        handleServerDelivery(context, payload, true);
    }

    /**
     * Login and consent are checked on the caller's thread. Payload checks run on the delivery
     * thread, in order: well-formed, same account, slot still enabled, today's date, then due.
     * Only a payload passing all of these reaches deliverCandidate.
     */
    private static void handleServerDelivery(Context context,
                                             @Nullable ServerPayload payload,
                                             boolean appMustShowNotification) {
        Context app = context.getApplicationContext();
        int userId = currentUserId(app);
        if (userId <= 0 || !UserProfilePrefs.isPrivacyAgreed(app)) {
            return;
        }
        DELIVERY_EXECUTOR.execute(() -> {
            if (!isCurrentUser(app, userId)) {
                return;
            }
            // A null payload is treated like a malformed one.
            if (payload == null || !payload.isValid()) {
                Log.w(TAG, "Ignoring malformed server reminder payload");
                return;
            }
            if (payload.userId != userId) {
                Log.w(TAG, "Ignoring reminder addressed to another account");
                return;
            }
            // Manual payloads skip the configured-times check but not the push-enabled check. For
            // example, a scheduled payload for 07:30 is dropped after the user removes 07:30 from
            // their times.
            if (!UserProfilePrefs.isPushEnabled(app)
                    || (!payload.manual && !UserProfilePrefs.getPushTimes(app)
                    .contains(payload.scheduledTime))) {
                Log.i(TAG, "Ignoring reminder for a disabled/removed slot");
                return;
            }
            // Only today's slots are handled here. A payload for yesterday or tomorrow is logged
            // and dropped, not stored.
            String localDate = ReminderSlotKey.today();
            if (!localDate.equals(payload.scheduledDate)) {
                Log.i(TAG, "Ignoring stale/future server reminder for " + payload.scheduledDate);
                return;
            }
            // A scheduled payload that is not yet due is stored as PLANNED for its alarm to pick
            // up. A manual payload is delivered right away, whatever its time.
            if (!payload.manual && !ReminderSlotKey
                    .isDue(payload.scheduledDate, payload.scheduledTime)) {
                storeFutureServerPayload(app, userId, payload);
                return;
            }
            // Recorded with source "server" and state SERVER_SHOWN. The server event id travels
            // with the claim so the acknowledgement can carry it.
            deliverCandidate(app, userId, payload.scheduledDate, payload.scheduledTime,
                    payload.classicId, payload.originalText, "server", payload.eventId,
                    "SERVER_SHOWN", appMustShowNotification);
        });
    }

    /**
     * Handles a primary or grace alarm on the delivery executor, then schedules the
     * next alarm for the slot and runs the completion.
     */
    public static void handleAlarmAsync(final Context context,
                                        @Nullable final String scheduledDate,
                                        @Nullable final String scheduledTime,
                                        final boolean graceFallback,
                                        @Nullable final Runnable completion) {
        // The user is captured before queuing. If the account changes before the task runs,
        // isCurrentUser fails and the alarm is reported as invalid_or_disabled.
        final Context app = context.getApplicationContext();
        final int slotUserId = currentUserId(app);
        DELIVERY_EXECUTOR.execute(() -> {
            try {
                // An invalid or missing date falls back to today. The next check then rejects only
                // alarms whose valid date is not today.
                final String localDate = ReminderSlotKey.isValidDate(scheduledDate)
                        ? scheduledDate : ReminderSlotKey.today();
                if (!ReminderSlotKey.isValidTime(scheduledTime)
                        || !ReminderSlotKey.today().equals(localDate)
                        || slotUserId <= 0
                        || !isCurrentUser(app, slotUserId)
                        || !UserProfilePrefs.isPrivacyAgreed(app)
                        || !UserProfilePrefs.isPushEnabled(app)
                        || !UserProfilePrefs.getPushTimes(app).contains(scheduledTime)) {
                    // The slot is invalid, not today's, or no longer enabled for this account.
                    reportAlarmDeliveryResult(app, localDate, scheduledTime, graceFallback,
                            "invalid_or_disabled", null);
                    return;
                }
                // An existing record may hold server-planned content that deliverLocalFallback
                // will prefer.
                ReminderSlotRecord existing = AppDatabase.getInstance(app).reminderSlotDao()
                        .get(slotUserId, localDate, scheduledTime);
                // The slot was already shown, so nothing is displayed. The fallback alarm for this
                // time is cancelled and rescheduled for its next run.
                if (existing != null && existing.notificationShown) {
                    reportAlarmDeliveryResult(app, localDate, scheduledTime, graceFallback,
                            DELIVERY_ALREADY_NOTIFIED, existing);
                    AlarmScheduler.cancelFallback(app, scheduledTime);
                    AlarmScheduler.scheduleNextFallback(app, scheduledTime);
                    return;
                }
                // On the primary alarm, with a validated network and remote delivery available,
                // delivery is left to remote push. A throttled plan refresh is triggered, and the
                // finally block still schedules the next primary alarm. A grace alarm, or no
                // network, goes straight to local delivery.
                if (!graceFallback && hasValidatedNetwork(app)
                        && XiaomiPushManager.isRemoteDeliveryCapable(app)) {
                    // Leave the slot to remote push until the grace alarm fires.
                    refreshPlanForDate(app, localDate);
                    reportAlarmDeliveryResult(app, localDate, scheduledTime, false,
                            "waiting_for_remote_grace", existing);
                    return;
                }
                // The record is read again after delivery so the report shows what is actually
                // stored, not the pre-claim snapshot.
                String outcome = deliverLocalFallback(app, slotUserId, localDate,
                        scheduledTime, existing);
                ReminderSlotRecord finalRecord = AppDatabase.getInstance(app)
                        .reminderSlotDao().get(slotUserId, localDate, scheduledTime);
                reportAlarmDeliveryResult(app, localDate, scheduledTime, graceFallback,
                        outcome, finalRecord);
            } catch (Exception e) {
                // The raw scheduledDate is passed here; reportAlarmDeliveryResult replaces an
                // invalid date with null.
                Log.e(TAG, "Alarm delivery failed", e);
                reportAlarmDeliveryResult(app, scheduledDate, scheduledTime,
                        graceFallback, "error", null);
            } finally {
                // Runs on every path, including the early returns. Grace alarms chain the next
                // fallback and primary alarms chain the next primary.
                if (graceFallback) {
                    AlarmScheduler.scheduleNextFallback(app, scheduledTime);
                } else {
                    AlarmScheduler.scheduleNextPrimary(app, scheduledTime);
                }
                // The completion runs last, on the delivery thread, after the next alarm is
                // scheduled.
                if (completion != null) {
                    completion.run();
                }
            }
        });
    }

    /** True when the active network has validated internet access. */
    public static boolean hasValidatedNetwork(Context context) {
        // Both capabilities are required. A network that reports internet but has not passed
        // validation, such as one behind a captive portal, counts as unavailable.
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        Network network = manager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
        return capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /**
     * If registration throws, the flag stays false and the next app start or subscription change
     * tries again.
     */
    private static synchronized void registerNetworkCallback(Context app) {
        if (networkCallbackRegistered) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) app
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities caps) {
                    // The callback can fire many times while a network stays up. Repeat calls are
                    // absorbed by the plan throttle, the in-flight sets and the settings
                    // compareAndSet.
                    if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        int userId = currentUserId(app);
                        if (userId <= 0 || !UserProfilePrefs.isPrivacyAgreed(app)) {
                            return;
                        }
                        if (UserProfilePrefs.isPushEnabled(app)) {
                            // The existing push registration id is uploaded again before the plan
                            // refresh.
                            XiaomiPushManager.uploadExistingRegId(app);
                            refreshTodayPlan(app);
                            syncPendingAcknowledgements(app, userId);
                        } else {
                            syncPushSettingsOnly(app);
                        }
                    }
                }
            });
            networkCallbackRegistered = true;
        } catch (RuntimeException e) {
            Log.w(TAG, "Could not monitor network recovery", e);
        }
    }

    /**
     * Skipped offline or without a user. compareAndSet lets only one upload be queued, and the
     * finally block clears the flag even when the call throws.
     */
    private static void syncPushSettingsOnly(Context app) {
        int userId = currentUserId(app);
        if (userId <= 0 || !hasValidatedNetwork(app)
                || !SETTINGS_ONLY_SYNC_IN_FLIGHT.compareAndSet(false, true)) {
            return;
        }
        NETWORK_EXECUTOR.execute(() -> {
            try {
                syncPushSettingsBlocking(app, userId);
            } finally {
                SETTINGS_ONLY_SYNC_IN_FLIGHT.set(false);
            }
        });
    }

    /**
     * Blocks the calling thread, which is the network executor in every call shown. Times are
     * joined with commas in the order UserProfilePrefs returns them, e.g. 08:00 and 21:00 give
     * "08:00,21:00". Non-2xx responses and exceptions both return false.
     */
    private static boolean syncPushSettingsBlocking(Context context, int expectedUserId) {
        if (!isCurrentUser(context, expectedUserId) || !hasValidatedNetwork(context)) {
            return false;
        }
        try {
            PushModels.PushSettingsRequest request = new PushModels.PushSettingsRequest();
            request.pushEnabled = UserProfilePrefs.isPushEnabled(context);
            request.pushTimes = String.join(",", UserProfilePrefs.getPushTimes(context));
            PushDiagnostics.populate(context, request);
            Response<?> response = NetworkClient.getApiService()
                    .updatePushSettings(request).execute();
            if (response.isSuccessful()) {
                return true;
            }
            Log.w(TAG, "Push settings HTTP " + response.code());
        } catch (Exception e) {
            Log.w(TAG, "Push settings sync deferred", e);
        }
        return false;
    }

    /**
     * Content comes from candidateForSlot, which prefers the classic already on the slot record.
     * An existing server event id is carried into the claim so the acknowledgement can reference
     * it. Returns no_candidate when no content can be found.
     */
    private static String deliverLocalFallback(Context context, int userId, String localDate,
                                               String scheduledTime,
                                               @Nullable ReminderSlotRecord preferred) {
        Candidate candidate = candidateForSlot(context, userId, localDate, scheduledTime,
                preferred);
        if (candidate == null) {
            Log.w(TAG, "No local fallback content for " + localDate + " " + scheduledTime);
            return DELIVERY_NO_CANDIDATE;
        }
        return deliverCandidate(context, userId, localDate, scheduledTime, candidate.classicId,
                candidate.originalText, "local",
                preferred == null ? null : preferred.serverEventId, "LOCAL_SHOWN", true);
    }

    /**
     * Runs only for today's not-yet-due scheduled payloads. A resolved record is left alone.
     * Otherwise the record is overwritten with the server content as PLANNED, with shown, resolved
     * and acknowledged cleared.
     */
    private static void storeFutureServerPayload(Context context, int userId,
                                                 ServerPayload payload) {
        ReminderSlotDao dao = AppDatabase.getInstance(context).reminderSlotDao();
        ReminderSlotRecord existing = dao.get(userId, payload.scheduledDate, payload.scheduledTime);
        if (existing != null && existing.isResolved()) {
            return;
        }
        ReminderSlotRecord record = existing == null ? new ReminderSlotRecord() : existing;
        record.userId = userId;
        record.localDate = payload.scheduledDate;
        record.slotTime = payload.scheduledTime;
        record.classicId = payload.classicId;
        record.source = "server_plan";
        record.serverEventId = payload.eventId;
        record.originalText = payload.originalText;
        record.state = "PLANNED";
        record.notificationShown = false;
        record.resolvedAt = 0L;
        record.acknowledged = false;
        dao.insertOrReplace(record);
        broadcastChanged(context, record);
    }

    /**
     * A fully resolved record (shown, resolvedAt now) is built and offered to the DAO claim. The
     * winner resets the fallback alarm, optionally shows the notification, broadcasts and queues
     * the acknowledgement. A loser only merges a missing event id or text into the stored record.
     * The returned outcome string is used for alarm reporting.
     */
    private static String deliverCandidate(Context context, int userId, String localDate,
                                           String scheduledTime, int classicId,
                                           @Nullable String originalText,
                                           String source, @Nullable String serverEventId,
                                           String state, boolean showNotificationNow) {
        ReminderSlotDao dao = AppDatabase.getInstance(context).reminderSlotDao();
        long now = System.currentTimeMillis();
        ReminderSlotRecord candidate = new ReminderSlotRecord();
        candidate.userId = userId;
        candidate.localDate = localDate;
        candidate.slotTime = scheduledTime;
        candidate.classicId = classicId;
        candidate.source = source;
        candidate.serverEventId = emptyToNull(serverEventId);
        candidate.originalText = originalText;
        candidate.state = state;
        candidate.notificationShown = true;
        candidate.resolvedAt = now;
        candidate.acknowledged = false;
        // The DAO decides whether this claim wins. The record is read back either way, so later
        // steps use the stored values rather than the candidate's.
        boolean claimed = dao.claimForNotification(candidate);
        ReminderSlotRecord existing = dao.get(userId, localDate, scheduledTime);
        if (claimed && existing != null) {
            AlarmScheduler.cancelFallback(context, scheduledTime);
            AlarmScheduler.scheduleNextFallback(context, scheduledTime);
            if (showNotificationNow) {
                // The notification uses the stored record's content, which after the claim may
                // differ from the arguments.
                NotificationHelper.showReminderNotification(context, localDate, scheduledTime,
                        existing.classicId, existing.originalText, existing.serverEventId);
            }
            broadcastChanged(context, existing);
            queueAcknowledgement(context, existing);
            return showNotificationNow ? DELIVERY_NOTIFICATION_REQUESTED
                    : DELIVERY_SYSTEM_NOTIFICATION_RECORDED;
        }

        // Lost claim: the slot was already resolved or could not be written.
        String result = DELIVERY_CLAIM_FAILED;
        if (existing == null) {
            return result;
        }
        boolean changed = false;
        // Gaining an event id clears acknowledged, so the server later gets an acknowledgement
        // that carries the id.
        if (existing.serverEventId == null && emptyToNull(serverEventId) != null) {
            existing.serverEventId = serverEventId;
            existing.acknowledged = false;
            changed = true;
        }
        // Missing text is filled in. A single update writes both this and any event-id change; the
        // else branch covers the case of an id change alone.
        if ((existing.originalText == null || existing.originalText.isEmpty())
                && originalText != null && !originalText.isEmpty()) {
            existing.originalText = originalText;
            dao.update(existing);
            broadcastChanged(context, existing);
        } else if (changed) {
            dao.update(existing);
            broadcastChanged(context, existing);
        }
        // A resolved record still unacknowledged, e.g. after an earlier failed ack, gets its
        // fallback reset and its acknowledgement queued again here.
        if (existing.isResolved() && !existing.acknowledged) {
            AlarmScheduler.cancelFallback(context, scheduledTime);
            AlarmScheduler.scheduleNextFallback(context, scheduledTime);
            queueAcknowledgement(context, existing);
        }
        // claim_failed is returned when the stored record was not shown; already_notified when it
        // was.
        if (existing.notificationShown) {
            result = DELIVERY_ALREADY_NOTIFIED;
        }
        return result;
    }

    /**
     * Reports the result of one alarm branch.
     */
    private static void reportAlarmDeliveryResult(Context context,
                                                  @Nullable String localDate,
                                                  @Nullable String scheduledTime,
                                                  boolean graceFallback,
                                                  String outcome,
                                                  @Nullable ReminderSlotRecord record) {
        // The details show the branch taken, the network and remote push status, and, when a
        // record exists, its stored state.
        Map<String, Object> details = new HashMap<>();
        details.put("grace_fallback", graceFallback);
        details.put("network_validated", hasValidatedNetwork(context));
        details.put("remote_push_status", PushDiagnostics.remotePushStatus(context));
        if (record != null) {
            details.put("record_state", record.state);
            details.put("notification_shown", record.notificationShown);
            details.put("resolved_at", record.resolvedAt);
            details.put("record_source", record.source);
        }
        // Invalid dates and times and non-positive classic ids are sent as null rather than as raw
        // values.
        PushClientEventReporter.report(context, "alarm_delivery_result",
                record == null ? null : record.serverEventId,
                ReminderSlotKey.isValidDate(localDate) ? localDate : null,
                ReminderSlotKey.isValidTime(scheduledTime) ? scheduledTime : null,
                record == null || record.classicId <= 0 ? null : record.classicId,
                outcome, details);
    }

    @Nullable
    private static Candidate candidateForSlot(Context context, int userId, String localDate,
                                              String scheduledTime,
                                              @Nullable ReminderSlotRecord preferred) {
        AppDatabase db = AppDatabase.getInstance(context);
        if (preferred != null && preferred.classicId > 0) {
            String originalText = preferred.originalText;
            if (originalText == null || originalText.trim().isEmpty()) {
                Classic classic = db.classicDao().getById(preferred.classicId);
                if (classic != null) {
                    originalText = classic.originalText;
                }
            }
            return new Candidate(preferred.classicId, originalText);
        }
        try {
            // Parsing throws for a malformed date; the catch below then returns null.
            LocalDate slotDate = LocalDate.parse(localDate);
            String solarTerm = SolarTermUtil.getSolarTerm(slotDate.getYear(),
                    slotDate.getMonthValue(), slotDate.getDayOfMonth());
            String timePeriod = SolarTermUtil.getTimePeriod(
                    ReminderSlotKey.hour(scheduledTime));
            ContentMatcher matcher = new ContentMatcher(db);
            // Asking for as many results as there are classics ranks the whole table. Math.max
            // keeps the limit at 1 when the table is empty.
            List<Classic> ranked = matcher.match(solarTerm, timePeriod,
                    UserProfilePrefs.getAudienceTags(context),
                    Math.max(1, db.classicDao().count()));
            // Skip classics already recorded for this user on this date.
            Set<Integer> recorded = new HashSet<>(db.reminderSlotDao().getRecordedClassicIds(userId, localDate));
            // Results are taken in rank order. If every ranked classic is already recorded for the
            // date, the loop ends and null is returned.
            for (Classic classic : ranked) {
                if (!recorded.contains(classic.id)) {
                    return new Candidate(classic.id, classic.originalText);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Local content match failed", e);
        }
        return null;
    }

    /**
     * Writes each usable plan slot as PLANNED, or as CATCH_UP when already due. Resolved records
     * can only gain a missing event id, and unchanged records are skipped. A null or empty slot
     * list does nothing.
     */
    private static void ingestServerPlanBlocking(Context context, int userId, String fallbackDate,
                                                 PushModels.ReminderPlanResponse plan) {
        List<PushModels.ReminderPlanSlot> slots = plan.slots == null
                ? Collections.emptyList() : plan.slots;
        if (slots.isEmpty()) {
            return;
        }
        ReminderSlotDao dao = AppDatabase.getInstance(context).reminderSlotDao();
        boolean changed = false;
        for (PushModels.ReminderPlanSlot slot : slots) {
            // A slot's own date wins, so one plan may fill several dates. Slots with a bad date or
            // time, or a non-positive classic id, are skipped.
            String localDate = ReminderSlotKey.isValidDate(slot.scheduledDate)
                    ? slot.scheduledDate : fallbackDate;
            if (!ReminderSlotKey.isValidDate(localDate)
                    || !ReminderSlotKey.isValidTime(slot.scheduledTime)
                    || slot.classicId <= 0) {
                continue;
            }
            ReminderSlotRecord existing = dao.get(userId, localDate, slot.scheduledTime);
            if (existing != null && existing.isResolved()) {
                // A resolved slot only gains a missing server event id; its content
                // and state stay unchanged.
                if (existing.serverEventId == null || existing.serverEventId.isEmpty()) {
                    String eventId = emptyToNull(slot.eventId);
                    if (eventId != null) {
                        existing.serverEventId = eventId;
                        // Only a record already shown needs a new acknowledgement that carries the
                        // id.
                        if (existing.notificationShown) {
                            existing.acknowledged = false;
                        }
                        dao.update(existing);
                        changed = true;
                    }
                }
                continue;
            }
            // A slot whose time has passed when the plan arrives is stored as resolved CATCH_UP,
            // without a notification.
            boolean due = ReminderSlotKey.isDue(localDate, slot.scheduledTime);
            // A missing delivery source defaults to "server_plan". queueAcknowledgement reports
            // any source other than "local" as server.
            String source = emptyToNull(slot.deliverySource) == null ? "server_plan"
                    : slot.deliverySource;
            String state = due ? "CATCH_UP" : "PLANNED";
            // The record is skipped only when every stored field already matches. The state
            // comparison means a PLANNED record that has since come due is rewritten as CATCH_UP.
            if (existing != null
                    && existing.classicId == slot.classicId
                    && same(existing.serverEventId, emptyToNull(slot.eventId))
                    && same(existing.originalText, slot.originalText)
                    && same(existing.source, source)
                    && same(existing.state, state)
                    && !existing.notificationShown) {
                continue;
            }
            ReminderSlotRecord record = existing == null ? new ReminderSlotRecord() : existing;
            record.userId = userId;
            record.localDate = localDate;
            record.slotTime = slot.scheduledTime;
            record.classicId = slot.classicId;
            record.serverEventId = emptyToNull(slot.eventId);
            record.originalText = slot.originalText;
            record.source = source;
            record.notificationShown = false;
            record.acknowledged = false;
            if (due) {
                // Already due: record it as a catch-up.
                record.state = "CATCH_UP";
                record.resolvedAt = System.currentTimeMillis();
            } else {
                record.state = "PLANNED";
                record.resolvedAt = 0L;
            }
            dao.insertOrReplace(record);
            changed = true;
        }
        // One broadcast without extras covers the whole batch.
        if (changed) {
            broadcastChanged(context, null);
        }
    }

    /**
     * Queues the catch-up on the delivery thread and checks the account again when it runs.
     */
    private static void resolveDueSlotsLocally(Context context, int userId, String localDate) {
        DELIVERY_EXECUTOR.execute(() -> {
            if (isCurrentUser(context, userId)) {
                ensureConfiguredDueSlotsBlocking(context, userId, localDate);
            }
        });
    }

    /**
     * For each configured time already due today with no resolved record, content is chosen and
     * stored as resolved CATCH_UP without showing a notification. Times are sorted as strings so
     * slots are filled in a fixed order, earliest first for zero-padded times.
     */
    private static void ensureConfiguredDueSlotsBlocking(Context context, int userId,
                                                         String localDate) {
        if (!isCurrentUser(context, userId)
                || !UserProfilePrefs.isPushEnabled(context)) {
            return;
        }
        List<String> configuredTimes = new ArrayList<>(UserProfilePrefs.getPushTimes(context));
        Collections.sort(configuredTimes);
        ReminderSlotDao dao = AppDatabase.getInstance(context).reminderSlotDao();
        boolean changed = false;
        for (String scheduledTime : configuredTimes) {
            if (!ReminderSlotKey.isDue(localDate, scheduledTime)) {
                continue;
            }
            ReminderSlotRecord existing = dao.get(userId, localDate, scheduledTime);
            if (existing != null && existing.isResolved()) {
                continue;
            }
            Candidate candidate = candidateForSlot(context, userId, localDate, scheduledTime,
                    existing);
            if (candidate == null) {
                continue;
            }
            ReminderSlotRecord record = existing == null ? new ReminderSlotRecord() : existing;
            record.userId = userId;
            record.localDate = localDate;
            record.slotTime = scheduledTime;
            record.classicId = candidate.classicId;
            record.originalText = candidate.originalText;
            // An existing record keeps its source, so a server-planned slot still acknowledges as
            // server.
            if (existing == null) {
                record.source = "local";
            }
            record.state = "CATCH_UP";
            record.notificationShown = false;
            record.resolvedAt = System.currentTimeMillis();
            record.acknowledged = false;
            dao.insertOrReplace(record);
            changed = true;
        }
        if (changed) {
            broadcastChanged(context, null);
        }
    }

    /**
     * At most 20 pending records are loaded per call. Any remaining ones wait for the next call,
     * which happens after each plan attempt and on app start.
     */
    private static void syncPendingAcknowledgements(Context context, int userId) {
        if (!isCurrentUser(context, userId)) {
            return;
        }
        DELIVERY_EXECUTOR.execute(() -> {
            if (!isCurrentUser(context, userId)) {
                return;
            }
            List<ReminderSlotRecord> pending = AppDatabase.getInstance(context)
                    .reminderSlotDao().getPendingAcknowledgements(userId, 20);
            for (ReminderSlotRecord record : pending) {
                queueAcknowledgement(context, record);
            }
        });
    }

    /**
     * The request is built from the record as passed in. Unresolved, already acknowledged or
     * other-account records and offline calls are ignored, and ACKS_IN_FLIGHT keeps one ack per
     * slot at a time.
     */
    private static void queueAcknowledgement(Context context, @Nullable ReminderSlotRecord record) {
        if (record == null || !record.isResolved() || record.acknowledged
                || !isCurrentUser(context, record.userId) || !hasValidatedNetwork(context)) {
            return;
        }
        String ackKey = record.userId + "#" + record.localDate + "#" + record.slotTime;
        if (!ACKS_IN_FLIGHT.add(ackKey)) {
            return;
        }
        // Sources "server", "server_plan" and any plan delivery source report as server; only
        // "local" reports as local.
        boolean server = !"local".equals(record.source);
        PushModels.ReminderEventAckRequest request =
                new PushModels.ReminderEventAckRequest(
                        record.serverEventId, record.localDate, record.slotTime, record.classicId,
                        server ? "server" : "local",
                        record.notificationShown ? "notification" : "home",
                        formatShownAt(record.resolvedAt));
        NETWORK_EXECUTOR.execute(() -> {
            boolean ackKeyReleased = false;
            try {
                if (!isCurrentUser(context, record.userId)) {
                    return;
                }
                Response<?> response = NetworkClient.getApiService()
                        .acknowledgeReminderEvent(request).execute();
                if (response.isSuccessful()) {
                    // The key is freed before marking, so a re-queue from the marking task below
                    // is not blocked by this send.
                    ACKS_IN_FLIGHT.remove(ackKey);
                    ackKeyReleased = true;
                    // Mark the record on the delivery executor.
                    DELIVERY_EXECUTOR.execute(() -> {
                        ReminderSlotDao dao = AppDatabase.getInstance(context).reminderSlotDao();
                        // Marking is conditioned on resolvedAt. If the slot was resolved again
                        // while the request was in flight, no row matches and the newer resolution
                        // is acknowledged instead.
                        if (dao.markAcknowledged(record.userId, record.localDate, record.slotTime,
                                record.resolvedAt) == 0) {
                            // The slot was resolved again meanwhile; acknowledge the
                            // current resolution.
                            ReminderSlotRecord current = dao.get(
                                    record.userId, record.localDate, record.slotTime);
                            if (current != null && !current.acknowledged) {
                                queueAcknowledgement(context, current);
                            }
                        }
                    });
                } else {
                    Log.w(TAG, "Reminder ack HTTP " + response.code());
                }
            } catch (Exception e) {
                Log.w(TAG, "Reminder ack deferred", e);
            } finally {
                // A failed or skipped send frees the key so a later syncPendingAcknowledgements
                // can try again; nothing retries on its own here.
                if (!ackKeyReleased) {
                    ACKS_IN_FLIGHT.remove(ackKey);
                }
            }
        });
    }

    /**
     * A zero or negative resolvedAt is replaced with the current time. The value is formatted in
     * the device's zone with its UTC offset.
     */
    private static String formatShownAt(long millis) {
        long effectiveMillis = millis <= 0L ? System.currentTimeMillis() : millis;
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(
                Instant.ofEpochMilli(effectiveMillis).atZone(ZoneId.systemDefault()));
    }

    /**
     * Extras identify one record. A null record sends only the action, as batch writes do.
     */
    private static void broadcastChanged(Context context, @Nullable ReminderSlotRecord record) {
        Intent intent = new Intent(ACTION_REMINDER_RECORDS_CHANGED);
        if (record != null) {
            intent.putExtra(EXTRA_SCHEDULED_DATE, record.localDate);
            intent.putExtra(EXTRA_SCHEDULED_TIME, record.slotTime);
            intent.putExtra(EXTRA_CLASSIC_ID, record.classicId);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Nullable
    private static String emptyToNull(@Nullable String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null string.
     */
    private static boolean same(@Nullable String first, @Nullable String second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * 0 means no user. Logged-out state and negative stored ids both map to 0, so every "userId <=
     * 0" check covers them.
     */
    private static int currentUserId(Context context) {
        return AuthPrefs.isLoggedIn(context) ? Math.max(0, AuthPrefs.getUserId(context)) : 0;
    }

    /**
     * Checked both before queuing and inside queued tasks, so work captured for one account is
     * dropped after logout or an account switch.
     */
    private static boolean isCurrentUser(Context context, int expectedUserId) {
        return expectedUserId > 0 && currentUserId(context) == expectedUserId;
    }

    /**
     * Content chosen for a slot: a classic id and text that may be null.
     */
    private static final class Candidate {
        final int classicId;
        @Nullable final String originalText;

        Candidate(int classicId, @Nullable String originalText) {
            this.classicId = classicId;
            this.originalText = originalText;
        }
    }
}
