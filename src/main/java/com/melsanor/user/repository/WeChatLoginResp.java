package com.melsanor.user.repository;

/**
 * WeChat login's answer: firstBind when the WeChat account has no number bound yet, in which case
 * loginInfo is null.
 */
public class WeChatLoginResp {
    private boolean firstBind;
    private LoginResp loginInfo;

    public boolean isFirstBind() {
        return firstBind;
    }

    public LoginResp getLoginInfo() {
        return loginInfo;
    }
}
