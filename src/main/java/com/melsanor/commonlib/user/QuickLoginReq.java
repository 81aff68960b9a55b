package com.melsanor.commonlib.user;

/**
 * One-key login: the sign-in service's token, which the server turns into the device's number.
 */
public class QuickLoginReq extends ClientReq {
    private String loginToken;

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
}
