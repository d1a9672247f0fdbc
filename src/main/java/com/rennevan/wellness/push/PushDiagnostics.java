/*
 * Gathers notification and MiPush state on the device and reduces it to a single remote-push
 * status string for the backend. Most getters read NotificationHelper, AlarmScheduler,
 * UserProfilePrefs and XiaomiPushManager directly. The two populate overloads read the wellness
 * channel diagnostic once and copy it into a settings or registration request, together with the
 * derived status, the permissions and a device description. classifyRemotePushStatus holds the
 * decision order and takes plain values, so it can run without a Context.
 */
package com.rennevan.wellness.push;

import android.content.Context;
import android.os.Build;

import com.rennevan.wellness.BuildConfig;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.data.model.PushModels;
import com.rennevan.wellness.notification.AlarmScheduler;
import com.rennevan.wellness.notification.NotificationHelper;

public final class PushDiagnostics {
    private static final String MIPUSH_SDK_VERSION = "7.12.4-C";

    private PushDiagnostics() {
    }

    public static boolean notificationPermission(Context context) {
        return NotificationHelper.areAppNotificationsEnabled(context);
    }

    public static boolean subscriptionSupported(Context context) {
        return XiaomiPushManager.supportsSubscribeChannel(context);
    }

    /**
     * Returns the stored status when it is one of the four known values. Anything else, such as
     * the "unknown" written on sign-out, is replaced by "pending" when channel subscription is
     * supported and by "unsupported" otherwise; nothing is written back.
     */
    public static String channelStatus(Context context) {
        String status = UserProfilePrefs.getMiPushChannelStatus(context);
        if ("granted".equals(status) || "denied".equals(status)) {
            return status;
        }
        if ("unsupported".equals(status) || "pending".equals(status)) {
            return status;
        }
        return subscriptionSupported(context) ? "pending" : "unsupported";
    }

    public static String remotePushStatus(Context context) {
        NotificationHelper.ChannelDiagnostic channel = notificationChannelDiagnostic(context);
        return remotePushStatus(context, channel);
    }

    /**
     * Passes MIPUSH_SUBSCRIPTION_AUTH_REQUIRED (true) for subscriptionAuthorizationRequired, so on
     * this path any subscription status other than "granted" yields "local_only".
     */
    private static String remotePushStatus(
            Context context,
            NotificationHelper.ChannelDiagnostic channel
    ) {
        return classifyRemotePushStatus(
                UserProfilePrefs.isPushEnabled(context),
                XiaomiPushManager.isConfiguredForCurrentDevice(),
                notificationPermission(context),
                BuildConfig.MIPUSH_SUBSCRIPTION_AUTH_REQUIRED,
                channelStatus(context),
                channel.state,
                XiaomiPushManager.getRegId(context)
        );
    }

    /**
     * Checks run in a fixed order and the first failing one decides the result. Example: push
     * enabled, a Xiaomi device, notifications allowed, subscription "granted", a channel state
     * other than "blocked" or "missing", and a blank regId gives "registration_pending". The same
     * inputs with channel state "blocked" give "notification_blocked" before the regId is looked
     * at.
     */
    static String classifyRemotePushStatus(
            boolean pushEnabled,
            boolean configuredForDevice,
            boolean notifications,
            boolean subscriptionAuthorizationRequired,
            String subscriptionStatus,
            String channelState,
            String registrationId
    ) {
        if (!pushEnabled) return "disabled";
        if (!configuredForDevice) return "local_only";
        if (!notifications) return "notification_blocked";
        // A required but ungranted subscription sends the result to local-only delivery even when
        // notifications are on.
        if (subscriptionAuthorizationRequired
                && !"granted".equals(subscriptionStatus)) {
            return "local_only";
        }
        if ("blocked".equals(channelState)) return "notification_blocked";
        // A missing channel only matters when subscription is required; otherwise the check falls
        // through to the regId.
        if (subscriptionAuthorizationRequired && "missing".equals(channelState)) {
            return "local_only";
        }
        // Whitespace-only regIds count as absent.
        return registrationId == null || registrationId.trim().isEmpty()
                ? "registration_pending"
                : "ready";
    }

