/*
 * Queues push-delivery diagnostic events on disk and uploads them one at a time in the background.
 * report builds a request, appends its JSON to a capped list kept in SharedPreferences, then calls
 * flush. flush starts at most one drain on a single-thread executor, and the drain sends the
 * oldest entry until the list is empty or an upload has to wait. All list reads and writes go
 * through QUEUE_LOCK, so a caller thread enqueuing and the executor removing cannot overwrite each
 * other's changes. Nothing is queued or sent unless the user is logged in and has agreed to the
 * privacy terms.
 */
package com.rennevan.wellness.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.data.model.PushModels;
import com.rennevan.wellness.data.remote.NetworkClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Response;

/**
 * Durable, fire-and-forget delivery diagnostics.
 */
public final class PushClientEventReporter {
    private static final String TAG = "PushClientEvents";
    private static final String PREFS_NAME = "push_client_event_queue";
    private static final String KEY_QUEUE = "pending_events";
    /**
     * Cap on stored events; once it is exceeded the oldest entries are discarded, e.g. adding a
     * 51st event to a full list drops the first one.
     */
    private static final int MAX_PENDING_EVENTS = 50;
    private static final Gson GSON = new Gson();
    private static final Type QUEUE_TYPE = new TypeToken<List<String>>() { }.getType();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * True while a drain task is submitted or running, which lets flush skip scheduling a second
     * one.
     */
    private static final AtomicBoolean FLUSHING = new AtomicBoolean(false);
    private static final Object QUEUE_LOCK = new Object();

    private PushClientEventReporter() {
    }

    public static void report(
            Context context,
            String stage,
            String eventId,
            String scheduledDate,
            String scheduledTime,
            Integer classicId,
            String outcome,
            Map<String, Object> details
    ) {
        Context app = context.getApplicationContext();
        if (!AuthPrefs.isLoggedIn(app) || !UserProfilePrefs.isPrivacyAgreed(app)) {
            return;
        }
        PushModels.PushClientEventRequest request = new PushModels.PushClientEventRequest();
        // A fresh random id per event, made before queueing so every retried upload of that event
        // carries the same id.
        request.clientEventId = UUID.randomUUID().toString();
        request.stage = stage;
        request.eventId = eventId;
        request.scheduledDate = scheduledDate;
        request.scheduledTime = scheduledTime;
        request.classicId = classicId;
        request.outcome = outcome;
        request.details = details;
        enqueue(app, GSON.toJson(request));
        flush(app);
    }

    public static void flush(Context context) {
        Context app = context.getApplicationContext();
        if (!AuthPrefs.isLoggedIn(app) || !UserProfilePrefs.isPrivacyAgreed(app)) {
            return;
        }
        // Only the caller that flips the flag from false to true schedules a drain and the others
        // return. Their events are still sent, because the running loop re-reads the head until
        // the list is empty.
        if (!FLUSHING.compareAndSet(false, true)) {
            return;
        }
        EXECUTOR.execute(() -> {
            try {
                flushBlocking(app);
            } finally {
                // Cleared in finally so a thrown error cannot leave flushing disabled for the rest
                // of the process.
                FLUSHING.set(false);
            }
        });
    }

    private static void flushBlocking(Context app) {
        while (true) {
            // The head is re-read on each pass and stays in the list until the server answers, so
            // a process death mid-upload leaves it for a later flush.
            String next = peek(app);
            if (next == null) {
                // A report queued after this peek found the flag still set and left its event
                // here, so the flag is dropped and the list read once more.
                FLUSHING.set(false);
                if (peek(app) == null || !FLUSHING.compareAndSet(false, true)) return;
                continue;
            }
            try {
                PushModels.PushClientEventRequest request =
                        GSON.fromJson(next, PushModels.PushClientEventRequest.class);
                Response<?> response =
                        NetworkClient.getApiService().recordPushClientEvent(request).execute();
                if (response.isSuccessful()) {
                    removeHead(app, next);
                    continue;
                }
                // Client errors other than 401 and 429 are treated as permanent and the event is
                // dropped. 401, 429, 5xx and other codes stop the drain with the event still at
                // the head: a 500 leaves it for the next flush, while a 400 removes it.
                if (response.code() >= 400 && response.code() < 500
                        && response.code() != 401 && response.code() != 429) {
                    Log.w(TAG, "Dropping rejected client event HTTP " + response.code());
                    removeHead(app, next);
                    continue;
                }
                return;
            } catch (Exception e) {
                Log.d(TAG, "Client push event upload deferred", e);
                // Network or parse failures end this drain and leave the entry queued.
                return;
            }
        }
    }

    private static void enqueue(Context app, String json) {
        synchronized (QUEUE_LOCK) {
            List<String> queue = readQueue(app);
            queue.add(json);
            while (queue.size() > MAX_PENDING_EVENTS) {
                queue.remove(0);
            }
            writeQueue(app, queue);
        }
    }

    private static String peek(Context app) {
        synchronized (QUEUE_LOCK) {
            List<String> queue = readQueue(app);
            return queue.isEmpty() ? null : queue.get(0);
        }
    }

    /**
     * Removes the head only if it still equals the uploaded JSON. If enqueue trimmed that entry
     * away during the upload, a different event is now first and must not be deleted.
     */
    private static void removeHead(Context app, String expected) {
        synchronized (QUEUE_LOCK) {
            List<String> queue = readQueue(app);
            if (!queue.isEmpty() && expected.equals(queue.get(0))) {
                queue.remove(0);
                writeQueue(app, queue);
            }
        }
    }

    private static List<String> readQueue(Context app) {
        String json = prefs(app).getString(KEY_QUEUE, "[]");
        try {
            List<String> parsed = GSON.fromJson(json, QUEUE_TYPE);
            // Returns a new mutable list so callers can add and remove. Unreadable stored JSON is
            // treated as an empty queue, which the next write replaces.
            return parsed == null ? new ArrayList<>() : new ArrayList<>(parsed);
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    private static void writeQueue(Context app, List<String> queue) {
        // commit writes synchronously, so the stored list is up to date before QUEUE_LOCK is
        // released.
        prefs(app).edit().putString(KEY_QUEUE, GSON.toJson(queue)).commit();
    }

    private static SharedPreferences prefs(Context app) {
        return app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
