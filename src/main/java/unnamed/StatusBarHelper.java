package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Lets the page draw under a transparent status bar.
 */
public class StatusBarHelper {

    public static void setTransparent(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
