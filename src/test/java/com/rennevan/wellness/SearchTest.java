/*
 * The search job: the search tab finds synced classics by their text, best match first, a result
 * opens its detail, and an empty query shows the empty state. Then SearchEngine's ranking rules.
 */
package com.rennevan.wellness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rennevan.wellness.data.local.entity.Classic;
import com.rennevan.wellness.data.repository.ContentRepository;
import com.rennevan.wellness.search.SearchEngine;
import com.rennevan.wellness.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The first test signs in, waits for ContentRepository's sync, then works MainActivity's search
 * tab through its views: a query, a click on the top result, and a blank query. The second calls
 * SearchEngine.search directly on hand-built Classic rows and checks the order, the score and the
 * column each hit matched in.
 */
public class SearchTest extends AppTestBase {

    @Test
    public void searchTabFindsOpensAndHandlesAnEmptyQuery() throws Exception {
        SignIn.freshDevice(app());
        AtomicBoolean synced = new AtomicBoolean();
        // sync hands its outcome to synced, so a sync that reports false would keep the await
        // polling.
        ContentRepository.getInstance(app()).sync(synced::set);
        await(synced::get);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_search);
        idle();

        EditText query = main.findViewById(R.id.et_search);
        RecyclerView results = main.findViewById(R.id.rv_search_results);
        query.setText("早起");
        main.findViewById(R.id.btn_search).performClick();
        // The synced data gives three hits for this query, and the results arrive after the click,
        // so the count is polled.
        await(() -> results.getAdapter().getItemCount() == 3);
        results.measure(0, 0);
        // The RecyclerView has not been laid out in this host, so it is measured and laid out by
        // hand; otherwise no view holder would exist for position 0.
        results.layout(0, 0, 1080, 1920);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The top result opens classic 1; a value of -1 would mean the extra was missing.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("classic_id", -1));

        // Blank text counts as an empty query: the list is cleared and the empty view shown at
        // once, with no wait.
        query.setText("  ");
        main.findViewById(R.id.btn_search).performClick();
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_search_empty).getVisibility());
    }

    @Test
    public void rankingWeighsFieldsAndBreaksTiesById() {
        Classic inText = classic(7, "Aa aa", null);
        Classic inTranslation = classic(3, null, "aaa");
        Classic tie = classic(2, null, "AA");
        Classic none = classic(1, "bb", "bb");
        // The query is padded with spaces and in mixed case, yet the asserts show it still matches
        // both aa and AA.
        List<SearchEngine.Result> found = SearchEngine.search(
                Arrays.asList(none, inTranslation, tie, inText), " aA ");
        // Classic 1 has no match, so it is dropped, leaving three results.
        assertEquals(3, found.size());
        assertEquals(7, found.get(0).classicItem.id);
        assertEquals(8, found.get(0).score);
        assertEquals("原文", found.get(0).matchedColumn);
        // Ids 2 and 3 match only in the translation; 2 comes first, because ties are broken by id.
        assertEquals(2, found.get(1).classicItem.id);
        assertEquals("白话解读", found.get(2).matchedColumn);
        assertEquals(3, found.get(2).score);
    }

    private static Classic classic(int id, String text, String translation) {
        Classic c = new Classic();
        c.id = id;
        c.originalText = text;
        c.translation = translation;
        return c;
    }
}
