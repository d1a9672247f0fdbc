/*
 * Supplies the home screen with today's pushed classics, taken from resolved reminder slots, plus
 * daily recommendations, favorite ids and sync status. Pushed cards come from a Room LiveData that
 * is observed forever for the current user and date. Each emission is turned into display copies
 * and per-card time labels on a single background executor. Recommendations are built on the same
 * executor from ids cached in UserProfilePrefs plus fresh ContentMatcher results, and the result
 * is saved back. Two generation counters let background work drop its result when a newer request
 * or a user change has begun.
 */
package com.rennevan.wellness.ui.home;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.rennevan.wellness.data.local.AppDatabase;
import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.data.local.entity.Classic;
import com.rennevan.wellness.data.local.entity.Favorite;
import com.rennevan.wellness.data.local.entity.ReminderSlotRecord;
import com.rennevan.wellness.data.repository.ContentRepository;
import com.rennevan.wellness.matching.ContentMatcher;
import com.rennevan.wellness.matching.SolarTermUtil;
import com.rennevan.wellness.notification.ReminderDeliveryCoordinator;
import com.rennevan.wellness.notification.ReminderSlotKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;

public class HomeViewModel extends AndroidViewModel {
    /**
     * Number of fresh matches requested per refresh; MAX_RECOMMENDATIONS caps the merged list in
     * prependUnique.
     */
    static final int RECOMMENDATION_COUNT = 2;
    static final int MAX_RECOMMENDATIONS = 20;

    private final ContentRepository repo;
    private final AppDatabase db;
    /**
     * One thread, so pushed-card loads and recommendation builds run in submission order and never
     * overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Incremented at the start of every refreshRecommendations call, early returns included; a
     * background task that finds a newer value discards its result.
     */
    private final AtomicInteger recommendationGeneration = new AtomicInteger();

    /**
     * The lists and label maps start empty rather than null, so the first observers receive an
     * empty list.
     */
    private final MutableLiveData<List<Classic>> _pushedClassics = new MutableLiveData<>(new ArrayList<>());
    public final LiveData<List<Classic>> pushedClassics = _pushedClassics;

    private final MutableLiveData<List<Classic>> _recommendations = new MutableLiveData<>(new ArrayList<>());
    public final LiveData<List<Classic>> recommendations = _recommendations;

    private final MutableLiveData<Map<Integer, String>> _pushedTimeLabels = new MutableLiveData<>(new HashMap<>());
    public final LiveData<Map<Integer, String>> pushedTimeLabels = _pushedTimeLabels;

    private final MutableLiveData<Map<Integer, String>> _recommendationTimeLabels = new MutableLiveData<>(new HashMap<>());
    public final LiveData<Map<Integer, String>> recommendationTimeLabels = _recommendationTimeLabels;

    /**
     * Mapped from the favorites LiveData; getValue stays null until the mapping is observed and
     * the source emits.
     */
    public final LiveData<Set<Integer>> favoritedIds;

    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> syncFailed = new MutableLiveData<>(false);
    /**
     * Set once any recommendation path has posted; it is written from the executor thread, hence
     * volatile.
     */
    private volatile boolean initialized;
    /**
     * Incremented whenever the slot source is replaced or cleared; pending pushed-card loads
     * compare against it.
     */
    private final AtomicInteger pushedGeneration = new AtomicInteger();
    /**
     * The slot source observed forever, its observer, and the date and user it was opened for;
     * observeTodayPushes compares them to avoid re-subscribing.
     */
    private LiveData<List<ReminderSlotRecord>> slotSource;
    private Observer<List<ReminderSlotRecord>> slotObserver;
    private String observedDate = "";
    private int observedUserId;

    /**
     * Builds the favorite-id set, starts watching today's pushes, loads recommendations without
     * forcing new matches, and asks the coordinator to rebuild today's plan.
     */
    public HomeViewModel(@NonNull Application application) {
        super(application);
        repo = ContentRepository.getInstance(application);
        db = AppDatabase.getInstance(application);
        favoritedIds = Transformations.map(repo.getAllFavorites(), (Function1<List<Favorite>, Set<Integer>>) list -> {
            Set<Integer> ids = new HashSet<>();
            if (list != null) {
                for (Favorite f : list) ids.add(f.classicId);
            }
            return ids;
        });
        observeTodayPushes();
        refreshRecommendations(false);
        ReminderDeliveryCoordinator.refreshTodayPlan(application);
    }

