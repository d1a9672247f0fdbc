/*
 * Binds search results to rows showing the source, original text, matched column and matched text,
 * and highlights the current query in both text fields without regard to case. The fragment
 * replaces the list and the query together through submitList, which redraws every row. Row taps
 * go to the single listener set through setListener.
 */
package com.rennevan.wellness.ui.search;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennevan.wellness.R;
import com.rennevan.wellness.search.SearchEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(SearchEngine.Result result);
    }

    /**
     * The adapter's own list; it is cleared and refilled on every submit.
     */
    private final List<SearchEngine.Result> items = new ArrayList<>();
    private OnItemClickListener listener;
    private String query = "";

    public SearchResultAdapter() {
    }

    public void submitList(List<SearchEngine.Result> newItems, String newQuery) {
        // A null query becomes an empty string, so highlight returns the text unchanged.
        query = newQuery == null ? "" : newQuery;
        items.clear();
        if (newItems != null) items.addAll(newItems);
        // Redraws every row with no diffing, which is acceptable since a page holds at most one
        // page of results.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchEngine.Result result = items.get(position);
        String source = SearchEngine.sourceOf(result.classicItem);
        // An empty source shows the placeholder label instead.
        holder.tvSource.setText(source.isEmpty() ? "未标注出处" : source);
        holder.tvOriginal.setText(highlight(result.classicItem.originalText, query));
        holder.tvMatchedColumn.setText("匹配列：" + result.matchedColumn);
        holder.tvMatchedText.setText(highlight(result.matchedText, query));

        holder.itemView.setOnClickListener(v -> {
            // The listener is read at click time, so taps are ignored while it is null.
            if (listener != null) listener.onItemClick(result);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** 不区分大小写地给文本中出现的关键词加背景高亮 */
    private CharSequence highlight(String text, String keyword) {
        String safeText = text == null ? "" : text;
        String safeKeyword = keyword == null ? "" : keyword.trim();
        // An empty text or keyword returns the plain string with no spans.
        if (safeText.isEmpty() || safeKeyword.isEmpty()) return safeText;

        SpannableString spannable = new SpannableString(safeText);
        // Matches are found in the lower-cased copies and the spans are placed at the same offsets
        // in the original. For example, "Qi and QI" with keyword "qi" highlights [0,2) and [7,9).
        String lowerText = safeText.toLowerCase(Locale.ROOT);
        String lowerKeyword = safeKeyword.toLowerCase(Locale.ROOT);
        int from = 0;
        while (true) {
            int index = lowerText.indexOf(lowerKeyword, from);
            if (index < 0) break;
            spannable.setSpan(
                    new BackgroundColorSpan(Color.parseColor("#FFF2A8")),
                    index,
                    index + safeKeyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after each match, so occurrences never overlap: "aaa" with "aa"
            // highlights only [0,2).
            from = index + safeKeyword.length();
        }
        return spannable;
    }

    /**
     * Holds the four text views, looked up once when each row is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvSource;
        final TextView tvOriginal;
        final TextView tvMatchedColumn;
        final TextView tvMatchedText;

        ViewHolder(View itemView) {
            super(itemView);
            tvSource = itemView.findViewById(R.id.tv_source);
            tvOriginal = itemView.findViewById(R.id.tv_original);
            tvMatchedColumn = itemView.findViewById(R.id.tv_matched_column);
            tvMatchedText = itemView.findViewById(R.id.tv_matched_text);
        }
    }
}
