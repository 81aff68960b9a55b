package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

/** Stand-in for a live SDK packet (not served): the teacher began the live. */
public class BeginLive {
}
