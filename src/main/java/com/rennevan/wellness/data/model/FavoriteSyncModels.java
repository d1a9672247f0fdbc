/*
 * Gson bodies for two exchanges. The favorites sync sends and receives lists of classicId and
 * savedAt pairs. The profile sync sends and receives descriptive strings plus one replace flag.
 * The profile request and response share the same JSON keys, so a response can be copied field by
 * field into a new request.
 */
package com.rennevan.wellness.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavoriteSyncModels {
    public static class FavoriteItem {
        @SerializedName("classic_id")
        public int classicId;
        @SerializedName("saved_at")
        public long savedAt;

        /**
         * savedAt is a long like Favorite.savedAt, so a stored row's value fits without
         * conversion.
         */
        public FavoriteItem(int classicId, long savedAt) {
            this.classicId = classicId;
            this.savedAt = savedAt;
        }
    }

    public static class SyncRequest {
        public List<FavoriteItem> favorites;
        public SyncRequest(List<FavoriteItem> favorites) {
            this.favorites = favorites;
        }
    }

    /**
     * Has no constructor; Gson fills the list from the reply.
     */
    public static class SyncResponse {
        public List<FavoriteItem> favorites;
    }

    public static class ProfileSyncRequest {
        public String gender;
        @SerializedName("age_group")
        public String ageGroup;
        public String occupation;
        @SerializedName("health_tags")
        public String healthTags;
        @SerializedName("health_occupations")
        public String healthOccupations;
        @SerializedName("health_concerns")
        public String healthConcerns;
        @SerializedName("lifestyle_habits")
        public String lifestyleHabits;
        @SerializedName("family_history")
        public String familyHistory;
        @SerializedName("wellness_topics")
        public String wellnessTopics;
        @SerializedName("profile_gender")
        public String profileGender;
        /**
         * The only primitive here, so it is always sent as true or false, while null string fields
         * are left out under Gson's default settings.
         */
        @SerializedName("replace_existing")
        public boolean replaceExisting;
    }

    public static class ProfileSyncResponse {
        public String gender;
        @SerializedName("age_group")
        public String ageGroup;
        public String occupation;
        @SerializedName("health_tags")
        public String healthTags;
        @SerializedName("health_occupations")
        public String healthOccupations;
        @SerializedName("health_concerns")
        public String healthConcerns;
        @SerializedName("lifestyle_habits")
        public String lifestyleHabits;
        @SerializedName("family_history")
        public String familyHistory;
        @SerializedName("wellness_topics")
        public String wellnessTopics;
        @SerializedName("profile_gender")
        public String profileGender;
    }
}
