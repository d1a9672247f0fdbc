/*
 * Local-first repository for classic entries, favorites, the user profile and push settings,
 * backed by the Room database and a Retrofit API. Reads return database LiveData right away, and
 * every write and network call runs as a task on one shared single-thread executor. Because that
 * executor runs tasks one at a time in submission order, tasks queued back to back never overlap
 * and finish in the order they were queued. Incremental content sync keeps the last server version
 * in a SyncState row. After login, syncAfterLogin queues profile, push-settings and favorite
 * downloads ahead of the matching uploads.
 */
package com.rennevan.wellness.data.repository;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.rennevan.wellness.data.local.AppDatabase;
import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.data.local.entity.Classic;
import com.rennevan.wellness.data.local.entity.Favorite;
import com.rennevan.wellness.data.local.entity.SyncState;
import com.rennevan.wellness.data.model.ClassicDto;
import com.rennevan.wellness.data.model.FavoriteSyncModels;
import com.rennevan.wellness.data.model.PushModels;
import com.rennevan.wellness.data.model.SyncResponse;
import com.rennevan.wellness.data.remote.NetworkClient;
import com.rennevan.wellness.matching.ContentMatcher;
import com.rennevan.wellness.notification.AlarmScheduler;
import com.rennevan.wellness.notification.ReminderDeliveryCoordinator;
import com.rennevan.wellness.push.PushDiagnostics;
import com.rennevan.wellness.push.XiaomiPushManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * 内容仓库 - 本地优先(Local-First)模式
 * 加载 → 即刻返回本地数据 → 后台异步同步合并
 */
public class ContentRepository {

