/*
 * Returns the first available channel id that matches under three rules tried in order, together
 * with a label naming the rule that matched. The requested id and package name are trimmed, and a
 * blank or null request, or a null list, yields not_found at once. Candidates are compared as
 * given, without trimming.
 */
package com.rennevan.wellness.notification;

import java.util.List;

/**
 * Resolves a requested notification-channel id to an available one: first the raw id,
 * then mipush|packageName|id, then any mipush| channel ending in |id.
 */
public final class MiPushNotificationChannelResolver {
    private static final String MIPUSH_PREFIX = "mipush|";

    /**
     * These labels go into `Result.method` to record which rule produced the match.
     */
    static final String METHOD_EXACT_RAW = "exact_raw";
    static final String METHOD_EXACT_XIAOMI = "exact_xiaomi_generated";
    static final String METHOD_XIAOMI_SUFFIX = "xiaomi_prefixed_suffix";
    static final String METHOD_NOT_FOUND = "not_found";

    private MiPushNotificationChannelResolver() { }

    public static Result resolve(String packageName, String requestedId,
                                 List<String> availableIds) {
        String requested = normalize(requestedId);
        if (requested == null || availableIds == null) {
            return new Result(null, METHOD_NOT_FOUND);
        }
        // Calling `equals` on the requested id lets null entries in the list simply fail to match.
        for (String candidate : availableIds) {
            if (requested.equals(candidate)) {
                return new Result(candidate, METHOD_EXACT_RAW);
            }
        }

        String normalizedPackage = normalize(packageName);
        // A blank package skips the generated-id rule and goes straight to suffix matching.
        if (normalizedPackage != null) {
            String generated = MIPUSH_PREFIX + normalizedPackage + "|" + requested;
            for (String candidate : availableIds) {
                if (generated.equals(candidate)) {
                    return new Result(candidate, METHOD_EXACT_XIAOMI);
                }
            }
        }

        String suffix = "|" + requested;
        // The first match in list order wins. Requested "daily" matches "mipush|other.pkg|daily"
        // even though the package differs.
        for (String candidate : availableIds) {
            if (candidate != null && candidate.startsWith(MIPUSH_PREFIX)
                    && candidate.endsWith(suffix)) {
                return new Result(candidate, METHOD_XIAOMI_SUFFIX);
            }
        }
        return new Result(null, METHOD_NOT_FOUND);
    }

    private static String normalize(String value) {
        if (value == null) return null;
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * `resolvedId` is null only when `method` is not_found.
     */
    public static final class Result {
        public final String resolvedId;
        public final String method;

        Result(String resolvedId, String method) {
            this.resolvedId = resolvedId;
            this.method = method;
        }
    }
}
