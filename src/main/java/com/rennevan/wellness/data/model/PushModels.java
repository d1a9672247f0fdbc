/*
 * Gson bodies for push notifications. The client reports its push settings with device and channel
 * status, registers a push token, fetches a plan of reminder slots, acknowledges shown reminders,
 * logs client-side push events and lists past notifications. The settings request, settings
 * response and registration request share most status fields under the same JSON keys.
 */
package com.rennevan.wellness.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class PushModels {
    public static class PushSettingsRequest {
        @SerializedName("push_enabled")
        public boolean pushEnabled;
        @SerializedName("push_times")
        public String pushTimes;
        @SerializedName("device_model")
        public String deviceModel;
        @SerializedName("os_version")
        public String osVersion;
        @SerializedName("mipush_sdk_version")
        public String miPushSdkVersion;
        /**
         * Boxed types let an unknown permission stay null, so under Gson's default settings it is
         * left out of the JSON instead of being sent as false.
         */
        @SerializedName("notification_permission")
        public Boolean notificationPermission;
        @SerializedName("exact_alarm_permission")
        public Boolean exactAlarmPermission;
        @SerializedName("remote_push_status")
        public String remotePushStatus;
        @SerializedName("mipush_channel_status")
        public String miPushChannelStatus;
        @SerializedName("mipush_channel_supported")
        public Boolean miPushChannelSupported;
        @SerializedName("mipush_notification_channel_state")
        public String miPushNotificationChannelState;
        @SerializedName("mipush_notification_channel_requested_id")
        public String miPushNotificationChannelRequestedId;
        @SerializedName("mipush_notification_channel_resolved_id")
        public String miPushNotificationChannelResolvedId;
        /**
         * Integer rather than int, so a missing importance is null instead of 0.
         */
        @SerializedName("mipush_notification_channel_importance")
        public Integer miPushNotificationChannelImportance;
        @SerializedName("mipush_notification_channel_resolution_method")
        public String miPushNotificationChannelResolutionMethod;
    }

    /**
     * Echoes the stored settings and statuses, but has no device model, OS or SDK version fields.
     */
    public static class PushSettingsResponse {
        @SerializedName("push_enabled")
        public boolean pushEnabled;
        @SerializedName("push_times")
        public String pushTimes;
        @SerializedName("notification_permission")
        public Boolean notificationPermission;
        @SerializedName("exact_alarm_permission")
        public Boolean exactAlarmPermission;
        @SerializedName("remote_push_status")
        public String remotePushStatus;
        @SerializedName("mipush_channel_status")
        public String miPushChannelStatus;
        @SerializedName("mipush_channel_supported")
        public Boolean miPushChannelSupported;
        @SerializedName("mipush_notification_channel_state")
        public String miPushNotificationChannelState;
        @SerializedName("mipush_notification_channel_requested_id")
        public String miPushNotificationChannelRequestedId;
        @SerializedName("mipush_notification_channel_resolved_id")
        public String miPushNotificationChannelResolvedId;
        @SerializedName("mipush_notification_channel_importance")
        public Integer miPushNotificationChannelImportance;
        @SerializedName("mipush_notification_channel_resolution_method")
        public String miPushNotificationChannelResolutionMethod;
    }

    public static class MiPushRegistrationRequest {
        @SerializedName("reg_id")
        public String regId;
        @SerializedName("device_model")
        public String deviceModel;
        @SerializedName("os_version")
        public String osVersion;
        @SerializedName("mipush_sdk_version")
        public String miPushSdkVersion;
        @SerializedName("notification_permission")
        public Boolean notificationPermission;
        @SerializedName("exact_alarm_permission")
        public Boolean exactAlarmPermission;
        @SerializedName("remote_push_status")
        public String remotePushStatus;
        @SerializedName("mipush_channel_status")
        public String miPushChannelStatus;
        @SerializedName("mipush_channel_supported")
        public Boolean miPushChannelSupported;
        @SerializedName("mipush_notification_channel_state")
        public String miPushNotificationChannelState;
        @SerializedName("mipush_notification_channel_requested_id")
        public String miPushNotificationChannelRequestedId;
        @SerializedName("mipush_notification_channel_resolved_id")
        public String miPushNotificationChannelResolvedId;
        @SerializedName("mipush_notification_channel_importance")
        public Integer miPushNotificationChannelImportance;
        @SerializedName("mipush_notification_channel_resolution_method")
        public String miPushNotificationChannelResolutionMethod;

        /**
         * Only regId is set here; device and status fields stay null until the caller assigns
         * them.
         */
        public MiPushRegistrationRequest(String regId) {
            this.regId = regId;
        }
    }

    /**
     * date names the plan's day, while each slot also carries its own scheduledDate.
     */
    public static class ReminderPlanResponse {
        public String date;
        public List<ReminderPlanSlot> slots;
    }

    /**
     * Its fields mirror ReminderSlotRecord's local_date, slot_time, classic_id, original_text and
     * server_event_id columns.
     */
    public static class ReminderPlanSlot {
        @SerializedName("scheduled_date")
        public String scheduledDate;
        @SerializedName("scheduled_time")
        public String scheduledTime;
        @SerializedName("classic_id")
        public int classicId;
        @SerializedName("original_text")
        public String originalText;
        /**
         * status and deliverySource are free strings; nothing here checks their values.
         */
        public String status;
        @SerializedName("event_id")
        public String eventId;
        @SerializedName("delivery_source")
        public String deliverySource;
    }

    /**
     * Reports a shown reminder; source, presentation and shownAt are plain strings, so shownAt is
     * not epoch millis.
     */
    public static class ReminderEventAckRequest {
        @SerializedName("event_id")
        public String eventId;
        @SerializedName("scheduled_date")
        public String scheduledDate;
        @SerializedName("scheduled_time")
        public String scheduledTime;
        @SerializedName("classic_id")
        public int classicId;
        public String source;
        public String presentation;
        @SerializedName("shown_at")
        public String shownAt;

        /**
         * Six of the seven arguments are Strings, so swapping two of them still compiles; the
         * order must match the field order.
         */
        public ReminderEventAckRequest(String eventId, String scheduledDate, String scheduledTime, int classicId, String source, String presentation, String shownAt) {
            this.eventId = eventId;
            this.scheduledDate = scheduledDate;
            this.scheduledTime = scheduledTime;
            this.classicId = classicId;
            this.source = source;
            this.presentation = presentation;
            this.shownAt = shownAt;
        }
    }

    /**
     * One diagnostic event about a push step, named by clientEventId, with a stage, an outcome and
     * an open map of details.
     */
    public static class PushClientEventRequest {
        @SerializedName("client_event_id")
        public String clientEventId;
        @SerializedName("event_id")
        public String eventId;
        @SerializedName("scheduled_date")
        public String scheduledDate;
        @SerializedName("scheduled_time")
        public String scheduledTime;
        /**
         * Integer, unlike the int classicId elsewhere, so an event with no classic can send null.
         */
        @SerializedName("classic_id")
        public Integer classicId;
        public String stage;
        public String outcome;
        /**
         * Object values are written by Gson according to each value's runtime type, so any mix of
         * numbers, strings and nested maps can go here.
         */
        public Map<String, Object> details;
    }

    /**
     * Wrapper for the JSON array under "notifications".
     */
    public static class NotificationsResponse {
        public List<NotificationItem> notifications;
    }

    /**
     * A past notification, with pushedAt kept as the raw string from the server.
     */
    public static class NotificationItem {
        @SerializedName("classic_id")
        public int classicId;
        @SerializedName("original_text")
        public String originalText;
        @SerializedName("pushed_at")
        public String pushedAt;
    }
}