    /**
     * Must run on the main thread, because it calls setValue and observeForever. When no user is
     * logged in (id 0 or below), it detaches the observer, bumps the generation so in-flight loads
     * are dropped, and posts empty values. When the date and user match the current subscription,
     * it returns at once, so minute ticks cost nothing until one of them changes. Otherwise it
     * swaps to a new source for the new date and user.
     */
    private void observeTodayPushes() {
        String date = ReminderSlotKey.today();
        int userId = AuthPrefs.isLoggedIn(getApplication())
                ? AuthPrefs.getUserId(getApplication())
                : 0;
        if (userId <= 0) {
            if (slotSource != null) slotSource.removeObserver(slotObserver);
            pushedGeneration.incrementAndGet();
            slotSource = null;
            observedDate = "";
            observedUserId = 0;
            _pushedTimeLabels.setValue(new HashMap<>());
            _pushedClassics.setValue(new ArrayList<>());
            return;
        }
        if (date.equals(observedDate) && userId == observedUserId && slotSource != null) return;
        if (slotSource != null) slotSource.removeObserver(slotObserver);
        int generation = pushedGeneration.incrementAndGet();
        observedDate = date;
        observedUserId = userId;
        slotSource = db.reminderSlotDao().observeResolvedForDate(userId, date);
        // The observer captures this subscription's user and generation, which lets its loads
        // detect that they are stale.
        slotObserver = records -> loadPushedClassics(records, userId, generation);
        slotSource.observeForever(slotObserver);
    }

    /**
     * The records are copied on the caller's thread before the task runs. Records with an id of 0
     * or below are skipped, and the current classics are fetched in one query. Labels are keyed by
     * classic id, so two slots for the same classic produce two cards but one label, and the later
     * slot's time wins. Staleness is checked again after the query because the generation may
     * change during the read. Labels are posted before the list for the fragment's list observer.
     */
    private void loadPushedClassics(List<ReminderSlotRecord> records, int userId, int generation) {
        List<ReminderSlotRecord> scheduledRecords = records == null ? new ArrayList<>() : new ArrayList<>(records);
        executor.execute(() -> {
            if (generation != pushedGeneration.get() || userId != observedUserId) return;
            List<Integer> ids = new ArrayList<>();
            for (ReminderSlotRecord record : scheduledRecords) {
                if (record.classicId > 0) ids.add(record.classicId);
            }
            List<Classic> currentClassics = ids.isEmpty() ? new ArrayList<>() : db.classicDao().getByIds(ids);
            Map<Integer, Classic> currentById = new HashMap<>();
            if (currentClassics != null) {
                for (Classic classic : currentClassics) currentById.put(classic.id, classic);
            }

            List<Classic> classics = new ArrayList<>();
            Map<Integer, String> labels = new HashMap<>();
            for (ReminderSlotRecord record : scheduledRecords) {
                if (record.classicId <= 0) continue;
                Classic display = snapshotClassic(record, currentById.get(record.classicId));
                classics.add(display);
                labels.put(display.id, buildTimeLabel(record.slotTime));
            }
            if (generation != pushedGeneration.get() || userId != observedUserId) return;
            _pushedTimeLabels.postValue(labels);
            _pushedClassics.postValue(classics);
        });
    }

    /**
     * Used when the slot's classic is no longer stored: keeps the id and the slot's text (empty if
     * null), sets a fixed audience string and empty tags, and leaves the other fields at Classic's
     * defaults.
     */
    private Classic placeholderClassic(ReminderSlotRecord record) {
        Classic classic = new Classic();
        classic.id = record.classicId;
        classic.originalText = record.originalText == null ? "" : record.originalText;
        classic.targetAudience = "所有人";
        classic.tags = new ArrayList<>();
        return classic;
    }

