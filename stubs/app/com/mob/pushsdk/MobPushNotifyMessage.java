package com.mob.pushsdk;

import java.util.HashMap;

/**
 * Stand-in for MobPush's notification (not served): its title and its extras (null when it has
 * none).
 */
public class MobPushNotifyMessage {

    private final String title;
    private final HashMap<String, String> extrasMap;

    public MobPushNotifyMessage(String title, HashMap<String, String> extrasMap) {
        this.title = title;
        this.extrasMap = extrasMap;
    }

    public HashMap<String, String> getExtrasMap() {
        return extrasMap;
    }

    @Override
    public String toString() {
        return "MobPushNotifyMessage{title=" + title + ", extras=" + extrasMap + "}";
    }
}
