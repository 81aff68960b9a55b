/*
 * Thin wrappers over android.util.Log: debug and info take the caller's tag, while error always
 * logs under the fixed Sophon tag.
 */
package unnamed;

import android.util.Log;

/**
 * The app's logger.
 */
public class AppLogger {

    private static final String TAG = "Sophon";

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
