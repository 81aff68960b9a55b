/*
 * Lazily created singleton; init must run before the members that touch the room, since pause,
 * resume and the listener setters use it without a null check. init reads the saved
 * background-play flag and joins a room, passing config.isLiving(). The listener setters write
 * straight into the room's fields, replacing any earlier listener.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melsanor.commonlib.data.live.LiveConfigData;
import com.melsanor.melsanor_live_sdk.LiveRoom;

/**
 * The app's way into the live SDK: joins the config's room on the PPT and video containers, hands
 * out its player and hands the page's listeners to it. Background play is kept in
 * SharedPreferences. release() leaves the room and starts over.
 */
public class LivePlayerManager {

    private static LivePlayerManager instance;

    private LiveRoom room;
    private boolean backgroundPlay;
    /**
     * Set only when pausePlay itself paused a playing room, so resumePlay restarts only playback
     * this manager stopped.
     */
    private boolean pausedByHost;

    public static LivePlayerManager getInstance() {
        if (instance == null) {
            instance = new LivePlayerManager();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("live_player", Context.MODE_PRIVATE);
    }

    public void init(Context context, ViewGroup pptContainer, FrameLayout videoContainer, LiveConfigData config) {
        // Read again on each init, so a value saved before release carries over to the next
        // manager.
        backgroundPlay = prefs(context).getBoolean("background_play", false);
        room = LiveRoom.join(config.isLiving(), pptContainer, videoContainer);
    }

    public LiveRoom getPlayer() {
        return room;
    }

    public void setBackgroundPlay(Context context, boolean enable) {
        backgroundPlay = enable;
        // Kept in memory and saved together, so isBackgroundPlay needs no preferences read.
        prefs(context).edit().putBoolean("background_play", enable).apply();
    }

    public boolean isBackgroundPlay() {
        return backgroundPlay;
    }

    public void release() {
        if (room != null) {
            room.leave();
        }
        // Dropping the singleton is what starts over: this object keeps its fields, but the next
        // getInstance builds a new one.
        instance = null;
    }

    /** Only playback follows the page. */
    public void onHostResume() {
    }

    public void onHostStop() {
    }

    public void resumePlay() {
        if (pausedByHost) {
            pausedByHost = false;
            room.start();
        }
    }

    /**
     * Only a playing room is paused; if it was already paused, pausedByHost stays as it was.
     */
    public void pausePlay() {
        if (room.isPlaying()) {
            room.pause();
            pausedByHost = true;
        }
    }

    public void setPlayerStateListener(PlayerStateListener listener) {
        room.stateListener = listener;
    }

    public void setPromoteListener(PromoteListener listener) {
        room.promoteListener = listener;
    }

    public void setChatMessageListener(ChatMessageListener listener) {
        room.chatListener = listener;
    }

    public void setLiveStatusListener(LiveStatusListener listener) {
        room.statusListener = listener;
    }

    public void setPlayerEventListener(PlayerEventListener listener) {
        room.eventListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        room.progressListener = listener;
    }

    public void setLiveErrorListener(LiveErrorListener listener) {
        room.errorListener = listener;
    }
}
