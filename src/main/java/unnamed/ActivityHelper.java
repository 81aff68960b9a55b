package unnamed;

import android.app.Activity;

/**
 * Sets a page up the way the app's pages are: drawn under a transparent status bar.
 */
public class ActivityHelper {

    public static void setup(Activity activity) {
        StatusBarHelper.setTransparent(activity);
    }
}
