/*
 * Scales dp by the display density and rounds: 10 dp at density 2.75 gives 28.
 */
package unnamed;

import android.content.Context;

/**
 * dp to px conversion.
 */
public class DpUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
