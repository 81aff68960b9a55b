package com.melsanor.commonlib.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login session, kept in SharedPreferences so that it outlives the process.
 */
public class UserSession {

    private static final UserSession INSTANCE = new UserSession();

    private SharedPreferences preferences;

    public static UserSession get() {
        return INSTANCE;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    /**
     * phone is the number the user typed to log in, or "" where the login took none.
     */
    public void login(String sessionId, String sessionKey, String userId, String nickname, String avatarUrl,
                      int userRole, boolean firstBind, String mobile, String phone) {
        preferences.edit().putString("sessionId", sessionId).putString("sessionKey", sessionKey)
                .putString("userId", userId).putString("nickname", nickname).putString("avatarUrl", avatarUrl)
                .putInt("userRole", userRole).putBoolean("firstBind", firstBind).putString("mobile", mobile)
                .putString("phone", phone).apply();
    }

    public String getSessionId() {
        return preferences == null ? null : preferences.getString("sessionId", null);
    }

    public boolean isLogin() {
        return getSessionId() != null;
    }

    public void logout() {
        preferences.edit().clear().apply();
    }
}
