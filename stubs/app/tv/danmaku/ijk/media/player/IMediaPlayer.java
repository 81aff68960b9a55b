package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's player interface (not served): only what the app calls.
 */
public interface IMediaPlayer {

    long getDuration();
}
