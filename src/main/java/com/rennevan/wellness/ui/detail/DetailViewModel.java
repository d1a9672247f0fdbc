/*
 * Backs the detail screen. It exposes one entry from the local database as LiveData, a shuffled
 * list of up to five other entries that share a tag, and a background image URL fetched from the
 * remote config at construction. The URL is chosen by season. It falls back to the single legacy
 * image only when the config has neither seasonal field. Favorite toggling goes through the
 * repository, while the favorite check reads the database directly.
 */
package com.rennevan.wellness.ui.detail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.rennevan.wellness.data.local.AppDatabase;
import com.rennevan.wellness.data.local.entity.Classic;
import com.rennevan.wellness.data.model.AppConfigResponse;
import com.rennevan.wellness.data.remote.NetworkClient;
import com.rennevan.wellness.data.repository.ContentRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 详情页 ViewModel。
 */
public class DetailViewModel extends AndroidViewModel {

    private final AppDatabase db;
    private final ContentRepository repo;
    /**
     * Created on the first getClassic call and reused after that.
     */
    private LiveData<Classic> classicLiveData;

    private final MutableLiveData<List<Classic>> relatedClassics = new MutableLiveData<>();
    private final MutableLiveData<String> _bgUrl = new MutableLiveData<>();
    /**
     * Read-only view of _bgUrl; it holds no value until a non-empty URL has been selected.
     */
    public final LiveData<String> bgUrl = _bgUrl;

    public DetailViewModel(@NonNull Application app) {
        super(app);
        db = AppDatabase.getInstance(app);
        repo = ContentRepository.getInstance(app);
        // The fetch starts as soon as the ViewModel exists, so the URL may arrive before the
        // screen observes bgUrl; LiveData then delivers the latest value when observation begins.
        loadBgUrl();
    }

    private void loadBgUrl() {
        NetworkClient.getApiService().getConfig().enqueue(new Callback<AppConfigResponse>() {
            @Override
            public void onResponse(Call<AppConfigResponse> call, Response<AppConfigResponse> r) {
                if (r.isSuccessful() && r.body() != null) {
                    String url = selectSeasonalBackground(r.body());
                    // An empty string from selection means the config has seasonal fields but not
                    // the one for the current season, so nothing is published; network failures
                    // also leave bgUrl unset.
                    if (url != null && !url.isEmpty()) _bgUrl.setValue(url);
                }
            }
            @Override
            public void onFailure(Call<AppConfigResponse> call, Throwable t) {}
        });
    }

    /**
     * 差异化背景选择：
     * - 旧版应用（只有config.background_img，无cool/warm）：保持现有逻辑，直接用background_img
     * - 新版应用（有cool/warm字段）：按季节选择 cool夏用 / warm冬用
     */
    private String selectSeasonalBackground(AppConfigResponse cfg) {
        String seasonalImg;
        if (isHotSeason()) {
            seasonalImg = cfg.coolBackgroundImg;   // 清凉图片（夏季用）
        } else {
            seasonalImg = cfg.warmBackgroundImg;    // 温暖图片（冬季用）
        }
        // 判断是否是新版本API（cool/warm字段非空）
        boolean hasNewFields = !isEmpty(cfg.coolBackgroundImg) || !isEmpty(cfg.warmBackgroundImg);
        // Example: in July with cool empty and warm set, seasonalImg is empty but hasNewFields is
        // true, so "" is returned instead of the legacy image.
        if (seasonalImg != null && !seasonalImg.isEmpty()) return seasonalImg;
        if (hasNewFields) return "";
        return cfg.backgroundImg;  // 旧版本：保持原有逻辑
    }

    private boolean isEmpty(String s) { return s == null || s.isEmpty(); }

    private boolean isHotSeason() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; May through September count as
        // hot, while October gives 10 and selects the warm image.
        int month = c.get(Calendar.MONTH) + 1;
        return month >= 5 && month <= 9;
    }

    public LiveData<Classic> getClassic(int id) {
        // Once created, the same LiveData is returned on later calls, whatever id is passed.
        if (classicLiveData == null) classicLiveData = db.classicDao().getByIdLive(id);
        return classicLiveData;
    }

    /** 基于标签匹配规则加载后续推荐（同标签经典） */
    public void loadRelated(int currentId, List<String> tags) {
        // Runs on a plain thread because getAllSync blocks; the result is posted rather than set
        // because this code runs off the main thread.
        new Thread(() -> {
            List<Classic> all = db.classicDao().getAllSync();
            List<Classic> matched = new ArrayList<>();
            for (Classic c : all) {
                if (c.id != currentId && c.tags != null && tags != null) {
                    for (String tag : tags) {
                        // Breaking after the first shared tag adds an entry at most once; a null
                        // tag list on either side matches nothing, so an empty list is posted.
                        if (c.tags.contains(tag)) { matched.add(c); break; }
                    }
                }
            }
            Collections.shuffle(matched);
            // Shuffle, then take the first min(5, size): 12 matches give 5 random entries, 3
            // matches give all 3.
            relatedClassics.postValue(matched.subList(0, Math.min(5, matched.size())));
        }).start();
    }

    public void toggleFavorite(int classicId) {
        repo.toggleFavorite(classicId);
    }

    public boolean isFavorited(int classicId) {
        return db.favoriteDao().isFavorite(classicId);
    }

    public LiveData<List<Classic>> getRelated() { return relatedClassics; }
}
