/*
 * Adds a centered text view to an activity's decor view and removes it on hide.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The app's one loading overlay: shown over an activity until hidden.
 */
public class PlaybackHelper {

    /**
     * Static, so one overlay is tracked across all activities.
     */
    private static View loading;

    public static void showLoading(Activity activity) {
        // Removes any earlier overlay first, since the single field can track only one view.
        hideLoading();
        TextView view = new TextView(activity);
        view.setText("加载中…");
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loading = view;
    }

    public static void hideLoading() {
        if (loading != null) {
            ((ViewGroup) loading.getParent()).removeView(loading);
            // Cleared so that a repeated hideLoading does nothing.
            loading = null;
        }
    }
}
