package unnamed;

/**
 * Hears the live state the player shows: 1 not begun, 2 live, 3 paused, 4 ended.
 */
public interface PlayerStateListener {

    void onStateChanged(int liveCode);
}