    /**
     * Copies the stored classic into a new object, preferring the text recorded on the slot. For
     * example, slot text "A" with stored text "B" shows "A", while a null slot text shows "B".
     * Tags are copied into a new list.
     */
    private Classic snapshotClassic(ReminderSlotRecord record, Classic current) {
        if (current == null) return placeholderClassic(record);
        Classic classic = new Classic();
        classic.id = current.id;
        classic.bookName = current.bookName;
        classic.source = current.source;
        classic.originalText = record.originalText == null ? current.originalText : record.originalText;
        classic.translation = current.translation;
        classic.summary = current.summary;
        classic.wellnessAdvice = current.wellnessAdvice;
        classic.conceptType = current.conceptType;
        classic.targetAudience = current.targetAudience;
        classic.version = current.version;
        classic.tags = current.tags == null ? new ArrayList<>() : new ArrayList<>(current.tags);
        classic.backgroundImg = current.backgroundImg;
        return classic;
    }

    /**
     * Forces fresh matches; used by the fragment on profile changes.
     */
    public void refresh() {
        refreshRecommendations(true);
    }

    /**
     * With push disabled or no logged-in user, it posts empty values and does no background work.
     * Otherwise, inputs are read on the caller's thread and fresh matches are requested only when
     * addNewItems is set or nothing is cached, excluding cached ids. For example, with cached [5,
     * 7] and the matcher returning [9, 11], the merged and saved list is [9, 11, 5, 7].
     */
    private void refreshRecommendations(boolean addNewItems) {
        int generation = recommendationGeneration.incrementAndGet();
        if (!UserProfilePrefs.isPushEnabled(getApplication())) {
            _recommendationTimeLabels.postValue(new HashMap<>());
            _recommendations.postValue(new ArrayList<>());
            initialized = true;
            return;
        }
        int userId = AuthPrefs.isLoggedIn(getApplication()) ? AuthPrefs.getUserId(getApplication()) : 0;
        if (userId <= 0) {
            _recommendationTimeLabels.postValue(new HashMap<>());
            _recommendations.postValue(new ArrayList<>());
            initialized = true;
            return;
        }
        String solarTerm = SolarTermUtil.getCurrentSolarTerm();
        String timePeriod = SolarTermUtil.getCurrentTimePeriod();
        List<String> tags = UserProfilePrefs.getAudienceTags(getApplication());
        List<Integer> storedIds = UserProfilePrefs.getTodayRecommendationIds(getApplication(), userId);

        executor.execute(() -> {
            List<Classic> cached = loadCachedRecommendations(storedIds);
            Set<Integer> usedIds = new HashSet<>();
            for (Classic classic : cached) usedIds.add(classic.id);

            ContentMatcher matcher = new ContentMatcher(db);
            List<Classic> freshMatches = new ArrayList<>();
            if (addNewItems || cached.isEmpty()) {
                freshMatches = matcher.match(solarTerm, timePeriod, tags,
                        RECOMMENDATION_COUNT, usedIds);
            }

            // Checked after matching, so a user switch or a newer refresh during the query keeps
            // this result from overwriting newer state.
            if (generation != recommendationGeneration.get() || !isCurrentUser(userId)) return;
            List<Classic> merged = prependUnique(freshMatches, cached);
            UserProfilePrefs.saveTodayRecommendationIds(getApplication(), userId, classicIds(merged));
            _recommendationTimeLabels.postValue(new HashMap<>());
            _recommendations.postValue(merged);
            initialized = true;
        });
    }

    /**
     * Returns the stored ids' classics in stored order and drops ids the database no longer has;
     * the map reorders the single query's results.
     */
    private List<Classic> loadCachedRecommendations(List<Integer> ids) {
        if (ids == null || ids.isEmpty()) return new ArrayList<>();
        List<Classic> currentClassics = db.classicDao().getByIds(ids);
        Map<Integer, Classic> currentById = new HashMap<>();
        if (currentClassics != null) {
            for (Classic classic : currentClassics) currentById.put(classic.id, classic);
        }
        List<Classic> cached = new ArrayList<>();
        for (Integer id : ids) {
            Classic classic = currentById.get(id);
            if (classic != null) cached.add(classic);
        }
        return cached;
    }

