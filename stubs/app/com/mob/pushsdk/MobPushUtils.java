package com.mob.pushsdk;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for MobPush's utilities (not served): the push payload a launch intent carries is a
 * JSON array in its extra "pushData".
 */
public class MobPushUtils {

    public static JSONArray parseMainPluginPushIntent(Intent intent) {
        String payload = intent == null ? null : intent.getStringExtra("pushData");
        if (payload == null) {
            return null;
        }
        try {
            return new JSONArray(payload);
        } catch (JSONException e) {
            return null;
        }
    }
}
