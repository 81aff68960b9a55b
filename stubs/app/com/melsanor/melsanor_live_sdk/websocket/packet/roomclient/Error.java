package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

/**
 * Stand-in for the live SDK's room error packet (the maker's SDK, not served); code 2 means the
 * live is over.
 */
public class Error {
    private final int iCode;

    public Error(int iCode) {
        this.iCode = iCode;
    }

    public int getiCode() {
        return iCode;
    }
}
