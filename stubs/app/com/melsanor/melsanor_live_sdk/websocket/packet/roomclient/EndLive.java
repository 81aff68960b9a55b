package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

/** Stand-in for a live SDK packet (not served): the teacher ended the live. */
public class EndLive {
}