    /**
     * A null list gives an empty list; null entries and ids of 0 or below are skipped.
     */
    private List<Integer> classicIds(List<Classic> classics) {
        List<Integer> ids = new ArrayList<>();
        if (classics == null) return ids;
        for (Classic classic : classics) {
            if (classic != null && classic.id > 0) ids.add(classic.id);
        }
        return ids;
    }

    /**
     * Keeps the first occurrence of each id, latest items first, and stops at MAX_RECOMMENDATIONS.
     * For example, latest [3, 4] and existing [4, 8] give [3, 4, 8]. If latest alone has 20
     * distinct items, existing is ignored. Null lists and null entries are skipped.
     */
    static List<Classic> prependUnique(List<Classic> latest, List<Classic> existing) {
        List<Classic> result = new ArrayList<>();
        Set<Integer> ids = new HashSet<>();
        if (latest != null) {
            for (Classic classic : latest) {
                if (classic != null && ids.add(classic.id)) result.add(classic);
                if (result.size() >= MAX_RECOMMENDATIONS) return result;
            }
        }
        if (existing != null) {
            for (Classic classic : existing) {
                if (classic != null && ids.add(classic.id)) result.add(classic);
                if (result.size() >= MAX_RECOMMENDATIONS) return result;
            }
        }
        return result;
    }

    /**
     * Re-reads the login state at call time, so work started for one user is dropped after a
     * logout or a user switch.
     */
    private boolean isCurrentUser(int userId) {
        return userId > 0
                && AuthPrefs.isLoggedIn(getApplication())
                && AuthPrefs.getUserId(getApplication()) == userId;
    }

    /**
     * Picks up a change in ReminderSlotKey.today() or in the logged-in user; otherwise it returns
     * immediately.
     */
    public void onMinuteTick() {
        observeTodayPushes();
    }

    /**
     * Only rebuilds today's plan; any resulting slot changes reach the pushed list through the
     * slot observer.
     */
    public void appendPushCard() {
        ReminderDeliveryCoordinator.refreshTodayPlan(getApplication());
    }

    /**
     * Parses the hour before the first colon and appends its time period, so "07:30" becomes
     * "07:30 " plus the period for hour 7. A non-numeric hour falls back to the raw time, and null
     * or empty input gives an empty label.
     */
    private String buildTimeLabel(String time) {
        if (time == null || time.isEmpty()) return "";
        try {
            int hour = Integer.parseInt(time.split(":")[0]);
            String period = SolarTermUtil.getTimePeriod(hour);
            return time + " " + period;
        } catch (Exception e) {
            return time;
        }
    }

    public boolean isPushEnabled() {
        return UserProfilePrefs.isPushEnabled(getApplication());
    }

    public void addFavorite(int classicId) {
        repo.addFavorite(classicId);
    }

    public void syncAndRefresh() {
        syncAndRefresh(false);
    }

    /**
     * Must start on the main thread because of setValue; the callback uses postValue. A failed
     * sync still refreshes recommendations and the plan from local data, and the failure flag
     * stays set until the next sync clears it. full is passed through to repo.sync.
     */
    public void syncAndRefresh(boolean full) {
        isLoading.setValue(true);
        syncFailed.setValue(false);
        repo.sync(success -> {
            isLoading.postValue(false);
            if (!Boolean.TRUE.equals(success)) {
                syncFailed.postValue(true);
            }
            refreshRecommendations(true);
            ReminderDeliveryCoordinator.refreshTodayPlan(getApplication());
        }, full);
    }

    /**
     * Returns a new mapped LiveData on each call: true for a null or empty recommendation list.
     */
    public LiveData<Boolean> isEmpty() {
        return Transformations.map(recommendations,
                (Function1<List<Classic>, Boolean>) classics -> classics == null || classics.isEmpty());
    }

    /**
     * The slot observer was added with observeForever and is not tied to any lifecycle, so it is
     * removed here. shutdownNow interrupts any running task and drops queued ones.
     */
    @Override
    protected void onCleared() {
        if (slotSource != null) slotSource.removeObserver(slotObserver);
        executor.shutdownNow();
        super.onCleared();
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public LiveData<Boolean> getSyncFailed() {
        return syncFailed;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
