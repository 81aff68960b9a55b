package com.melsanor.user.repository;

/**
 * WeChat login: the auth code WeChat gave the app.
 */
public class WeChatLoginReq {
    private String code;
    private String clientId;
    private String clientVersion;
    private String clientSystem;
    private String clientModel;
    private String seriesId;

    public void setCode(String code) {
        this.code = code;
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

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }
}
