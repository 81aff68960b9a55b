package com.melsanor.commonlib.user;

/**
 * One-key login: the sign-in service's token, which the server turns into the device's number.
 */
public class QuickLoginReq {
    private String clientVersion;
    private String clientSystem;
    private String clientModel;
    private String loginToken;

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setClientSystem(String clientSystem) {
        this.clientSystem = clientSystem;
    }

    public void setClientModel(String clientModel) {
        this.clientModel = clientModel;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
}
