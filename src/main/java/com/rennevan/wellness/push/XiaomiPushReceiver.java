/*
 * Receives MiPush SDK callbacks for registration results, arriving messages, notification clicks
 * and command results. A successful registration hands its token to
 * XiaomiPushManager.uploadRegistration. Pass-through and notification arrivals both go through
 * processDelivery, which checks sign-in, privacy and push gates, builds a ServerPayload from
 * fields that readField finds, reports an arrival event, and then passes the payload to
 * ReminderDeliveryCoordinator. Clicks open MainActivity, or MainActivity with DetailActivity
 * stacked above it when the message carries a positive classic_id.
 */
package com.rennevan.wellness.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.notification.ReminderDeliveryCoordinator;
import com.rennevan.wellness.ui.MainActivity;
import com.rennevan.wellness.ui.detail.DetailActivity;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XiaomiPushReceiver extends PushMessageReceiver {

    private static final String TAG = "XiaomiPushReceiver";

    public static final String EXTRA_CLASSIC_ID = "classic_id";
    private static final String KEY_EVENT_ID = "event_id";
    private static final String KEY_SCHEDULED_DATE = "scheduled_date";
    private static final String KEY_SCHEDULED_TIME = "scheduled_time";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_MESSAGE_TYPE = "message_type";
    private static final String KEY_ORIGINAL_TEXT = "original_text";
    @Deprecated
    public static final String ACTION_CLASSIC_PUSH = "com.rennevan.wellness.CLASSIC_PUSH";
    @Deprecated
    public static final String EXTRA_PUSHED_AT = "pushed_at";

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Only the register command with result code 0 is acted on; any other command or result
        // code is ignored here.
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())
                && message.getResultCode() == ErrorCode.SUCCESS) {
            // The token is the first command argument, or null when the list is null or empty;
            // uploadRegistration is still called with null.
            String token = message.getCommandArguments() == null || message.getCommandArguments().isEmpty()
                    ? null : message.getCommandArguments().get(0);
            XiaomiPushManager.uploadRegistration(context, token);
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Pass-through messages are handled as not shown by the system, so the app must display
        // them itself.
        processDelivery(context, message, true, false, "pass_through");
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // A null message counts as not notified, so the two flags passed on are always opposites.
        boolean systemNotification = message != null && message.isNotified();
        processDelivery(context, message, !systemNotification, systemNotification, "notification_message");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // parseInt yields -1 when the field is missing or not numeric, so such clicks land on the
        // main screen only.
        int classicId = parseInt(readField(message, EXTRA_CLASSIC_ID));
        Intent main = new Intent(context, MainActivity.class);
        if (classicId <= 0) {
            // NEW_TASK is set because the receiver's context is not an activity.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(main);
            return;
        }
        Intent detail = new Intent(context, DetailActivity.class);
        detail.putExtra(EXTRA_CLASSIC_ID, classicId);
        // The stacked intents make Back from the detail screen return to MainActivity instead of
        // leaving the app.
        TaskStackBuilder.create(context).addNextIntent(main).addNextIntent(detail).startActivities();
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.d(TAG, message.toString());
    }

    private void processDelivery(Context context, MiPushMessage message,
                                 boolean needsApplicationNotification, boolean systemDisplayed,
                                 String messageKind) {
        // Arrivals for a signed-out user, a non-positive user id, missing privacy consent or
        // disabled push are dropped before anything is reported.
        if (!AuthPrefs.isLoggedIn(context) || AuthPrefs.getUserId(context) <= 0
                || !UserProfilePrefs.isPrivacyAgreed(context) || !UserProfilePrefs.isPushEnabled(context)) {
            return;
        }
        // Absent user_id or classic_id become -1, and the manual flag is true only when
        // message_type is exactly "manual".
        ReminderDeliveryCoordinator.ServerPayload payload = new ReminderDeliveryCoordinator.ServerPayload(
                parseInt(readField(message, KEY_USER_ID)),
                "manual".equals(readField(message, KEY_MESSAGE_TYPE)),
                readField(message, KEY_EVENT_ID),
                readField(message, KEY_SCHEDULED_DATE),
                readField(message, KEY_SCHEDULED_TIME),
                parseInt(readField(message, EXTRA_CLASSIC_ID)),
                readField(message, KEY_ORIGINAL_TEXT));
        Map<String, Object> details = new HashMap<>();
        details.put("message_kind", messageKind);
        details.put("is_notified", systemDisplayed);
        details.put("app_must_show", needsApplicationNotification);
        // A non-positive classic id is reported as null, and the status string mirrors
        // systemDisplayed.
        PushClientEventReporter.report(context, "mipush_arrived", payload.eventId,
                payload.scheduledDate, payload.scheduledTime,
                payload.classicId > 0 ? payload.classicId : null,
                systemDisplayed ? "system_displayed" : "app_display_required", details);
        // When the app must show the reminder, the coordinator gets a full delivery; otherwise it
        // is only told that the system notification arrived.
        if (needsApplicationNotification) {
            ReminderDeliveryCoordinator.handleServerDelivery(context, payload);
        } else {
            ReminderDeliveryCoordinator.handleServerNotificationArrived(context, payload);
        }
    }

    /**
     * The lookup order is non-empty extras, then a top-level JSON key in the content, then the key
     * inside a nested "extra" object. For example, extras {classic_id: ""} with content
     * {"extra":{"classic_id":12}} returns "12". Content that does not parse ends in null, because
     * the exception is swallowed.
     */
    private String readField(MiPushMessage message, String name) {
        if (message == null) {
            return null;
        }
        Map<String, String> extra = message.getExtra();
        if (extra != null && !TextUtils.isEmpty(extra.get(name))) {
            return extra.get(name);
        }
        try {
            JSONObject root = new JSONObject(message.getContent());
            Object value = root.opt(name);
            // JSON null counts as absent, and non-string values are stringified, so the number 7
            // becomes "7".
            if (value != null && value != JSONObject.NULL) {
                return String.valueOf(value);
            }
            JSONObject branch = root.optJSONObject("extra");
            if (branch != null) {
                Object nested = branch.opt(name);
                if (nested != null && nested != JSONObject.NULL) {
                    return String.valueOf(nested);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private int parseInt(String value) {
        // -1 marks null, empty or unparsable input; "12a" gives -1.
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
