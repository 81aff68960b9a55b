/*
 * Holds the session fields the login response brings. They have no setters and are filled when the
 * response is converted.
 */
package com.melsanor.commonlib.user;

/**
 * A started session and its user.
 */
public class QuickLoginResp {
    /**
     * The fields match UserSession.login's parameters in order, up to mobile. phone is not part of
     * this response.
     */
    private String sessionId;
    private String sessionKey;
    private String userId;
    private String nickname;
    private String avatarUrl;
    private int userRole;
    private boolean firstBind;
    private String mobile;

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getUserRole() {
        return userRole;
    }

    public boolean isFirstBind() {
        return firstBind;
    }

    public String getMobile() {
        return mobile;
    }
}
