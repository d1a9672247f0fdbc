/*
 * Ranks Classic entries against a free-text query. It counts case-insensitive, non-overlapping
 * occurrences of the trimmed query in eight fields and multiplies each count by a field weight. An
 * entry's score is the sum over all fields, while the reported column and text come from the
 * single highest-scoring field. Entries without any occurrence are dropped, and the rest are
 * sorted by score descending, then by id ascending.
 */
package com.rennevan.wellness.search;

import com.rennevan.wellness.data.local.entity.Classic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SearchEngine {

    /**
     * score is the total across all fields, not the score of the matched column alone.
     */
    public static class Result {
        public final Classic classicItem;
        public final String matchedColumn;
        public final String matchedText;
        public final int score;

        Result(Classic classicItem, String matchedColumn, String matchedText, int score) {
            this.classicItem = classicItem;
            this.matchedColumn = matchedColumn;
            this.matchedText = matchedText;
            this.score = score;
        }
    }

    private static class FieldMatch {
        final String label;
        final String text;
        final int score;

        FieldMatch(String label, String text, int score) {
            this.label = label;
            this.text = text;
            this.score = score;
        }
    }

    public static List<Result> search(List<Classic> classics, String rawQuery) {
        // A null or blank query, or a null list, returns an empty immutable list.
        String q = rawQuery == null ? "" : rawQuery.trim();
        if (q.isEmpty() || classics == null) {
            return Collections.emptyList();
        }

        List<Result> results = new ArrayList<>();
        for (Classic classic : classics) {
            List<FieldMatch> fieldMatches = new ArrayList<>();
            // Weights are 4 for original text, 3 for translation and summary, 2 for advice and 1
            // for the rest; two hits in the original text score 8.
            fieldMatches.add(field("原文", classic.originalText, q, 4));
            fieldMatches.add(field("白话解读", classic.translation, q, 3));
            fieldMatches.add(field("简而言之", classic.summary, q, 3));
            fieldMatches.add(field("养生建议", classic.wellnessAdvice, q, 2));
            fieldMatches.add(field("出处", sourceOf(classic), q, 1));
            fieldMatches.add(field("适合对象", classic.targetAudience, q, 1));
            fieldMatches.add(field("备注", classic.conceptType, q, 1));
            fieldMatches.add(field("标签", tagsOf(classic), q, 1));

            int total = 0;
            FieldMatch best = null;
            for (FieldMatch fieldMatch : fieldMatches) {
                total += fieldMatch.score;
                // The strict comparison keeps the earlier field on ties, so a translation scoring
                // 3 wins over a summary scoring 3.
                if (fieldMatch.score > 0 && (best == null || fieldMatch.score > best.score)) {
                    best = fieldMatch;
                }
            }
            // Scores are never negative, so best stays null exactly when the total is 0.
            if (best != null) {
                results.add(new Result(classic, best.label, best.text, total));
            }
        }
        results.sort((a, b) -> {
            int byScore = Integer.compare(b.score, a.score);
            if (byScore != 0) {
                return byScore;
            }
            return Integer.compare(a.classicItem.id, b.classicItem.id);
        });
        return results;
    }

    private static FieldMatch field(String label, String text, String query, int weight) {
        int count = countOccurrences(text, query);
        // A null field is stored as "" so Result.matchedText is never null.
        return new FieldMatch(label, text == null ? "" : text, count * weight);
    }

    private static int countOccurrences(String text, String query) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        // Locale.ROOT keeps lowercasing independent of the device locale; characters without case,
        // such as Chinese, pass through unchanged.
        String haystack = text.toLowerCase(Locale.ROOT);
        String needle = query.toLowerCase(Locale.ROOT);
        int count = 0;
        int from = 0;
        while (true) {
            int idx = haystack.indexOf(needle, from);
            if (idx < 0) {
                break;
            }
            count++;
            // Advancing by the needle length makes matches non-overlapping: "aaa" with query "aa"
            // counts 1. The needle must be non-empty or idx would repeat forever, which search
            // ensures by rejecting blank queries.
            from = idx + needle.length();
        }
        return count;
    }

    public static String sourceOf(Classic classic) {
        String book = classic.bookName == null ? "" : classic.bookName;
        String source = classic.source == null ? "" : classic.source;
        if (book.isEmpty()) {
            return source;
        }
        if (source.isEmpty()) {
            return book;
        }
        // The book name and source are joined with a middle dot; if either is empty, the other is
        // returned alone, and both empty give "".
        return book + "·" + source;
    }

    private static String tagsOf(Classic classic) {
        if (classic.tags == null || classic.tags.isEmpty()) {
            return "";
        }
        // Tags are joined by spaces so one string can be counted like any other field.
        return String.join(" ", classic.tags);
    }
}
