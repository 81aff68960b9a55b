package com.melsanor.melsanor_live_sdk.websocket.packet.im;

/**
 * Stand-in for the live SDK's IM packet (not served): the answer to a sent chat message, whose
 * DataBean is the message.
 */
public class ImLiveSendMsgRes {

    public static class DataBean {
    }
}