    private static final String TAG = "ContentRepository";
    /**
     * Process-wide singleton, created lazily under the class lock in getInstance.
     */
    private static ContentRepository instance;
    private final AppDatabase db;
    /**
     * Application context, held so the singleton does not keep an Activity alive; used for the
     * prefs helpers and the push and alarm helpers.
     */
    private final Context appContext;
    /**
     * One worker thread for the whole repository, so database writes and blocking network calls
     * run off the main thread and run serially. For example, a toggle queued before an upload
     * always commits before the upload reads the table.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ContentRepository(Context context) {
        this.appContext = context.getApplicationContext();
        this.db = AppDatabase.getInstance(appContext);
    }

    /**
     * Synchronized so that two threads calling this at the same moment cannot each create an
     * instance. Any later context argument is ignored once the instance exists.
     */
    public static synchronized ContentRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ContentRepository(context.getApplicationContext());
        }
        return instance;
    }

    // ── 本地数据查询 (即刻返回，不等待网络) ──

    /** 获取本地经典条目 */
    public LiveData<List<Classic>> getLocalClassics(int limit) {
        // Room LiveData, so observers are notified again whenever the classic table changes.
        return db.classicDao().getTopClassics(limit);
    }

    /** 获取匹配内容 (本地召回) */
    public LiveData<List<Classic>> getMatchedClassics(String solarTerm, String timePeriod,
                                                       List<String> audienceTags, int limit) {
        // A new LiveData is made on each call and gets exactly one value, posted from the worker
        // thread once matching finishes. Unlike the DAO-backed getters, it does not refresh when
        // data changes later.
        MutableLiveData<List<Classic>> result = new MutableLiveData<>();
        executor.execute(() -> {
            ContentMatcher matcher = new ContentMatcher(db);
            List<Classic> matched = matcher.match(solarTerm, timePeriod, audienceTags, limit);
            result.postValue(matched);
        });
        return result;
    }

    /** 获取收藏列表 */
    public LiveData<List<Classic>> getFavorites() {
        return db.favoriteDao().getFavoriteClassics();
    }

    /** 添加/取消收藏，并同步到服务器 */
    public void toggleFavorite(int classicId) {
        executor.execute(() -> {
            // The check and the insert or delete run inside one executor task. Because the
            // executor runs tasks serially, another toggle or add cannot slip in between them.
            if (db.favoriteDao().isFavorite(classicId)) {
                Favorite f = new Favorite();
                f.classicId = classicId;
                // Only classicId is set for the delete, which implies the DAO identifies the row
                // by that id.
                db.favoriteDao().delete(f);
            } else {
                Favorite f = new Favorite();
                f.classicId = classicId;
                f.savedAt = System.currentTimeMillis();
                db.favoriteDao().insert(f);
            }
            // 登录后同步到服务器
            if (AuthPrefs.isLoggedIn(appContext)) {
                // This is called from inside the executor, so the upload is queued behind the
                // current task and reads the table after this change is already committed.
                uploadFavorites();
            }
        });
    }

    /** 添加收藏 (异步安全) */
    public void addFavorite(int classicId) {
        executor.execute(() -> {
            // Unlike toggleFavorite, this never removes anything. A second add for the same id
            // leaves the original savedAt untouched.
            if (!db.favoriteDao().isFavorite(classicId)) {
                Favorite f = new Favorite();
                f.classicId = classicId;
                f.savedAt = System.currentTimeMillis();
                db.favoriteDao().insert(f);
            }
            if (AuthPrefs.isLoggedIn(appContext)) {
                uploadFavorites();
            }
        });
    }

    /** Removes a favorite; unlike toggleFavorite, a repeated call never adds it back. */
    public void removeFavorite(int classicId) {
        executor.execute(() -> {
            Favorite f = new Favorite();
            f.classicId = classicId;
            db.favoriteDao().delete(f);
            if (AuthPrefs.isLoggedIn(appContext)) {
                uploadFavorites();
            }
        });
    }

    /** 获取全部收藏记录 */
    public LiveData<List<Favorite>> getAllFavorites() {
        return db.favoriteDao().getAll();
    }

    // ── 远程同步 ──

    /** 增量同步内容 (异步，不阻塞UI) */
    public void sync() {
        // Incremental sync with no callback. It resumes from the stored version.
        sync(null, false);
    }

    /** 将 API DTO 缓存到本地数据库 */
    public void saveRemoteClassic(ClassicDto dto) {
        // A null DTO is rejected on the calling thread, before any task is queued.
        if (dto == null) return;
        executor.execute(() -> {
            Classic local = new Classic();
            local.id = dto.id;
            local.bookName = dto.bookName;
            local.source = dto.source;
            local.originalText = dto.originalText;
            local.translation = dto.translation;
            local.summary = dto.summary;
            local.wellnessAdvice = dto.wellnessAdvice;
            local.conceptType = dto.conceptType;
            // A missing audience falls back to the literal "所有人", the same default that sync
            // applies.
            local.targetAudience = dto.targetAudience == null ? "所有人" : dto.targetAudience;
            local.version = dto.version;
            local.backgroundImg = dto.backgroundImg;
            // With no tags in the DTO, local.tags keeps whatever value a new Classic starts with,
            // rather than becoming an empty list.
            if (dto.tags != null) {
                local.tags = new ArrayList<>();
                for (ClassicDto.TagDto t : dto.tags) {
                    local.tags.add(t.name);
                }
            }
            db.classicDao().insertAll(java.util.Collections.singletonList(local));
        });
    }

    /** 增量同步内容 (带回调，通知同步结果) */
    public void sync(java.util.function.Consumer<Boolean> onComplete) {
        sync(onComplete, false);
    }

    /** 同步内容缓存；forceFull 为 true 时从 version=0 全量同步。 */
    public void sync(java.util.function.Consumer<Boolean> onComplete, boolean forceFull) {
        executor.execute(() -> {
            boolean success = false;
            try {
                try {
                    SyncState state = db.syncStateDao().get();
                    // Picks the version to request. With forceFull false and a stored
                    // lastSyncVersion of 42, since is 42. With forceFull true, or with no
                    // SyncState row yet, since is 0 and the server is asked for everything.
                    int since = forceFull || state == null ? 0 : state.lastSyncVersion;

                    Response<SyncResponse> response = NetworkClient.getApiService()
                            .sync(since).execute();

                    if (response.isSuccessful() && response.body() != null) {
                        SyncResponse syncResponse = response.body();
                        List<Classic> classics = new ArrayList<>();
                        // Each DTO is mapped with the same field rules as saveRemoteClassic, and
                        // the results are written in one batch below.
                        for (ClassicDto dto : syncResponse.items) {
                            Classic local = new Classic();
                            local.id = dto.id;
                            local.bookName = dto.bookName;
                            local.source = dto.source;
                            local.originalText = dto.originalText;
                            local.translation = dto.translation;
                            local.summary = dto.summary;
                            local.wellnessAdvice = dto.wellnessAdvice;
                            local.conceptType = dto.conceptType;
                            local.targetAudience = dto.targetAudience != null ? dto.targetAudience : "所有人";
                            local.version = dto.version;
                            local.backgroundImg = dto.backgroundImg;
                            if (dto.tags != null) {
                                List<String> tagNames = new ArrayList<>();
                                for (ClassicDto.TagDto t : dto.tags) tagNames.add(t.name);
                                local.tags = tagNames;
                            }
                            classics.add(local);
                        }

                        // An empty delta skips the insert, but the version and time are still
                        // saved below, so the next sync starts from the new latestVersion.
                        if (!classics.isEmpty()) {
                            db.classicDao().insertAll(classics);
                        }

                        // The stored version advances only after the items are written. A failure
                        // during the insert therefore leaves the old version, and the same delta
                        // is asked for again next time.
                        SyncState newState = new SyncState();
                        newState.lastSyncVersion = syncResponse.latestVersion;
                        newState.lastSyncTime = System.currentTimeMillis();
                        db.syncStateDao().save(newState);

                        Log.i(TAG, "Sync complete: " + classics.size() + " items updated");
                        success = true;
                    } else {
                        Log.w(TAG, "Sync failed: " + response.code());
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Sync error (offline?): " + e.getMessage());
                }
            } catch (Throwable t) {
                // 未预期的错误：先通知失败，再继续抛出
                if (onComplete != null) onComplete.accept(false);
                throw t;
            }
            // The callback runs on the executor thread, not the main thread, so UI code must post
            // back itself.
            if (onComplete != null) onComplete.accept(success);
        });
    }

    /** 收藏双向同步：上传本地收藏到服务器 */
    public void uploadFavorites() {
        executor.execute(() -> {
            try {
                // Reads the whole table synchronously, so each upload sends the complete local set
                // rather than a change.
                List<Favorite> localFavs = db.favoriteDao().getAllSync();
                List<FavoriteSyncModels.FavoriteItem> items = new ArrayList<>();
                for (Favorite f : localFavs) {
                    items.add(new FavoriteSyncModels.FavoriteItem(f.classicId, f.savedAt));
                }
                // A non-2xx status is logged as a failure, as thrown exceptions are.
                Response<?> response = NetworkClient.getApiService()
                        .syncFavorites(new FavoriteSyncModels.SyncRequest(items)).execute();
                if (!response.isSuccessful()) {
                    Log.w(TAG, "Failed to upload favorites: HTTP " + response.code());
                    return;
                }
                Log.i(TAG, "Favorites uploaded: " + items.size());
            } catch (Exception e) {
                Log.w(TAG, "Failed to upload favorites: " + e.getMessage());
            }
        });
    }

    /** 收藏双向同步：从服务器下载并合并到本地 */
    public void downloadAndMergeFavorites() {
        executor.execute(() -> {
            try {
                Response<FavoriteSyncModels.SyncResponse> response = NetworkClient.getApiService().getServerFavorites().execute();
                if (response.isSuccessful() && response.body() != null) {
                    List<FavoriteSyncModels.FavoriteItem> serverFavs = response.body().favorites;
                    // Merge is a union. Server ids that are missing locally are inserted with the
                    // server's savedAt, and local favorites the server lacks are kept.
                    for (FavoriteSyncModels.FavoriteItem item : serverFavs) {
                        if (!db.favoriteDao().isFavorite(item.classicId)) {
                            Favorite f = new Favorite();
                            f.classicId = item.classicId;
                            f.savedAt = item.savedAt;
                            db.favoriteDao().insert(f);
                        }
                    }
                    Log.i(TAG, "Favorites merged from server: " + serverFavs.size());
                }
            } catch (Exception e) {
                Log.w(TAG, "Failed to download favorites: " + e.getMessage());
            }
        });
    }

    /** 画像同步：上传用户画像到服务器 (异步执行) */
    public void uploadProfile() {
        uploadProfile(null);
    }

    public void uploadProfile(OperationCallback callback) {
        uploadProfile(false, callback);
    }

    /**
     * With replaceExisting passed through to the request, the callback is always invoked exactly
     * once on the executor thread. It gets true only for a 2xx response and false on any
     * exception.
     */
    public void uploadProfile(boolean replaceExisting, OperationCallback callback) {
        executor.execute(() -> {
            boolean success = false;
            try {
                FavoriteSyncModels.ProfileSyncRequest req = new FavoriteSyncModels.ProfileSyncRequest();
                req.replaceExisting = replaceExisting;

                // 读取本地画像数据
                String gender = UserProfilePrefs.getGender(appContext);
                String ageGroup = UserProfilePrefs.getAgeGroup(appContext);
                String concerns = UserProfilePrefs.getHealthConcerns(appContext);
                String lifestyle = UserProfilePrefs.getLifestyleHabits(appContext);
                String occupations = UserProfilePrefs.getHealthOccupations(appContext);
                String wellnessTopics = UserProfilePrefs.getWellnessTopics(appContext);

                // Only non-empty values are sent, so blank local answers never overwrite server
                // fields. Several values are sent under two field names each, such as gender with
                // profileGender and concerns with healthTags.
                if (!gender.isEmpty()) req.gender = gender;
                if (!gender.isEmpty()) req.profileGender = gender;
                if (!ageGroup.isEmpty()) req.ageGroup = ageGroup;
                if (!concerns.isEmpty()) {
                    req.healthConcerns = concerns;
                    req.healthTags = concerns;
                }
                if (!lifestyle.isEmpty()) req.lifestyleHabits = lifestyle;
                if (!occupations.isEmpty()) {
                    req.healthOccupations = occupations;
                    req.occupation = occupations;
                }
                if (!wellnessTopics.isEmpty()) {
                    req.wellnessTopics = wellnessTopics;
                    req.familyHistory = wellnessTopics;
                }

                Response<?> response = NetworkClient.getApiService().syncProfile(req).execute();
                success = response.isSuccessful();
                if (success) {
                    Log.i(TAG, "Profile uploaded");
                } else {
                    Log.w(TAG, "Failed to upload profile: HTTP " + response.code());
                }
            } catch (Exception e) {
                Log.w(TAG, "Failed to upload profile: " + e.getMessage());
            }
            if (callback != null) callback.onComplete(success);
        });
    }

    /** 画像双向同步：从服务器下载并填充本地画像 */
    public void downloadProfile() {
        executor.execute(() -> {
            try {
                Response<FavoriteSyncModels.ProfileSyncResponse> response = NetworkClient.getApiService().getServerProfile().execute();
                // A failed or empty response returns quietly and leaves the local prefs untouched.
                if (!response.isSuccessful() || response.body() == null) return;

                FavoriteSyncModels.ProfileSyncResponse p = response.body();
                boolean hasData = false;

                // Fields are applied in order, and later fields write the same preference as
                // earlier ones. If gender is "A" and profileGender is "B", the stored gender ends
                // as "B". In the same way, occupation overrides healthOccupations, healthTags
                // overrides healthConcerns and familyHistory overrides wellnessTopics.
                if (p.gender != null && !p.gender.isEmpty()) { UserProfilePrefs.setGender(appContext, p.gender); hasData = true; }
                if (p.profileGender != null && !p.profileGender.isEmpty()) { UserProfilePrefs.setGender(appContext, p.profileGender); hasData = true; }
                if (p.ageGroup != null && !p.ageGroup.isEmpty()) { UserProfilePrefs.setAgeGroup(appContext, p.ageGroup); hasData = true; }
                if (p.healthConcerns != null && !p.healthConcerns.isEmpty()) { UserProfilePrefs.setHealthConcerns(appContext, p.healthConcerns); hasData = true; }
                if (p.lifestyleHabits != null && !p.lifestyleHabits.isEmpty()) { UserProfilePrefs.setLifestyleHabits(appContext, p.lifestyleHabits); hasData = true; }
                if (p.healthOccupations != null && !p.healthOccupations.isEmpty()) { UserProfilePrefs.setHealthOccupations(appContext, p.healthOccupations); hasData = true; }
                if (p.wellnessTopics != null && !p.wellnessTopics.isEmpty()) { UserProfilePrefs.setWellnessTopics(appContext, p.wellnessTopics); hasData = true; }
                if (p.occupation != null && !p.occupation.isEmpty()) { UserProfilePrefs.setHealthOccupations(appContext, p.occupation); hasData = true; }
                if (p.healthTags != null && !p.healthTags.isEmpty()) { UserProfilePrefs.setHealthConcerns(appContext, p.healthTags); hasData = true; }
                if (p.familyHistory != null && !p.familyHistory.isEmpty()) { UserProfilePrefs.setWellnessTopics(appContext, p.familyHistory); hasData = true; }

                // Audience tags are rebuilt only when at least one field was restored, so a wholly
                // empty server profile leaves the existing tags untouched.
                if (hasData) {
                    UserProfilePrefs.buildAndSaveAudienceTags(appContext);
                    Log.i(TAG, "Profile restored from server");
                }
            } catch (Exception e) {
                Log.w(TAG, "Failed to download profile: " + e.getMessage());
            }
        });
    }

    /** 登录后同步流程：画像、推送设置与收藏(并集) */
    public void syncAfterLogin() {
        // The three downloads are only queued here. The uploads queued after them run once they
        // finish, in this order.
        downloadProfile();
        downloadPushSettings();
        downloadAndMergeFavorites();
        // This check runs on the calling thread as soon as the downloads are queued, so it sees
        // the local profile as it was before those downloads apply.
        if (UserProfilePrefs.hasProfileData(appContext)) {
            uploadProfile();
            uploadPushSettings();
        }
        // Queued after the favorite merge, so the upload sends the union of local and server
        // favorites.
        uploadFavorites();
    }

    /** 同步推送设置到服务器 */
    public void uploadPushSettings() {
        executor.execute(() -> {
            try {
                PushModels.PushSettingsRequest req = new PushModels.PushSettingsRequest();
                req.pushEnabled = UserProfilePrefs.isPushEnabled(appContext);
                // Push times go up as one comma-joined string. For example, ["08:00","21:00"]
                // becomes "08:00,21:00", which downloadPushSettings splits back apart.
                req.pushTimes = String.join(",", UserProfilePrefs.getPushTimes(appContext));
                PushDiagnostics.populate(appContext, req);
                Response<?> response = NetworkClient.getApiService().updatePushSettings(req).execute();
                if (!response.isSuccessful()) {
                    Log.w(TAG, "Push settings upload HTTP " + response.code());
                }
                Log.i(TAG, "Push settings uploaded");
            } catch (Exception e) {
                Log.w(TAG, "Failed to upload push settings: " + e.getMessage());
            } finally {
                // In finally, so reminder delivery is re-evaluated after every attempt, including
                // failed uploads.
                ReminderDeliveryCoordinator.onSubscriptionChanged(appContext);
            }
        });
    }

    /** 下载推送设置 */
    public void downloadPushSettings() {
        executor.execute(() -> {
            try {
                Response<PushModels.PushSettingsResponse> response = NetworkClient.getApiService().getPushSettings().execute();
                if (response.isSuccessful() && response.body() != null) {
                    PushModels.PushSettingsResponse s = response.body();
                    // The enabled flag is always overwritten from the server, while the times are
                    // replaced only when the server sends a non-empty string.
                    UserProfilePrefs.setPushEnabled(appContext, s.pushEnabled);
                    if (s.pushTimes != null && !s.pushTimes.isEmpty()) {
                        UserProfilePrefs.setPushTimes(appContext, new ArrayList<>(Arrays.asList(s.pushTimes.split(","))));
                    }
                    // Alarms and push are turned on only when the server says push is on and the
                    // privacy agreement is recorded locally. In every other case all alarms are
                    // cancelled, even if push was on locally.
                    if (s.pushEnabled && UserProfilePrefs.isPrivacyAgreed(appContext)) {
                        AlarmScheduler.schedule(appContext);
                        XiaomiPushManager.enable(appContext);
                        ReminderDeliveryCoordinator.onSubscriptionChanged(appContext);
                    } else {
                        AlarmScheduler.cancelAll(appContext);
                    }
                    Log.i(TAG, "Push settings restored from server");
                }
            } catch (Exception e) {
                Log.w(TAG, "Failed to download push settings: " + e.getMessage());
            }
        });
    }

    /** 操作完成回调 */
    public interface OperationCallback {
        /**
         * Receives the final result of an asynchronous operation, called from the repository's
         * worker thread.
         */
        void onComplete(boolean success);
    }
}
