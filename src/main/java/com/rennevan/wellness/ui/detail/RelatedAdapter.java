/*
 * Renders the related-entry list: each row shows an entry's text and a book·source line. A click
 * hands that row's entry to the listener set through setListener. submitList replaces the whole
 * list and redraws every row.
 */
package com.rennevan.wellness.ui.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennevan.wellness.R;
import com.rennevan.wellness.data.local.entity.Classic;

import java.util.ArrayList;
import java.util.List;

/**
 * 后续推荐列表适配器。
 */
public class RelatedAdapter extends RecyclerView.Adapter<RelatedAdapter.ViewHolder> {

    private List<Classic> items = new ArrayList<>();

    public interface OnClickListener {
        void onClick(Classic c);
    }
    private OnClickListener listener;

    public void submitList(List<Classic> list) {
        // Null becomes an empty list, so getItemCount and onBindViewHolder never see null.
        items = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_related, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        Classic c = items.get(pos);
        holder.tvText.setText(c.originalText);

        // 来源：书名·章节
        String src = (c.bookName != null ? c.bookName : "")
                + (c.source != null ? "·" + c.source : "");
        // Example: bookName "A" and source "B" give "—— A·B"; a null bookName with source "B"
        // gives "—— ·B"; both null leave the line blank.
        holder.tvSource.setText(src.isEmpty() ? "" : "—— " + src);

        holder.itemView.setOnClickListener(v -> {
            // The listener is read at click time, so one set after binding still receives clicks
            // for this row's entry.
            if (listener != null) listener.onClick(c);
        });
    }

    @Override public int getItemCount() { return items.size(); }

    public void setListener(OnClickListener l) { this.listener = l; }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvText, tvSource;
        ViewHolder(View v) {
            super(v);
            tvText   = v.findViewById(R.id.tv_related_text);
            tvSource = v.findViewById(R.id.tv_related_source);
        }
    }
}
