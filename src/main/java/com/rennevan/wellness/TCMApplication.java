/*
 * Starts app-wide services when the process starts. onCreate sets up the local database,
 * notification channel and network client, and cancels reminder alarms if push is off. If privacy
 * consent was already given, it runs the consent-gated setup straight away. Otherwise
 * initAfterPrivacyAgreed must be called once consent is given. That setup syncs content, schedules
 * alarms and enables push when push is on, and reports a process_started event with a snapshot of
 * push state.
 */
package com.rennevan.wellness;

import android.app.Application;
import android.content.Context;

import com.rennevan.wellness.data.local.AppDatabase;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.data.remote.NetworkClient;
import com.rennevan.wellness.data.repository.ContentRepository;
import com.rennevan.wellness.data.wechat.WeChatHelper;
import com.rennevan.wellness.notification.AlarmScheduler;
import com.rennevan.wellness.notification.NotificationHelper;
import com.rennevan.wellness.notification.ReminderDeliveryCoordinator;
import com.rennevan.wellness.push.PushClientEventReporter;
import com.rennevan.wellness.push.PushDiagnostics;
import com.rennevan.wellness.push.XiaomiPushManager;

import java.util.HashMap;
import java.util.Map;

public class TCMApplication extends Application {

    /**
     * Static, so it lasts for the whole process. It is set only after every step has finished, so
     * a call that throws partway lets a later call run all the steps again.
     */
    private static boolean privacyServicesInitialized = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Basic local startup ops
        AppDatabase.getInstance(this);
        NotificationHelper.createChannel(this);
        // Network client is always initialized; privacy-dependent services are gated below
        NetworkClient.init(this);
        // Runs whether or not consent was given, so a disabled push setting clears any alarms left
        // from earlier.
        if (!UserProfilePrefs.isPushEnabled(this)) {
            AlarmScheduler.cancelAll(this);
        }

        if (UserProfilePrefs.isPrivacyAgreed(this)) {
            initAfterPrivacyAgreed(this);
        }
    }

    /**
     * Call this after the user has agreed to the privacy policy. Initializes the services
     * that depend on that consent; runs only once per process.
     */
    public static synchronized void initAfterPrivacyAgreed(Context ctx) {
        if (privacyServicesInitialized) return;
        // The services below get the application context, not the context the caller passed in.
        Context appCtx = ctx.getApplicationContext();

        NetworkClient.init(appCtx);
        WeChatHelper.init(appCtx);
        ContentRepository.getInstance(appCtx).sync();
        if (UserProfilePrefs.isPushEnabled(appCtx)) {
            AlarmScheduler.ensureScheduled(appCtx);
            XiaomiPushManager.enable(appCtx);
        }
        ReminderDeliveryCoordinator.onAppStarted(appCtx);
        // Values are read now, after alarms and push were set up above, so the report shows the
        // state as it is after startup.
        Map<String, Object> startupPayload = new HashMap<>();
        startupPayload.put("push_enabled", UserProfilePrefs.isPushEnabled(appCtx));
        startupPayload.put("remote_push_status", PushDiagnostics.remotePushStatus(appCtx));
        startupPayload.put("subscription_status", PushDiagnostics.channelStatus(appCtx));
        startupPayload.put("notification_channel_state", PushDiagnostics.notificationChannelState(appCtx));
        startupPayload.put("channel_inventory", NotificationHelper.getChannelInventory(appCtx));
        startupPayload.put("process_id", android.os.Process.myPid());
        startupPayload.put("client_started_at_millis", System.currentTimeMillis());
        PushClientEventReporter.report(appCtx, "process_started", null, null, null, null, "started", startupPayload);
        // Set last; synchronized keeps two callers from both passing the check above.
        privacyServicesInitialized = true;
    }
}
