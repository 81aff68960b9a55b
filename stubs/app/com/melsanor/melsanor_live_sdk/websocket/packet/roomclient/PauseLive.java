package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

/** Stand-in for a live SDK packet (not served): the teacher paused the live. */
public class PauseLive {
}
