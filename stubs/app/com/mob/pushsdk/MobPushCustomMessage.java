package com.mob.pushsdk;

/**
 * Stand-in for MobPush's custom message (not served): its content.
 */
public class MobPushCustomMessage {

    private final String content;

    public MobPushCustomMessage(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "MobPushCustomMessage{content=" + content + "}";
    }
}
