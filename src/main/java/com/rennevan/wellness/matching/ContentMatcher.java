/*
 * Picks up to `limit` Classic records by sorting every stored record into four priority buckets:
 * audience-tag hit, solar-term tag, time-period tag, and generic audience. It shuffles each bucket
 * and fills the result from the highest bucket down, skipping excluded and already-picked ids. The
 * whole table is read on every call through `getAllSync`.
 */
package com.rennevan.wellness.matching;

import com.rennevan.wellness.data.local.AppDatabase;
import com.rennevan.wellness.data.local.entity.Classic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ContentMatcher {
    private final AppDatabase db;

    public ContentMatcher(AppDatabase db) {
        this.db = db;
    }

    /**
     * Same as the five-argument overload with no excluded ids.
     */
    public List<Classic> match(String solarTerm, String timePeriod,
                               List<String> audienceTags, int limit) {
        return match(solarTerm, timePeriod, audienceTags, limit, Collections.emptySet());
    }

    public List<Classic> match(String solarTerm, String timePeriod,
                               List<String> audienceTags, int limit,
                               Set<Integer> excludeIds) {
        // 规则优先级：人群匹配 > 节气/月令匹配 > 时间段匹配 > 所有人
        // excludeIds：排除的古籍 ID
        List<Classic> allClassics = db.classicDao().getAllSync();

        List<Classic> matched = new ArrayList<>();
        List<Classic> audienceMatch = new ArrayList<>();
        List<Classic> solarMatch = new ArrayList<>();
        List<Classic> timeMatch = new ArrayList<>();
        List<Classic> genericMatch = new ArrayList<>();

        // Each record lands in at most one bucket because the first rule that matches wins. A
        // record tagged with both an audience tag and the current solar term goes only to the
        // audience bucket. A record with null tags can only reach the generic bucket.
        for (Classic c : allClassics) {
            if (audienceTags != null && !audienceTags.isEmpty()
                    && c.tags != null && containsAny(c.tags, audienceTags)) {
                audienceMatch.add(c);
            } else if (c.tags != null && c.tags.contains(solarTerm)) {
                solarMatch.add(c);
            } else if (c.tags != null && c.tags.contains(timePeriod)) {
                timeMatch.add(c);
            } else if ("所有人".equals(c.targetAudience)) {
                genericMatch.add(c);
            }
        }

        // Shuffling varies the picks between calls within a tier while keeping the tier order
        // fixed.
        Collections.shuffle(audienceMatch);
        Collections.shuffle(solarMatch);
        Collections.shuffle(timeMatch);
        Collections.shuffle(genericMatch);

        // 优先级填充，逐级不足再向下补充
        Set<Integer> picked = new LinkedHashSet<>();
        List<List<Classic>> groups = Arrays.asList(audienceMatch, solarMatch, timeMatch, genericMatch);
        // A `limit` of zero or less returns an empty list. `picked` stops an id from being added
        // twice if the table holds duplicate ids.
        for (List<Classic> group : groups) {
            for (Classic c : group) {
                if (matched.size() >= limit) break;
                if (excludeIds != null && excludeIds.contains(c.id)) continue;
                if (picked.add(c.id)) matched.add(c);
            }
            if (matched.size() >= limit) break;
        }

        return matched;
    }

    /**
     * Returns true on the first target found in `tags`; an empty target list gives false.
     */
    private boolean containsAny(List<String> tags, List<String> targets) {
        for (String t : targets) {
            if (tags.contains(t)) return true;
        }
        return false;
    }
}
