package com.mob.pushsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MobPush (not served). The push service's part is played by a run: it hands a
 * notification that the user opened to openNotification, which tells every receiver.
 */
public class MobPush {

    private static final List<MobPushReceiver> RECEIVERS = new ArrayList<>();
    private static Context context;

    public static void init(Context context) {
        MobPush.context = context.getApplicationContext();
        RECEIVERS.clear();
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
        RECEIVERS.add(receiver);
    }

    public static void removePushReceiver(MobPushReceiver receiver) {
        RECEIVERS.remove(receiver);
    }

    public static void openNotification(MobPushNotifyMessage message) {
        for (MobPushReceiver receiver : new ArrayList<>(RECEIVERS)) {
            receiver.onNotifyMessageOpenedReceive(context, message);
        }
    }
}
