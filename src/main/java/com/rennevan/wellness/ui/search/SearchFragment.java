/*
 * Searches the classic text entries on demand and shows matches ten per page. runSearch reads the
 * query, hides the keyboard, loads every entry from AppDatabase on a new thread, runs
 * SearchEngine.search and posts the results back to the UI thread. renderResults then resets to
 * page 0 and calls showPage and renderPageButtons, which share the results, currentPage and
 * currentQuery fields. Tapping a result opens DetailActivity with the entry id. The field's hint
 * and icon are hidden while it has focus or text.
 */
package com.rennevan.wellness.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennevan.wellness.R;
import com.rennevan.wellness.data.local.AppDatabase;
import com.rennevan.wellness.search.SearchEngine;
import com.rennevan.wellness.ui.detail.DetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索页：
 * 1. 默认显示输入区，不显示完整经典条文列表
 * 2. 点击“搜索”或键盘搜索才执行搜索
 * 3. 搜索结果按 10 条/页展示
 * 4. 点击结果进入统一的 DetailActivity
 *
 * 搜索时在后台线程从 AppDatabase 临时加载全部条文，不常驻字段。
 */
public class SearchFragment extends Fragment {

    /**
     * Used both to slice a page out of the results and to count the pages.
     */
    private static final int PAGE_SIZE = 10;

    private EditText etSearch;
    private RecyclerView rvResults;
    private TextView tvEmpty;
    private HorizontalScrollView pageScroll;
    private LinearLayout layoutPageButtons;

    private SearchResultAdapter adapter;
    /**
     * Starts as an empty list, so paging code works before the first search.
     */
    private List<SearchEngine.Result> results = Collections.emptyList();
    /**
     * Kept so the adapter can still highlight the query when the user switches pages.
     */
    private String currentQuery = "";
    private int currentPage = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        etSearch = view.findViewById(R.id.et_search);
        Button btnSearch = view.findViewById(R.id.btn_search);
        rvResults = view.findViewById(R.id.rv_search_results);
        tvEmpty = view.findViewById(R.id.tv_search_empty);
        pageScroll = view.findViewById(R.id.page_scroll);
        layoutPageButtons = view.findViewById(R.id.layout_page_buttons);

        adapter = new SearchResultAdapter();
        adapter.setListener(result -> {
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            // Only the entry id is passed, under the key "classic_id".
            intent.putExtra("classic_id", result.classicItem.id);
            startActivity(intent);
        });

        rvResults.setLayoutManager(new LinearLayoutManager(getContext()));
        rvResults.setAdapter(adapter);

        // Both focus and text changes update the hint, because visibility depends on both.
        etSearch.setOnFocusChangeListener((v, hasFocus) -> updateSearchHint());
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSearchHint();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is handled. Returning false for any other action
            // leaves it to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                runSearch();
                return true;
            }
            return false;
        });
        btnSearch.setOnClickListener(v -> runSearch());
        // Sets the starting hint and icon for the empty field.
        updateSearchHint();
    }

    private void runSearch() {
        currentQuery = etSearch.getText().toString().trim();
        hideKeyboard();
        // An empty or whitespace-only query clears the results and shows the empty state without
        // reading the database.
        if (currentQuery.isEmpty()) {
            renderResults(Collections.emptyList(), 0);
            return;
        }
        // 在后台线程从 AppDatabase 临时加载全部条文后搜索
        Context appCtx = requireContext().getApplicationContext();
        String query = currentQuery;
        new Thread(() -> {
            List<SearchEngine.Result> found = SearchEngine.search(
                    AppDatabase.getInstance(appCtx).classicDao().getAllSync(), query);
            // Results are dropped if the fragment was detached during the search, because
            // requireActivity would throw, or if a newer search or an emptied field replaced it.
            if (!isAdded()) return;
            requireActivity().runOnUiThread(() -> {
                if (query.equals(currentQuery)) renderResults(found, 0);
            });
        }).start();
    }

    private void renderResults(List<SearchEngine.Result> found, int page) {
        // A null result list is treated as no results.
        results = found == null ? Collections.emptyList() : found;
        currentPage = page;

        boolean empty = results.isEmpty();
        tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        rvResults.setVisibility(empty ? View.GONE : View.VISIBLE);

        showPage();
        renderPageButtons();
    }

    private void showPage() {
        // Example: with 23 results on page 2, from is 20 and to is min(30, 23) = 23, so three
        // items are shown. A page past the end gives from >= to and an empty list.
        int from = currentPage * PAGE_SIZE;
        int to = Math.min(from + PAGE_SIZE, results.size());
        List<SearchEngine.Result> pageItems = from < to
                ? new ArrayList<>(results.subList(from, to))
                : Collections.emptyList();

        // The query is handed over with each page so the adapter highlights against the current
        // search.
        adapter.submitList(pageItems, currentQuery);
        if (!pageItems.isEmpty()) {
            // Scrolls back to the top on each new page or new search.
            rvResults.scrollToPosition(0);
        }
    }

    private void renderPageButtons() {
        layoutPageButtons.removeAllViews();
        // Ceiling division: 23 results give (23 + 9) / 10 = 3 pages, and 0 results give 0. The bar
        // is hidden for one page or fewer.
        int pageCount = (results.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        pageScroll.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);

        for (int page = 0; page < pageCount; page++) {
            Button button = new Button(requireContext());
            button.setText(String.valueOf(page + 1));
            // The current page's button is disabled, which both marks it and stops it from being
            // clicked again.
            button.setEnabled(page != currentPage);
            button.setMinWidth(dp(44));
            button.setHeight(dp(40));
            final int targetPage = page;
            button.setOnClickListener(v -> {
                // All buttons are rebuilt after a page change so the disabled state moves to the
                // new page.
                currentPage = targetPage;
                showPage();
                renderPageButtons();
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, unlike the dp-converted button sizes.
            params.setMargins(4, 0, 4, 0);
            layoutPageButtons.addView(button, params);
        }
    }

    private void updateSearchHint() {
        // The hint text and search icon appear only when the field is both unfocused and empty.
        boolean hideHint = etSearch.hasFocus() || etSearch.getText().length() > 0;
        etSearch.setHint(hideHint ? "" : "搜索");
        etSearch.setCompoundDrawablesWithIntrinsicBounds(
                hideHint ? 0 : R.drawable.ic_nav_search, 0, 0, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
        // Clearing focus calls the focus listener, so an empty field gets its hint and icon back
        // after a search.
        etSearch.clearFocus();
    }

    private int dp(int value) {
        // Converts dp to pixels, for example 44 dp at density 2.0 gives 88 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
