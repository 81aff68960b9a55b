package com.melsanor.user.repository;

/**
 * SMS login: the number, the code sent to it, and the WeChat openid to bind, if any.
 */
public class LoginReq {
    private String mobile;
    private String verificationCode;
    private String clientId;
    private String clientVersion;
    private String clientSystem;
    private String clientModel;
    private String openid;
    private String seriesId;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setClientSystem(String clientSystem) {
        this.clientSystem = clientSystem;
    }

    public void setClientModel(String clientModel) {
        this.clientModel = clientModel;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }
}
