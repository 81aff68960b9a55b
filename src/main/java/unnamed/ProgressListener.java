package unnamed;

/**
 * Hears the replay's progress each second.
 */
public interface ProgressListener {

    void onProgress(long currentPosition, long totalDuration);
}
