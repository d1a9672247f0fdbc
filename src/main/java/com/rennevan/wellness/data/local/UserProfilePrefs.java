/*
 * Keeps the user's profile answers, privacy and onboarding flags, push settings and small per-day
 * caches in one encrypted SharedPreferences file, behind static getters and setters that each take
 * a Context. Every accessor goes through getPrefs, which opens the file once and reuses it for the
 * rest of the process. Several setters write two keys in one edit so that paired values stay in
 * step: profile fields with their older counterparts, the push switch with a second flag, and the
 * channel boolean with its status string. The daily caches store the date they were written and
 * read back as empty once the local date changes. buildAndSaveAudienceTags reads the profile
 * fields and turns them into the stored tag list.
 */
package com.rennevan.wellness.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class UserProfilePrefs {
    private static final String PREFS_NAME = "user_profile";
    private static final String KEY_AGE_GROUP = "age_group";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_OCCUPATION = "occupation";
    private static final String KEY_HEALTH = "health";
    private static final String KEY_FAMILY_HISTORY = "family_history";
    private static final String KEY_HEALTH_CONCERNS = "health_concerns";
    private static final String KEY_LIFESTYLE_HABITS = "lifestyle_habits";
    private static final String KEY_HEALTH_OCCUPATIONS = "health_occupations";
    private static final String KEY_WELLNESS_TOPICS = "wellness_topics";
    private static final String KEY_AUDIENCE_TAGS = "audience_tags";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    private static final String KEY_ONBOARDING_DONE = "onboarding_done";
    private static final String KEY_INITIAL_PUSH_SETUP_PENDING = "initial_push_setup_pending";
    private static final String KEY_PUSH_ENABLED = "push_enabled";
    private static final String LEGACY_KEY_PUSH_AUTO_START_APPROVED = "push_auto_start_approved";
    private static final String KEY_PUSH_TIMES = "push_times";
    private static final String KEY_TODAY_CARD_DATE = "today_card_date";
    private static final String KEY_TODAY_CARD_IDS = "today_card_ids";
    private static final String KEY_TODAY_CARD_PUSH_TIME = "today_card_push_time";
    private static final String KEY_RECOMMENDATION_CACHE_DATE = "recommendation_cache_date";
    private static final String KEY_RECOMMENDATION_CACHE_USER_ID = "recommendation_cache_user_id";
    private static final String KEY_RECOMMENDATION_CACHE_IDS = "recommendation_cache_ids";
    private static final int MAX_RECOMMENDATION_CACHE_SIZE = 20;
    private static final String KEY_PENDING_PUSH_CLASSIC_ID = "pending_push_classic_id";
    private static final String KEY_PENDING_PUSH_RECEIVED_AT = "pending_push_received_at";
    private static final String KEY_LAST_NOTIFICATION_AT = "last_notification_at";
    private static final String KEY_MIPUSH_CHANNEL_SUBSCRIBED = "mipush_channel_subscribed";
    private static final String KEY_MIPUSH_CHANNEL_STATUS = "mipush_channel_status";

    /**
     * Built once and then shared by all callers, so later calls use this instance whatever Context
     * they pass.
     */
    private static SharedPreferences cachedPrefs;

    /**
     * Builds an AES-256-GCM master key and opens the encrypted file on first use, then returns the
     * cached instance. Any failure is logged and rethrown as an unchecked exception, so every
     * accessor in this class can throw RuntimeException when the key or the file cannot be opened.
     * Threads that arrive together on first use wait for the one store that the first builds.
     */
    static synchronized SharedPreferences getPrefs(Context context) {
        if (cachedPrefs != null) return cachedPrefs;
        try {
            // The application context is what the static cache ends up holding, not the caller's
            // context.
            Context appContext = context.getApplicationContext();
            MasterKey masterKey = new MasterKey.Builder(appContext)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            cachedPrefs = EncryptedSharedPreferences.create(
                    appContext,
                    PREFS_NAME,
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            return cachedPrefs;
        } catch (Exception e) {
            Log.e("UserProfilePrefs", "Failed to initialize EncryptedSharedPreferences", e);
            throw new RuntimeException("Cannot initialize encrypted storage", e);
        }
    }

    // 隐私协议
    public static boolean isPrivacyAgreed(Context ctx) {
        return getPrefs(ctx).getBoolean(KEY_PRIVACY_AGREED, false);
    }
    public static void setPrivacyAgreed(Context ctx, boolean agreed) {
        getPrefs(ctx).edit().putBoolean(KEY_PRIVACY_AGREED, agreed).apply();
        // Withdrawing consent also switches push off, clearing both push flags through
        // setPushEnabled; agreeing leaves the push setting as it was.
        if (!agreed) {
            setPushEnabled(ctx, false);
        }
    }

    // 新手引导
    public static boolean isOnboardingDone(Context ctx) {
        return getPrefs(ctx).getBoolean(KEY_ONBOARDING_DONE, false);
    }
    public static void setOnboardingDone(Context ctx, boolean done) {
        getPrefs(ctx).edit().putBoolean(KEY_ONBOARDING_DONE, done).apply();
    }

    public static boolean isInitialPushSetupPending(Context ctx) {
        return getPrefs(ctx).getBoolean(KEY_INITIAL_PUSH_SETUP_PENDING, false);
    }

    public static void setInitialPushSetupPending(Context ctx, boolean pending) {
        getPrefs(ctx).edit().putBoolean(KEY_INITIAL_PUSH_SETUP_PENDING, pending).apply();
    }

    // 基础画像
    public static String getAgeGroup(Context ctx) {
        return getPrefs(ctx).getString(KEY_AGE_GROUP, "");
    }
    public static void setAgeGroup(Context ctx, String v) {
        getPrefs(ctx).edit().putString(KEY_AGE_GROUP, v).apply();
    }

    public static String getGender(Context ctx) {
        return getPrefs(ctx).getString(KEY_GENDER, "");
    }
    public static void setGender(Context ctx, String v) {
        getPrefs(ctx).edit().putString(KEY_GENDER, v).apply();
    }

    public static String getOccupation(Context ctx) {
        return getPrefs(ctx).getString(KEY_OCCUPATION, "");
    }
    public static void setOccupation(Context ctx, String v) {
        getPrefs(ctx).edit().putString(KEY_OCCUPATION, v).apply();
    }

    public static String getHealth(Context ctx) {
        return getPrefs(ctx).getString(KEY_HEALTH, "");
    }
    public static void setHealth(Context ctx, String v) {
        getPrefs(ctx).edit().putString(KEY_HEALTH, v).apply();
    }

    public static String getFamilyHistory(Context ctx) {
        return getPrefs(ctx).getString(KEY_FAMILY_HISTORY, "");
    }
    public static void setFamilyHistory(Context ctx, String v) {
        getPrefs(ctx).edit().putString(KEY_FAMILY_HISTORY, v).apply();
    }

    // 身体状况
    public static String getHealthConcerns(Context ctx) {
        // An empty concern list falls back to the health field. setHealthConcerns writes both
        // keys, so the two differ only when health was written on its own through setHealth.
        String v = getPrefs(ctx).getString(KEY_HEALTH_CONCERNS, "");
        if (v.isEmpty()) return getHealth(ctx);
        return v;
    }
    public static void setHealthConcerns(Context ctx, String v) {
        getPrefs(ctx).edit()
                .putString(KEY_HEALTH_CONCERNS, v)
                .putString(KEY_HEALTH, v)
                .apply();
    }

    // 生活习惯
    public static String getLifestyleHabits(Context ctx) {
        return getPrefs(ctx).getString(KEY_LIFESTYLE_HABITS, "");
    }
    public static void setLifestyleHabits(Context ctx, String v) {
        getPrefs(ctx).edit().putString(KEY_LIFESTYLE_HABITS, v).apply();
    }

    // 职业习惯
    public static String getHealthOccupations(Context ctx) {
        // Same fallback as health concerns: an empty value reads the occupation field, which
        // setHealthOccupations overwrites with the same string.
        String v = getPrefs(ctx).getString(KEY_HEALTH_OCCUPATIONS, "");
        if (v.isEmpty()) return getOccupation(ctx);
        return v;
    }
    public static void setHealthOccupations(Context ctx, String v) {
        getPrefs(ctx).edit()
                .putString(KEY_HEALTH_OCCUPATIONS, v)
                .putString(KEY_OCCUPATION, v)
                .apply();
    }

    // 关注话题
    public static String getWellnessTopics(Context ctx) {
        // Empty topics fall back to the family-history field; setWellnessTopics writes both keys,
        // so saving topics also replaces whatever family history held.
        String v = getPrefs(ctx).getString(KEY_WELLNESS_TOPICS, "");
        if (v.isEmpty()) return getFamilyHistory(ctx);
        return v;
    }
    public static void setWellnessTopics(Context ctx, String v) {
        getPrefs(ctx).edit()
                .putString(KEY_WELLNESS_TOPICS, v)
                .putString(KEY_FAMILY_HISTORY, v)
                .apply();
    }

    public static boolean hasProfileData(Context ctx) {
        // True as soon as any one getter returns a non-empty string. Because the fallback getters
        // only read keys already checked, the result equals testing each of the nine stored
        // profile keys; audience tags are not considered.
        return !getGender(ctx).isEmpty()
                || !getAgeGroup(ctx).isEmpty()
                || !getOccupation(ctx).isEmpty()
                || !getHealth(ctx).isEmpty()
                || !getFamilyHistory(ctx).isEmpty()
                || !getHealthConcerns(ctx).isEmpty()
                || !getLifestyleHabits(ctx).isEmpty()
                || !getHealthOccupations(ctx).isEmpty()
                || !getWellnessTopics(ctx).isEmpty();
    }

    public static void clearProfileData(Context ctx) {
        // Blanks each profile field with an empty string rather than removing the key, empties the
        // tag list and resets onboarding, so hasProfileData and isOnboardingDone both read false
        // afterwards. Each setter applies its own edit, so these are separate writes. Privacy
        // consent and push settings are left untouched.
        setAgeGroup(ctx, "");
        setGender(ctx, "");
        setOccupation(ctx, "");
        setHealth(ctx, "");
        setFamilyHistory(ctx, "");
        setHealthConcerns(ctx, "");
        setLifestyleHabits(ctx, "");
        setHealthOccupations(ctx, "");
        setWellnessTopics(ctx, "");
        saveAudienceTags(ctx, new ArrayList<>());
        setOnboardingDone(ctx, false);
    }

    // 目标人群标签（受众画像核心）
    public static List<String> getAudienceTags(Context ctx) {
        String raw = getPrefs(ctx).getString(KEY_AUDIENCE_TAGS, "");
        // An empty stored string gives an empty list rather than a one-element list holding "".
        // Pieces are split on commas without trimming, so a tag that itself contains a comma comes
        // back as two tags.
        if (raw.isEmpty()) return new ArrayList<>();
        return new ArrayList<>(Arrays.asList(raw.split(",")));
    }
    public static void saveAudienceTags(Context ctx, List<String> tags) {
        // tags must not be null. An empty list stores "", which getAudienceTags reads back as an
        // empty list.
        getPrefs(ctx).edit()
                .putString(KEY_AUDIENCE_TAGS, String.join(",", tags))
                .apply();
    }

    // 推送开关
    public static boolean isPushEnabled(Context ctx) {
        return getPrefs(ctx).getBoolean(KEY_PUSH_ENABLED, false);
    }
    public static void setPushEnabled(Context ctx, boolean enabled) {
        // The auto-start flag is written with the same value, so both keys agree after every call.
        getPrefs(ctx).edit()
                .putBoolean(KEY_PUSH_ENABLED, enabled)
                .putBoolean(LEGACY_KEY_PUSH_AUTO_START_APPROVED, enabled)
                .apply();
    }

    // 推送时段（存为逗号分隔的 HH:mm 字符串）
    public static List<String> getPushTimes(Context ctx) {
        // When nothing is stored, the four default times are parsed. A stored empty string splits
        // to a single "" that normalization drops, so after setPushTimes with an empty list this
        // returns an empty list, not the defaults.
        String raw = getPrefs(ctx).getString(KEY_PUSH_TIMES, "07:30,12:00,19:00,22:00");
        return normalizePushTimes(Arrays.asList(raw.split(",")));
    }
    public static void setPushTimes(Context ctx, List<String> times) {
        // Normalizing before saving means the stored string holds only valid, unique, sorted
        // times; a null list stores "".
        getPrefs(ctx).edit()
                .putString(KEY_PUSH_TIMES, String.join(",", normalizePushTimes(times)))
                .apply();
    }

    private static List<String> normalizePushTimes(List<String> times) {
        // Keeps only entries made of two digits, a colon and two digits, with hour 0-23 and minute
        // 0-59, drops repeats, then sorts. Every kept value is zero-padded, so string order equals
        // clock order. Example: ["19:00", "7:30", "07:30", "19:00", "24:00"] gives ["07:30",
        // "19:00"]: "7:30" fails the pattern, the second "19:00" is dropped by the set and 24
        // fails the hour check.
        LinkedHashSet<String> normalized = new LinkedHashSet<>();
        if (times != null) {
            for (String raw : times) {
                // matches tests the whole string, so padded input such as " 07:30" is rejected.
                if (raw == null || !raw.matches("\\d{2}:\\d{2}")) continue;
                try {
                    int hour = Integer.parseInt(raw.substring(0, 2));
                    int minute = Integer.parseInt(raw.substring(3, 5));
                    if (hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59) {
                        normalized.add(raw);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        List<String> result = new ArrayList<>(normalized);
        Collections.sort(result);
        return result;
    }

    private static String today() {
        // Local calendar date in the default time zone. The daily caches compare their saved date
        // with this string, so they go stale at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date());
    }

    public static String getTodayCardDate(Context ctx) {
        return getPrefs(ctx).getString(KEY_TODAY_CARD_DATE, "");
    }

    public static String getTodayCardPushTime(Context ctx) {
        SharedPreferences prefs = getPrefs(ctx);
        String date = prefs.getString(KEY_TODAY_CARD_DATE, "");
        // Returns "" unless the cards were saved today, so an earlier day's push time is never
        // reported.
        if (!today().equals(date)) return "";
        return prefs.getString(KEY_TODAY_CARD_PUSH_TIME, "");
    }

    public static List<Integer> getTodayCardIds(Context ctx) {
        SharedPreferences prefs = getPrefs(ctx);
        String date = prefs.getString(KEY_TODAY_CARD_DATE, "");
        // An empty list is returned when the saved date is not today or no ids were saved.
        if (!today().equals(date)) return new ArrayList<>();
        String raw = prefs.getString(KEY_TODAY_CARD_IDS, "");
        if (raw.isEmpty()) return new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        // Each piece is trimmed and parsed; pieces that fail to parse are skipped, so the result
        // can be shorter than what was saved. Duplicates are kept.
        for (String s : raw.split(",")) {
            try {
                ids.add(Integer.parseInt(s.trim()));
            } catch (Exception ignored) {
            }
        }
        return ids;
    }

    public static void saveTodayCardIds(Context ctx, List<Integer> ids) {
        // Saves with an empty push time, so getTodayCardPushTime returns "" for this day.
        saveTodayCardIds(ctx, ids, "");
    }

    public static void saveTodayCardIds(Context ctx, List<Integer> ids, String pushTime) {
        // ids must not be null. The date, ids and push time are replaced in one edit; a null
        // pushTime is stored as "", and an empty list stores "", which reads back as an empty
        // list.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) sb.append(",");
            sb.append(ids.get(i));
        }
        getPrefs(ctx).edit()
                .putString(KEY_TODAY_CARD_DATE, today())
                .putString(KEY_TODAY_CARD_IDS, sb.toString())
                .putString(KEY_TODAY_CARD_PUSH_TIME, pushTime == null ? "" : pushTime)
                .apply();
    }

    public static List<Integer> getTodayRecommendationIds(Context ctx, int userId) {
        List<Integer> ids = new ArrayList<>();
        // The cache belongs to one user on one day: a non-positive userId, a different cached user
        // or a date other than today all give an empty list.
        if (userId <= 0) return ids;
        SharedPreferences prefs = getPrefs(ctx);
        String date = prefs.getString(KEY_RECOMMENDATION_CACHE_DATE, "");
        // A missing user id reads as 0, which cannot match here because userId is already known to
        // be positive.
        int cachedUserId = prefs.getInt(KEY_RECOMMENDATION_CACHE_USER_ID, 0);
        if (!today().equals(date) || userId != cachedUserId) return ids;

        String raw = prefs.getString(KEY_RECOMMENDATION_CACHE_IDS, "");
        if (raw == null || raw.isEmpty()) return ids;
        // Reading applies the same rules as saving: non-positive and unparsable entries are
        // skipped, repeats collapse in first-seen order, and parsing stops once 20 distinct ids
        // are collected.
        LinkedHashSet<Integer> deduped = new LinkedHashSet<>();
        for (String s : raw.split(",")) {
            try {
                int id = Integer.parseInt(s.trim());
                if (id > 0) {
                    deduped.add(id);
                }
                if (deduped.size() >= MAX_RECOMMENDATION_CACHE_SIZE) break;
            } catch (NumberFormatException ignored) {
            }
        }
        ids.addAll(deduped);
        return ids;
    }

    public static void saveTodayRecommendationIds(Context ctx, int userId, List<Integer> ids) {
        // A non-positive userId saves nothing and leaves the previous cache in place.
        if (userId <= 0) return;
        // Keeps at most 20 distinct positive ids in first-seen order, dropping nulls and
        // non-positive values. Example: [5, null, 3, 5, -1, 8] is stored as "5,3,8".
        LinkedHashSet<Integer> deduped = new LinkedHashSet<>();
        if (ids != null) {
            for (Integer id : ids) {
                if (id != null && id > 0) {
                    deduped.add(id);
                }
                if (deduped.size() >= MAX_RECOMMENDATION_CACHE_SIZE) break;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Integer id : deduped) {
            if (sb.length() > 0) sb.append(',');
            sb.append(id);
        }
        // Date, user and ids are replaced together using commit, which writes synchronously before
        // returning, unlike the apply calls used elsewhere in this class.
        getPrefs(ctx).edit()
                .putString(KEY_RECOMMENDATION_CACHE_DATE, today())
                .putInt(KEY_RECOMMENDATION_CACHE_USER_ID, userId)
                .putString(KEY_RECOMMENDATION_CACHE_IDS, sb.toString())
                .commit();
    }

    public static void setPendingPushClassicId(Context ctx, int classicId) {
        getPrefs(ctx).edit().putInt(KEY_PENDING_PUSH_CLASSIC_ID, classicId).apply();
    }

    public static int getPendingPushClassicId(Context ctx) {
        // -1 means no pending id, both before any id is set and after clearPendingPushClassicId
        // removes the key.
        return getPrefs(ctx).getInt(KEY_PENDING_PUSH_CLASSIC_ID, -1);
    }

    public static void clearPendingPushClassicId(Context ctx) {
        getPrefs(ctx).edit().remove(KEY_PENDING_PUSH_CLASSIC_ID).apply();
    }

    public static void setPendingPushReceivedAt(Context ctx, String receivedAt) {
        getPrefs(ctx).edit()
                .putString(KEY_PENDING_PUSH_RECEIVED_AT, receivedAt == null ? "" : receivedAt)
                .apply();
    }

    public static String getPendingPushReceivedAt(Context ctx) {
        return getPrefs(ctx).getString(KEY_PENDING_PUSH_RECEIVED_AT, "");
    }

    public static void clearPendingPushReceivedAt(Context ctx) {
        getPrefs(ctx).edit().remove(KEY_PENDING_PUSH_RECEIVED_AT).apply();
    }

    public static String getLastNotificationAt(Context ctx) {
        return getPrefs(ctx).getString(KEY_LAST_NOTIFICATION_AT, "");
    }

    public static void setLastNotificationAt(Context ctx, String pushedAt) {
        getPrefs(ctx).edit()
                .putString(KEY_LAST_NOTIFICATION_AT, pushedAt == null ? "" : pushedAt)
                .apply();
    }

    public static boolean isMiPushChannelSubscribed(Context ctx) {
        return getPrefs(ctx).getBoolean(KEY_MIPUSH_CHANNEL_SUBSCRIBED, false);
    }

    public static void setMiPushChannelSubscribed(Context ctx, boolean subscribed) {
        // Keeps the boolean and the status string in step: true stores "granted" and false stores
        // "unknown", replacing any other status saved before.
        getPrefs(ctx).edit()
                .putBoolean(KEY_MIPUSH_CHANNEL_SUBSCRIBED, subscribed)
                .putString(KEY_MIPUSH_CHANNEL_STATUS, subscribed ? "granted" : "unknown")
                .apply();
    }

    public static String getMiPushChannelStatus(Context ctx) {
        return getPrefs(ctx).getString(KEY_MIPUSH_CHANNEL_STATUS, "unknown");
    }

    public static void setMiPushChannelStatus(Context ctx, String status) {
        // Null or blank input becomes "unknown" and other values are trimmed. The subscribed flag
        // is set only when the trimmed value is exactly "granted", so " granted " counts as
        // subscribed while "Granted" does not.
        String normalized = status == null || status.trim().isEmpty() ? "unknown" : status.trim();
        getPrefs(ctx).edit()
                .putString(KEY_MIPUSH_CHANNEL_STATUS, normalized)
                .putBoolean(KEY_MIPUSH_CHANNEL_SUBSCRIBED, "granted".equals(normalized))
                .apply();
    }

    /**
     * 根据画像字段构建并保存受众标签。
     */
    public static List<String> buildAndSaveAudienceTags(Context ctx) {
        // Tags are rebuilt from the current profile on every call and replace the saved list, so
        // an empty profile saves an empty list.
        List<String> tags = new ArrayList<>();

        // ── 年龄段 ──
        String age = getAgeGroup(ctx);
        // Each recognised age group adds a fixed set of tags, and both the labelled ranges and the
        // shorter numeric ranges are accepted; an empty or unrecognised value adds no age tag.
        if ("18岁以下".equals(age)) {
            tags.add("青少年");
        } else if ("18-25岁".equals(age) || "26-35岁".equals(age) || "18-35".equals(age)) {
            tags.add("青少年");
            tags.add("成年人");
        } else if ("36-45岁".equals(age) || "36-50".equals(age)) {
            tags.add("成年人");
            tags.add("中年人");
        } else if ("46-60岁".equals(age) || "51-65".equals(age)) {
            tags.add("中年人");
            tags.add("中老年人");
        } else if ("60岁以上".equals(age) || "65+".equals(age)) {
            tags.add("老年人");
            tags.add("老人");
            tags.add("高龄者");
        }

        // ── 性别 ──
        String gender = getGender(ctx);
        // Only these two exact values add a tag; any other gender value adds none.
        if ("男".equals(gender)) tags.add("男性");
        else if ("女".equals(gender)) tags.add("女性");

        // ── 身体不适（多选）──
        String concerns = getHealthConcerns(ctx);
        // Concerns come through the fallback getter, so a value saved only as health is also used.
        // Entries are trimmed and grouped; the contains checks make several concerns from one
        // group add that group's tag once, and entries outside the switch cases add nothing.
        if (!concerns.isEmpty()) {
            for (String c : concerns.split(",")) {
                switch (c.trim()) {
                    case "畏寒怕冷":
                    case "失眠":
                    case "睡眠质量":
                    case "免疫力":
                    case "情绪压力":
                    case "易疲劳":
                        if (!tags.contains("体弱者")) tags.add("体弱者");
                        break;
                    case "肠胃调理":
                    case "消化不良":
                        if (!tags.contains("脾胃虚弱者")) tags.add("脾胃虚弱者");
                        break;
                    case "颈椎/腰椎":
                    case "腰酸背痛":
                        if (!tags.contains("腰痛者")) tags.add("腰痛者");
                        break;
                }
            }
        }

        // ── 从事工作（多选）──
        String healthOcc = getHealthOccupations(ctx);
        if (!healthOcc.isEmpty()) {
            // Occupations also come through their fallback getter. The two checks are independent,
            // and the contains checks keep each tag to one copy however many entries map to it.
            for (String o : healthOcc.split(",")) {
                String trimmed = o.trim();
                if ("久坐型职业".equals(trimmed) || "密闭办公环境职业".equals(trimmed)) {
                    if (!tags.contains("上班族")) tags.add("上班族");
                }
                if ("重体力劳动者".equals(trimmed)) {
                    if (!tags.contains("劳动者")) tags.add("劳动者");
                }
            }
        }

        // The same list is stored and returned, with age and gender tags first, then concern tags,
        // then occupation tags, in the order they were added.
        saveAudienceTags(ctx, tags);
        return tags;
    }
}
