package com.melsanor.commonlib.user;

/**
 * What every login request tells of the client: its id, version, system and model, and the
 * channel (series) it came through.
 */
public class ClientReq {
    private String clientId;
    private String clientVersion;
    private String clientSystem;
    private String clientModel;
    private String seriesId;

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
