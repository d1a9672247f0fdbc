/*
 * Registers the app with MiPush on Xiaomi and Redmi devices and keeps the backend's copy of the
 * registration id in step with the signed-in user. Uploads and unbinds run in order on one daemon
 * background thread. An upload is skipped when neither the id nor its diagnostic snapshot has
 * changed since the last success, which lastSuccessfulUploadKey tracks. Sign-out resets that key,
 * marks the channel status unknown, disables MiPush and deletes the id on the server, then posts
 * an optional completion to the main thread. The remaining methods wrap the MiPush
 * channel-subscription calls and read the per-channel result codes they return.
 */
package com.rennevan.wellness.push;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennevan.wellness.BuildConfig;
import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.data.model.PushModels;
import com.rennevan.wellness.data.remote.NetworkClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/** Owns MiPush registration and backend regId lifecycle. */
public final class XiaomiPushManager {
    private static final String TAG = "XiaomiPushManager";
    public static final String WELLNESS_CHANNEL_ID = "158067";
    /**
     * Result codes for the wellness channel. MISSING is also returned when the callback data holds
     * no usable entry for that channel.
     */
    public static final int CHANNEL_RESULT_MISSING = 0;
    public static final int CHANNEL_RESULT_CREATED = 100;
    public static final int CHANNEL_RESULT_CREATE_FAILED = -100;
    public static final int CHANNEL_RESULT_DENIED = -200;
    public static final int CHANNEL_RESULT_ALREADY_OPEN = -300;
    public static final int CHANNEL_RESULT_ALREADY_CLOSED = -400;
    public static final int CHANNEL_RESULT_INVALID = -500;
    private static final String KEY_OPEN_CHANNEL_RESULT = "open_channel_result";

