/*
 * Gson login reply with a token and the user's record; gender is an int here, while the profile
 * models carry gender as a string.
 */
package com.rennevan.wellness.data.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    public String token;
    public UserInfo user;

    public static class UserInfo {
        public int id;
        public String nickname;
        @SerializedName("avatar_url")
        public String avatarUrl;
        public int gender;
        public String province;
        public String city;
        public String status;
        @SerializedName("last_login_at")
        public String lastLoginAt;
        @SerializedName("created_at")
        public String createdAt;
    }
}
