/*
 * Keeps the sign-in state (token, user id, nickname, avatar and login time) in the encrypted
 * SharedPreferences file of UserProfilePrefs, behind static accessors that each take a Context in
 * the same way. A user counts as signed in while a token and a user id are stored.
 */
package com.rennevan.wellness.data.local;

import android.content.Context;
import android.content.SharedPreferences;

public class AuthPrefs {
    private static final String KEY_JWT_TOKEN = "jwt_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_AVATAR_URL = "avatar_url";
    private static final String KEY_LOGIN_TIME = "login_time";

    /** The encrypted file that UserProfilePrefs opens; the sign-in keys live beside its own. */
    private static SharedPreferences getPrefs(Context context) {
        return UserProfilePrefs.getPrefs(context);
    }

    public static boolean isLoggedIn(Context ctx) {
        return !getJwtToken(ctx).isEmpty() && getUserId(ctx) > 0;
    }

    public static String getJwtToken(Context ctx) {
        return getPrefs(ctx).getString(KEY_JWT_TOKEN, "");
    }
    public static void setJwtToken(Context ctx, String token) {
        getPrefs(ctx).edit().putString(KEY_JWT_TOKEN, token).apply();
    }

    public static int getUserId(Context ctx) {
        return getPrefs(ctx).getInt(KEY_USER_ID, 0);
    }
    public static void setUserId(Context ctx, int userId) {
        getPrefs(ctx).edit().putInt(KEY_USER_ID, userId).apply();
    }

    public static void setNickname(Context ctx, String nickname) {
        getPrefs(ctx).edit().putString(KEY_NICKNAME, nickname).apply();
    }

    public static String getAvatarUrl(Context ctx) {
        return getPrefs(ctx).getString(KEY_AVATAR_URL, "");
    }

    public static String getLoginTime(Context ctx) {
        return getPrefs(ctx).getString(KEY_LOGIN_TIME, "");
    }
    public static void setLoginTime(Context ctx, String time) {
        getPrefs(ctx).edit().putString(KEY_LOGIN_TIME, time).apply();
    }

    /** Signs out: every stored sign-in value is removed; the profile answers stay. */
    public static void clear(Context ctx) {
        getPrefs(ctx).edit().remove(KEY_JWT_TOKEN).remove(KEY_USER_ID).remove(KEY_NICKNAME)
                .remove(KEY_AVATAR_URL).remove(KEY_LOGIN_TIME).apply();
    }
}
