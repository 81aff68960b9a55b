/*
 * Base class with empty callbacks for the room's status packets; a page overrides only those it
 * needs, and LivePlayerManager installs it in the room as its status listener.
 */
package unnamed;

import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.BeginLive;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.ContinueLive;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.EndLive;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PauseLive;

/**
 * Hears the live's status: not begun yet, begun, continued, paused, ended.
 */
public class LiveStatusListener {

    public void onLiveUnready() {
    }

    public void onBeginLive(BeginLive packet) {
    }

    public void onContinueLive(ContinueLive packet) {
    }

    public void onPauseLive(PauseLive packet) {
    }

    public void onEndLive(EndLive packet) {
    }
}
