/*
 * Receives both the primary and the fallback alarm broadcasts armed by `AlarmScheduler`, ignoring
 * any other action. It reports a fired event tagged with the alarm kind and network state. It then
 * hands the slot to `ReminderDeliveryCoordinator`, keeping the broadcast open through `goAsync`
 * until the coordinator's callback finishes it.
 */
package com.rennevan.wellness.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rennevan.wellness.push.PushClientEventReporter;

import java.util.HashMap;
import java.util.Map;

public class AlarmPushReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        // Calling `equals` on the constant lets a null intent or action fall through to the early
        // return.
        boolean graceFallback = AlarmScheduler.getFallbackAction().equals(action);
        if (!graceFallback && !AlarmScheduler.getAction().equals(action)) {
            return;
        }
        // Extras absent from the intent come back as null and are passed on unchanged.
        String scheduledDate = intent.getStringExtra(AlarmScheduler.EXTRA_SCHEDULED_DATE);
        String slotTime = intent.getStringExtra(AlarmScheduler.EXTRA_PUSH_TIME);
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("grace_fallback", graceFallback);
        attributes.put("network_validated",
                ReminderDeliveryCoordinator.hasValidatedNetwork(context));
        PushClientEventReporter.report(context,
                graceFallback ? "alarm_fallback_fired" : "alarm_primary_fired",
                null, scheduledDate, slotTime, null, "fired", attributes);

        // Keep the broadcast alive until the coordinator calls back.
        final PendingResult pendingResult = goAsync();
        try {
            ReminderDeliveryCoordinator.handleAlarmAsync(
                    context.getApplicationContext(), scheduledDate, slotTime, graceFallback,
                    pendingResult::finish);
        } catch (Exception e) {
            Log.e(TAG, "Could not hand off alarm", e);
            // The coordinator never got the callback, so the broadcast is finished here. The same
            // kind of alarm is then re-armed for the next occurrence so the slot is not left
            // without a watchdog.
            pendingResult.finish();
            if (graceFallback) {
                AlarmScheduler.scheduleNextFallback(context, slotTime);
            } else {
                AlarmScheduler.scheduleNextPrimary(context, slotTime);
            }
        }
    }
}
