/*
 * Turns each broadcast it receives into one listener call, chosen by what
 * NetworkUtils.isNetworkConnected reports at that moment.
 */
package com.melsanor.commonlib.utils.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.LiveEventInfo;
import unnamed.NetworkUtils;

/**
 * Tells its listener, on each connectivity broadcast, whether the device is online.
 */
public class NetStateReceiver extends BroadcastReceiver {

    public interface NetStateListener {
        void onNetConnected(LiveEventInfo liveEventInfo);

        void onNetDisconnected();
    }

    private final NetStateListener listener;

    public NetStateReceiver(NetStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkConnected(context)) {
            // Each connected broadcast creates a new LiveEventInfo. Repeated broadcasts while
            // online call onNetConnected again, since nothing records the previous state.
            listener.onNetConnected(new LiveEventInfo());
        } else {
            listener.onNetDisconnected();
        }
    }
}