    /**
     * Looks up the channel by WELLNESS_CHANNEL_ID and queries NotificationHelper again on each
     * call, so callers needing several fields should keep one result.
     */
    public static NotificationHelper.ChannelDiagnostic notificationChannelDiagnostic(Context context) {
        return NotificationHelper.getChannelDiagnostic(
                context, XiaomiPushManager.WELLNESS_CHANNEL_ID
        );
    }

    public static String notificationChannelState(Context context) {
        return notificationChannelDiagnostic(context).state;
    }

    public static Integer notificationChannelImportance(Context context) {
        return notificationChannelDiagnostic(context).importance;
    }

    /**
     * Fetches the channel diagnostic once and uses it for both the status and the copied fields,
     * so both describe the same snapshot.
     */
    public static void populate(Context context, PushModels.PushSettingsRequest request) {
        NotificationHelper.ChannelDiagnostic channel = notificationChannelDiagnostic(context);
        request.remotePushStatus = remotePushStatus(context, channel);
        populateCommon(context, request, channel);
    }

    /**
     * Fills the same fields as the settings overload, for the registration request type.
     * XiaomiPushManager.uploadRegistration builds its dedupe key from these values.
     */
    public static void populate(Context context, PushModels.MiPushRegistrationRequest request) {
        NotificationHelper.ChannelDiagnostic channel = notificationChannelDiagnostic(context);
        request.remotePushStatus = remotePushStatus(context, channel);
        request.notificationPermission = notificationPermission(context);
        request.exactAlarmPermission = AlarmScheduler.canScheduleExactAlarms(context);
        request.miPushChannelSupported = subscriptionSupported(context);
        request.miPushChannelStatus = channelStatus(context);
        populateChannelDiagnostic(channel, request);
        request.deviceModel = deviceModel();
        request.osVersion = osVersion();
        request.miPushSdkVersion = MIPUSH_SDK_VERSION;
    }

    private static void populateCommon(
            Context context,
            PushModels.PushSettingsRequest request,
            NotificationHelper.ChannelDiagnostic channel
    ) {
        request.notificationPermission = notificationPermission(context);
        request.exactAlarmPermission = AlarmScheduler.canScheduleExactAlarms(context);
        request.miPushChannelSupported = subscriptionSupported(context);
        request.miPushChannelStatus = channelStatus(context);
        request.miPushNotificationChannelState = channel.state;
        request.miPushNotificationChannelImportance = channel.importance;
        request.miPushNotificationChannelRequestedId = channel.requestedId;
        request.miPushNotificationChannelResolvedId = channel.resolvedId;
        request.miPushNotificationChannelResolutionMethod = channel.resolutionMethod;
        request.deviceModel = deviceModel();
        request.osVersion = osVersion();
        request.miPushSdkVersion = MIPUSH_SDK_VERSION;
    }

    private static void populateChannelDiagnostic(
            NotificationHelper.ChannelDiagnostic channel,
            PushModels.MiPushRegistrationRequest request
    ) {
        request.miPushNotificationChannelState = channel.state;
        request.miPushNotificationChannelImportance = channel.importance;
        request.miPushNotificationChannelRequestedId = channel.requestedId;
        request.miPushNotificationChannelResolvedId = channel.resolvedId;
        request.miPushNotificationChannelResolutionMethod = channel.resolutionMethod;
    }

    /**
     * Null build fields become empty strings, and trim removes the joining space, so a missing
     * manufacturer yields just the model.
     */
    private static String deviceModel() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        return (manufacturer + " " + model).trim();
    }

    /**
     * Combines the release name with the numeric API level.
     */
    private static String osVersion() {
        return "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
    }
}
