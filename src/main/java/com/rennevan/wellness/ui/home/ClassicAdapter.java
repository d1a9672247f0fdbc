/*
 * Renders entry cards for two screens, selected by Mode. The home list shows a star that is filled
 * for ids in favoritedIds; the favorites list shows a red delete button instead. Each card shows
 * the original text, shows the translation and wellness advice only when they are present, and
 * adds a tag line and a time label looked up by entry id. Row and button clicks go to one
 * listener. submitList, setCardTimeLabels and setFavoritedIds each replace their data and redraw
 * all rows.
 */
package com.rennevan.wellness.ui.home;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennevan.wellness.R;
import com.rennevan.wellness.data.local.entity.Classic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 经典列表 RecyclerView Adapter.
 */
public class ClassicAdapter extends RecyclerView.Adapter<ClassicAdapter.ViewHolder> {

    /**
     * 列表模式：
     * - HOME: 首页，星标显示收藏状态
     * - FAVORITES: 收藏页，按钮改为取消收藏
     */
    public enum Mode {
        HOME,       // 首页模式
        FAVORITES   // 收藏页模式
    }

    private List<Classic> items = new ArrayList<>();
    /**
     * Defaults to true, so the extra general-advice tag stays hidden until
     * setHasUserProfile(false) is called.
     */
    private boolean hasUserProfile = true;
    private Mode mode = Mode.HOME;
    /** 卡片ID → 时间标签 */
    private Map<Integer, String> cardTimeLabels = new HashMap<>();
    /** 已收藏的classic_id集合（用于首页显示星标状态） */
    private Set<Integer> favoritedIds = new HashSet<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_classic, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        Classic c = items.get(pos);

        // 原文
        holder.tvOriginal.setText(c.originalText);

        // 白话译文（可选）
        boolean hasTranslation = c.translation != null && !c.translation.isEmpty();
        holder.tvTranslation.setText(hasTranslation ? c.translation : "");
        // Visibility is set in both cases because views are recycled; otherwise a card with no
        // translation could keep the label from a previous row.
        holder.tvTranslation.setVisibility(hasTranslation ? View.VISIBLE : View.GONE);
        holder.tvLabelTranslation.setVisibility(hasTranslation ? View.VISIBLE : View.GONE);

        // 养生建议（可选）
        boolean hasWellness = c.wellnessAdvice != null && !c.wellnessAdvice.isEmpty();
        holder.tvWellness.setText(hasWellness ? c.wellnessAdvice : "");
        holder.tvWellness.setVisibility(hasWellness ? View.VISIBLE : View.GONE);
        holder.tvLabelWellness.setVisibility(hasWellness ? View.VISIBLE : View.GONE);

        // 标签行：无档案(hasUserProfile=false)时，"所有人"卡额外显示"通用养生建议"标签
        String tagsStr = "";
        // Example: with no profile, audience "所有人" and tags [a, b], the line reads "#通用养生建议  #a
        // #b", and the extra tag appears even when tags is null. Otherwise [a, b] gives "#a  #b",
        // and no tags give an empty line.
        if (!hasUserProfile && "所有人".equals(c.targetAudience)) {
            // 无档案: 在标签前插入"通用养生建议"标签
            List<String> extraTags = new ArrayList<>();
            extraTags.add("通用养生建议");
            if (c.tags != null) extraTags.addAll(c.tags);
            tagsStr = "#" + String.join("  #", extraTags);
        } else if (c.tags != null && !c.tags.isEmpty()) {
            tagsStr = "#" + String.join("  #", c.tags);
        }
        holder.tvTags.setText(tagsStr);

        // 收藏按钮：两种模式都处理，图标不同
        if (mode == Mode.FAVORITES) {
            // 收藏页：显示删除图标，点击取消收藏
            holder.btnFavorite.setImageResource(android.R.drawable.ic_menu_delete);
            holder.btnFavorite.setColorFilter(Color.parseColor("#F44336"));
        } else {
            // 首页：显示星标空心（未收藏）或实心（已收藏）
            boolean isFav = favoritedIds.contains(c.id);
            holder.btnFavorite.setImageResource(
                    isFav ? android.R.drawable.btn_star_big_on
                          : android.R.drawable.btn_star_big_off);
            holder.btnFavorite.setColorFilter(
                    isFav ? Color.parseColor("#F44336")
                          : Color.GRAY);
        }

        // 点击事件
        holder.itemView.setOnClickListener(v -> {
            // Both click handlers capture the entry bound to this row and read the listener at
            // click time.
            if (listener != null) listener.onItemClick(c);
        });
        holder.btnFavorite.setOnClickListener(v -> {
            if (listener != null) listener.onFavoriteClick(c);
        });

        // 显示时间标签，有才显示
        String timeLabel = cardTimeLabels.get(c.id);
        if (timeLabel != null && !timeLabel.isEmpty()) {
            holder.tvTimeSlot.setText(timeLabel);
            holder.tvTimeSlot.setVisibility(View.VISIBLE);
        } else {
            holder.tvTimeSlot.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() { return items.size(); }

    public void submitList(List<Classic> list) {
        items = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    /** 设置卡片ID到时间标签的映射 */
    public void setCardTimeLabels(Map<Integer, String> labels) {
        // Null is replaced with an empty map, so lookups in onBindViewHolder never hit null.
        this.cardTimeLabels = labels != null ? labels : new HashMap<>();
        notifyDataSetChanged();
    }

    /** 设置已收藏的classic_id集合（首页星标状态同步） */
    public void setFavoritedIds(Set<Integer> ids) {
        this.favoritedIds = ids != null ? ids : new HashSet<>();
        notifyDataSetChanged();
    }

    /** hasUserProfile=false 时，"所有人"卡片的标签行额外显示"通用养生建议" */
    public void setHasUserProfile(boolean hasProfile) {
        // Unlike the other setters, this one does not redraw, so it affects only rows bound after
        // the call.
        this.hasUserProfile = hasProfile;
    }

    public void setListener(OnItemClickListener l) { this.listener = l; }
    /**
     * The mode is read only during binding; setting it before submitList, as the favorites screen
     * does, makes every row use it.
     */
    public void setMode(Mode m) { this.mode = m; }

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Classic classic);
        void onFavoriteClick(Classic classic);
    }

    // ── ViewHolder ─────────────────────────────────────────────
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each card view is looked up once here, so binding does not repeat findViewById.
         */
        TextView tvTimeSlot;
        TextView tvOriginal;
        TextView tvLabelTranslation;
        TextView tvTranslation;
        TextView tvLabelWellness;
        TextView tvWellness;
        TextView tvTags;
        ImageButton btnFavorite;

        ViewHolder(View v) {
            super(v);
            tvTimeSlot        = v.findViewById(R.id.tv_time_slot);
            tvOriginal        = v.findViewById(R.id.tv_original_text);
            tvLabelTranslation= v.findViewById(R.id.tv_label_translation);
            tvTranslation     = v.findViewById(R.id.tv_translation);
            tvLabelWellness   = v.findViewById(R.id.tv_label_wellness);
            tvWellness        = v.findViewById(R.id.tv_wellness_advice);
            tvTags            = v.findViewById(R.id.tv_tags);
            btnFavorite       = v.findViewById(R.id.btn_favorite);
        }
    }
}
