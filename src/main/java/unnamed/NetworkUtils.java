/*
 * Answers whether the active network is connected, and registers or removes a connectivity
 * receiver on the application context, so it does not depend on any one page.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.melsanor.commonlib.base.BaseApplication;
import com.melsanor.commonlib.utils.net.NetStateReceiver;

/**
 * Whether the device is online, and connectivity changes told to the registered listener.
 */
public class NetworkUtils {

    private static NetStateReceiver receiver;

    /**
     * No active network, as with every radio off, counts as offline.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void register(NetStateReceiver.NetStateListener listener) {
        // Each call replaces the stored receiver; it is registered as not exported, so other apps
        // cannot send it broadcasts.
        receiver = new NetStateReceiver(listener);
        ContextCompat.registerReceiver(BaseApplication.getInstance(), receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The listener argument is not used: the receiver register stored last is removed, and a
     * repeat call does nothing since the field is cleared.
     */
    public static void unregister(NetStateReceiver.NetStateListener listener) {
        if (receiver != null) {
            BaseApplication.getInstance().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
