package com.mob;

import android.content.Context;

/**
 * Stand-in for the Mob SDK's core (not served): it keeps the application context.
 */
public class MobSDK {

    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }
}
