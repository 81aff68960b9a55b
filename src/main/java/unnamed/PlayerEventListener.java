package unnamed;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Hears the replay player: prepared, completed, buffering.
 */
public class PlayerEventListener {

    public void onPrepared(IMediaPlayer player) {
    }

    public void onCompletion(IMediaPlayer player) {
    }

    public void onVideoBufferingStart() {
    }

    public void onVideoBufferingEnd() {
    }
}
