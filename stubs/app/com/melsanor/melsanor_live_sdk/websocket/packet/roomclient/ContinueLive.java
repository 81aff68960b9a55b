package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

/** Stand-in for a live SDK packet (not served): the teacher continued the live. */
public class ContinueLive {
}