    /**
     * A single thread keeps uploads and unbinds in submission order; it is a daemon so it never
     * holds the process open.
     */
    private static final ExecutorService NETWORK_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "mipush-registration");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Key of the last upload the server accepted. When it is empty the next upload is always sent.
     */
    private static volatile String lastSuccessfulUploadKey = "";

    public interface SubscribeCallback {
        void onResult(int code, Bundle data);
    }

    private XiaomiPushManager() {
    }

    public static boolean isXiaomiDevice() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        return "xiaomi".equalsIgnoreCase(manufacturer)
                || "redmi".equalsIgnoreCase(manufacturer);
    }

    /**
     * Depends only on the manufacturer check.
     */
    public static boolean isConfiguredForCurrentDevice() {
        return isXiaomiDevice();
    }

    public static boolean supportsSubscribeChannel(Context context) {
        return isConfiguredForCurrentDevice()
                && MiPushClient.checkSubscribeChannelSupport(context.getApplicationContext());
    }

    public static void enable(Context context) {
        if (!isConfiguredForCurrentDevice()) {
            Log.w(TAG, "MiPush not enabled: non-Xiaomi device or missing MIPUSH_APP_KEY");
            return;
        }
        Context app = context.getApplicationContext();
        MiPushClient.registerPush(
                app,
                BuildConfig.MIPUSH_APP_ID,
                BuildConfig.MIPUSH_APP_KEY
        );
        // After registering, any regId MiPush already holds is sent at once instead of waiting for
        // a new one to arrive.
        MiPushClient.enablePush(app);
        uploadExistingRegId(app);
    }

    public static void disable(Context context) {
        if (isXiaomiDevice()) {
            MiPushClient.disablePush(context.getApplicationContext());
        }
    }

    /**
     * Clears only local state and disables MiPush; the server binding is left in place.
     */
    public static void clearLocalForSignedOutUser(Context context) {
        UserProfilePrefs.setMiPushChannelStatus(context, "unknown");
        lastSuccessfulUploadKey = "";
        disable(context);
    }

    /**
     * The server binding is deleted only if AuthPrefs still reports a logged-in user with a
     * positive id, because unbind skips the server call otherwise. Call this before auth state is
     * cleared.
     */
    public static void clearForSignedOutUser(Context context, Runnable completion) {
        clearLocalForSignedOutUser(context);
        unbind(context, completion);
    }

    public static void disableAndUnbind(Context context) {
        disable(context);
        unbind(context, null);
    }

    /**
     * Requires login, a positive user id and privacy consent, and MiPush must already hold a
     * non-blank regId.
     */
    public static void uploadExistingRegId(Context context) {
        Context app = context.getApplicationContext();
        if (AuthPrefs.isLoggedIn(app)
                && AuthPrefs.getUserId(app) > 0
                && UserProfilePrefs.isPrivacyAgreed(app)) {
            String regId = MiPushClient.getRegId(app);
            if (regId != null && !regId.trim().isEmpty()) {
                uploadRegistration(app, regId);
            }
        }
    }

    public static void uploadRegistration(Context context, String regId) {
        Context app = context.getApplicationContext();
        if (regId == null || regId.trim().isEmpty()) {
            return;
        }
        if (!AuthPrefs.isLoggedIn(app)
                || AuthPrefs.getUserId(app) <= 0
                || !UserProfilePrefs.isPrivacyAgreed(app)) {
            return;
        }
        // userId is captured here and compared again on the worker thread. An upload queued before
        // a sign-out or account switch is then dropped instead of binding the id to another user.
        String cleanRegId = regId.trim();
        int userId = AuthPrefs.getUserId(app);
        NETWORK_EXECUTOR.execute(() -> {
            try {
                if (!AuthPrefs.isLoggedIn(app) || AuthPrefs.getUserId(app) != userId) {
                    return;
                }
                PushModels.MiPushRegistrationRequest body =
                        new PushModels.MiPushRegistrationRequest(cleanRegId);
                PushDiagnostics.populate(app, body);
                // The key joins the user, the regId and every diagnostic that can change. For
                // example, turning notifications off changes the permission and status parts and
                // forces a new upload even with the same regId.
                String uploadKey = userId + "#" + cleanRegId + "#" + body.remotePushStatus + "#"
                        + body.notificationPermission + "#" + body.exactAlarmPermission + "#"
                        + body.miPushChannelStatus + "#" + body.miPushNotificationChannelState
                        + "#" + body.miPushNotificationChannelImportance + "#"
                        + body.miPushNotificationChannelResolvedId + "#"
                        + body.miPushNotificationChannelResolutionMethod;
                // Only successes update the key, so a failed or rejected upload is sent again on
                // the next call with the same values.
                if (uploadKey.equals(lastSuccessfulUploadKey)) {
                    return;
                }
                Response<?> response = NetworkClient.getApiService()
                        .saveMiPushRegistration(body)
                        .execute();
                if (response.isSuccessful()) {
                    lastSuccessfulUploadKey = uploadKey;
                    Log.i(TAG, "MiPush regId bound for user " + userId);
                } else {
                    Log.w(TAG, "MiPush regId upload HTTP " + response.code());
                }
            } catch (Exception e) {
                Log.w(TAG, "Failed to upload MiPush regId", e);
            }
        });
    }

    private static void unbind(Context context, Runnable completion) {
        Context app = context.getApplicationContext();
        // Read on the caller thread, before the delete task is queued.
        String regId = MiPushClient.getRegId(app);
        if (!AuthPrefs.isLoggedIn(app) || AuthPrefs.getUserId(app) <= 0) {
            postCompletion(completion);
            return;
        }
        // Runs behind any queued uploads. The finally block clears the dedupe key and runs the
        // completion whether the delete succeeds, fails or throws.
        NETWORK_EXECUTOR.execute(() -> {
            try {
                Response<?> response = NetworkClient.getApiService()
                        .deleteMiPushRegistration(regId == null ? "" : regId.trim())
                        .execute();
                if (!response.isSuccessful()) {
                    Log.w(TAG, "MiPush regId unbind HTTP " + response.code());
                }
            } catch (Exception e) {
                Log.w(TAG, "Failed to unbind MiPush regId", e);
            } finally {
                lastSuccessfulUploadKey = "";
                postCompletion(completion);
            }
        });
    }

    /**
     * Posts to the main looper, so completions run on the UI thread even when called from the
     * worker.
     */
    private static void postCompletion(Runnable completion) {
        if (completion != null) {
            new Handler(Looper.getMainLooper()).post(completion);
        }
    }

    public static String getRegId(Context context) {
        return MiPushClient.getRegId(context.getApplicationContext());
    }

    public static boolean isRemoteDeliveryCapable(Context context) {
        // True only when every check in classifyRemotePushStatus passes and a regId exists.
        return "ready".equals(PushDiagnostics.remotePushStatus(context));
    }

    public static void requestWellnessSubscription(Context context, SubscribeCallback callback) {
        ArrayList<String> channelIds = new ArrayList<>();
        channelIds.add(WELLNESS_CHANNEL_ID);
        // The callback is optional; a null one discards the result.
        MiPushClient.requestSubscribeChannel(context, channelIds, (code, data) -> {
            if (callback != null) {
                callback.onResult(code, data);
            }
        });
    }

    public static int getWellnessChannelResult(Bundle data) {
        String json = data == null ? null : data.getString(KEY_OPEN_CHANNEL_RESULT);
        return parseWellnessChannelResult(json);
    }

    /**
     * Expects a JSON array of objects with channelId and code, and returns the code of the first
     * entry whose channelId matches WELLNESS_CHANNEL_ID. Example: an array with one entry for that
     * id and code 100 returns CHANNEL_RESULT_CREATED. A non-array root, no match, or a value that
     * cannot be read as a string or int yields CHANNEL_RESULT_MISSING.
     */
    static int parseWellnessChannelResult(String rawJson) {
        if (rawJson == null || rawJson.trim().isEmpty()) {
            return CHANNEL_RESULT_MISSING;
        }
        try {
            JsonElement rootElement = JsonParser.parseString(rawJson);
            if (!rootElement.isJsonArray()) {
                return CHANNEL_RESULT_MISSING;
            }
            for (JsonElement element : rootElement.getAsJsonArray()) {
                // Non-object items are skipped instead of ending the scan.
                if (!element.isJsonObject()) continue;
                JsonObject object = element.getAsJsonObject();
                JsonElement channelId = object.get("channelId");
                JsonElement code = object.get("code");
                if (channelId != null
                        && code != null
                        && WELLNESS_CHANNEL_ID.equals(channelId.getAsString())) {
                    return code.getAsInt();
                }
            }
        } catch (RuntimeException ignored) {
            return CHANNEL_RESULT_MISSING;
        }
        return CHANNEL_RESULT_MISSING;
    }

    public static void cancelWellnessSubscription(Context context, SubscribeCallback callback) {
        Context app = context.getApplicationContext();
        ArrayList<String> channelIds = new ArrayList<>();
        channelIds.add(WELLNESS_CHANNEL_ID);
        // The cancel call takes its target as a Bundle carrying the package name and the channel
        // id list.
        Bundle reserved = new Bundle();
        reserved.putString("packageName", app.getPackageName());
        reserved.putStringArrayList("channel_ids", channelIds);
        MiPushClient.cancelSubScribeRemind(app, reserved, (code, data) -> {
            if (callback != null) {
                callback.onResult(code, data);
            }
        });
    }

    public static boolean isWellnessChannelGranted(int code) {
        // An already-open channel counts as granted alongside a fresh creation; every other code,
        // including MISSING, does not.
        return code == CHANNEL_RESULT_CREATED || code == CHANNEL_RESULT_ALREADY_OPEN;
    }
}
