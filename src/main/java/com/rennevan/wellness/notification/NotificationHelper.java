/*
 * Posts the app's wellness reminders on one local channel and reports what Android says about that
 * channel. createChannel must run before posting, because on API 26+ Android drops notifications
 * whose channel does not exist. The reminder path works in order: it derives a stable id from
 * ReminderSlotKey, builds a back stack that opens MainActivity and then, optionally,
 * DetailActivity, and posts the notification. It then checks the active list, gathers channel
 * diagnostics and sends them through PushClientEventReporter. The helpers share no mutable state:
 * each query asks NotificationManager again.
 */
package com.rennevan.wellness.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.rennevan.wellness.R;
import com.rennevan.wellness.data.local.entity.Classic;
import com.rennevan.wellness.push.PushClientEventReporter;
import com.rennevan.wellness.ui.MainActivity;
import com.rennevan.wellness.ui.detail.DetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知辅助类：管理通知渠道、发送通知。
 */
public class NotificationHelper {

    public static final String CHANNEL_ID = "tcm_daily";
    private static final String CHANNEL_NAME = "养生提醒";
    private static final int DIAGNOSTIC_NOTIFICATION_ID = 910001;

    /**
     * 创建通知渠道（API 26+）。
     */
    public static void createChannel(Context context) {
        // If a channel with this id already exists, creating it again is allowed: Android updates
        // its name and description and keeps the importance the user chose.
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setDescription("每日中医养生提醒");

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * 取消所有通知。
     */
    public static void cancelAll(Context context) {
        // This removes every notification this app posted, including reminder and diagnostic ones,
        // not only those on CHANNEL_ID.
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public static boolean areAppNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isLocalChannelEnabled(Context context) {
        // The app-wide switch is checked first, because a channel's own importance does not
        // reflect it.
        if (!areAppNotificationsEnabled(context)) {
            return false;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        NotificationChannel channel = manager == null
                ? null
                : manager.getNotificationChannel(CHANNEL_ID);
        // A missing channel, for example before createChannel has run, counts as disabled.
        return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    public static boolean isChannelEnabled(Context context, String channelId) {
        if (!areAppNotificationsEnabled(context)) {
            return false;
        }
        // Unlike getChannelDiagnostic, this matches the given id exactly and does not go through
        // MiPushNotificationChannelResolver.
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        NotificationChannel channel = manager == null
                ? null
                : manager.getNotificationChannel(channelId);
        return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    public static String getChannelState(Context context, String channelId) {
        // Each call repeats the full channel lookup, so calling this and getChannelImportance
        // together lists the channels twice. The state is one of "unknown", "missing", "blocked"
        // or "enabled".
        return getChannelDiagnostic(context, channelId).state;
    }

    public static Integer getChannelImportance(Context context, String channelId) {
        // Null when the manager is unavailable or no channel is resolved.
        return getChannelDiagnostic(context, channelId).importance;
    }

    public static ChannelDiagnostic getChannelDiagnostic(Context context, String channelId) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) {
            // With no manager, the method slot records "manager_unavailable" and the state is
            // "unknown".
            return new ChannelDiagnostic(channelId, null, "manager_unavailable", "unknown", null);
        }
        List<NotificationChannel> channels = manager.getNotificationChannels();
        // The id list keeps the manager's order for the resolver, while the map lets the resolved
        // id be turned back into its channel object.
        List<String> inventory = new ArrayList<>(channels.size());
        Map<String, NotificationChannel> channelsById = new HashMap<>();
        for (NotificationChannel existingChannel : channels) {
            inventory.add(existingChannel.getId());
            channelsById.put(existingChannel.getId(), existingChannel);
        }
        MiPushNotificationChannelResolver.Result resolution = MiPushNotificationChannelResolver.resolve(
                context.getPackageName(),
                channelId,
                inventory
        );
        // If the resolver returns an id that is not in the inventory, the lookup yields null and
        // the result is reported as "missing".
        NotificationChannel channel = channelsById.get(resolution.resolvedId);
        if (channel == null) {
            return new ChannelDiagnostic(channelId, null, resolution.method, "missing", null);
        }
        int importance = channel.getImportance();
        // resolvedId is taken from the channel actually found, so it can differ from requestedId
        // when the resolver maps one to another.
        return new ChannelDiagnostic(
                channelId,
                channel.getId(),
                resolution.method,
                importance == NotificationManager.IMPORTANCE_NONE ? "blocked" : "enabled",
                importance
        );
    }

    /**
     * Immutable snapshot of one channel lookup. importance is boxed so that null can mean no
     * channel or no manager.
     */
    public static final class ChannelDiagnostic {
        public final String requestedId;
        public final String resolvedId;
        public final String resolutionMethod;
        public final String state;
        public final Integer importance;

        ChannelDiagnostic(String requestedId, String resolvedId, String resolutionMethod,
                          String state, Integer importance) {
            this.requestedId = requestedId;
            this.resolvedId = resolvedId;
            this.resolutionMethod = resolutionMethod;
            this.state = state;
            this.importance = importance;
        }
    }

    public static String getChannelInventory(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) return "unknown";
        List<NotificationChannel> channels = manager.getNotificationChannels();
        StringBuilder builder = new StringBuilder();
        // At most 12 channels are listed, which keeps the reported string bounded. For example, a
        // single default channel gives "tcm_daily:3".
        int limit = Math.min(channels.size(), 12);
        for (int i = 0; i < limit; i++) {
            if (i > 0) builder.append(',');
            NotificationChannel channel = channels.get(i);
            builder.append(channel.getId()).append(':').append(channel.getImportance());
        }
        // "none" means the manager returned no channels, as opposed to "unknown", which means
        // there was no manager.
        return builder.length() == 0 ? "none" : builder.toString();
    }

    public static void showDiagnosticNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("养生提醒测试")
                .setContentText("本地通知已正常显示")
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            // The fixed id means a repeated test replaces the previous test notification instead
            // of stacking a new one.
            manager.notify(DIAGNOSTIC_NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * 发送通知，标题固定为"您订阅的养生箴言提醒"。
     * 正文显示箴言原文。
     *
     * @param context  应用上下文
     * @param classic  Classic 对象
     */
    public static void showNotification(Context context, Classic classic) {
        // A null text becomes an empty body so the builder never gets null.
        String text = classic.originalText != null ? classic.originalText : "";

        // 创建点击通知后跳转到详情页的 Intent
        Intent detailIntent = new Intent(context, DetailActivity.class);
        detailIntent.putExtra("classic_id", classic.id);

        // MainActivity sits under DetailActivity in the stack, so Back from the detail page
        // returns to the main screen instead of leaving the app. classic.id serves as the request
        // code, so with FLAG_UPDATE_CURRENT a repost for the same classic refreshes the existing
        // PendingIntent's extras. FLAG_IMMUTABLE meets the mutability flag that API 31+ requires.
        PendingIntent pendingIntent = TaskStackBuilder.create(context)
                .addNextIntent(new Intent(context, MainActivity.class))
                .addNextIntent(detailIntent)
                .getPendingIntent(classic.id, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("您订阅的养生箴言提醒")
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            // Using classic.id as the notification id means each classic has at most one
            // notification, and a repost replaces it.
            manager.notify(classic.id, builder.build());
        }
    }

    /**
     * 根据自定义文本发送通知。
     */
    public static void showSimpleNotification(Context context, int classicId, String text) {
        Intent intent = new Intent(context, MainActivity.class);
        // A tap only opens MainActivity. classicId serves just as the request code and
        // notification id, which it shares with showNotification, so equal ids replace each other.
        PendingIntent pendingIntent = TaskStackBuilder.create(context)
                .addNextIntent(intent)
                .getPendingIntent(classicId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("您订阅的养生箴言提醒")
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.notify(classicId, builder.build());
        }
    }

    /**
     * 根据提醒槽位展示通知，并上报通知是否已处于活动状态。
     */
    public static void showReminderNotification(Context context, String date, String time,
                                                int displayClassicId,
                                                String displayText, String eventId) {
        // The id comes from the date and time of the slot, so posting the same slot again replaces
        // its notification. It also serves as the PendingIntent request code further down.
        int notificationId = ReminderSlotKey.notificationId(date, time);
        // Null, empty or whitespace-only text falls back to a generic prompt, so the body is never
        // blank.
        String content = displayText == null || displayText.trim().isEmpty()
                ? "点击查看今日养生条文"
                : displayText;

        Intent mainIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context).addNextIntent(mainIntent);
        // The detail screen is added only for a positive classic id. Otherwise a tap opens just
        // MainActivity.
        if (displayClassicId > 0) {
            Intent detailIntent = new Intent(context, DetailActivity.class);
            detailIntent.putExtra("classic_id", displayClassicId);
            detailIntent.setData(Uri.parse("tcmwellness://reminder/" + date + "/" + time
                    + "?classic_id=" + displayClassicId));
            stackBuilder.addNextIntent(detailIntent);
        }
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(notificationId,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("您订阅的养生箴言提醒")
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.notify(notificationId, builder.build());
        }
        // verified records only that the active list could be read. active records whether this id
        // appeared in it just after notify.
        boolean active = false;
        boolean verified = false;
        if (manager != null) {
            verified = true;
            for (StatusBarNotification notification : manager.getActiveNotifications()) {
                if (notification.getId() == notificationId) {
                    active = true;
                    break;
                }
            }
        }
        // These values are read after posting, so they describe the channel state at delivery
        // time. The channel state and importance go through the resolver-based lookup for
        // CHANNEL_ID.
        Map<String, Object> details = new HashMap<>();
        details.put("notification_id", notificationId);
        details.put("app_notifications_enabled", areAppNotificationsEnabled(context));
        details.put("local_channel_enabled", isLocalChannelEnabled(context));
        details.put("local_channel_state", getChannelState(context, CHANNEL_ID));
        details.put("local_channel_importance", getChannelImportance(context, CHANNEL_ID));
        details.put("channel_inventory", getChannelInventory(context));
        details.put("active_notification_verified", verified);
        PushClientEventReporter.report(
                context,
                "notification_posted",
                eventId,
                date,
                time,
                displayClassicId,
                !verified ? "posted_unverified" : active ? "active" : "not_active",
                details);
    }
}
