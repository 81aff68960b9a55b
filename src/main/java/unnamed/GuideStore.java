/*
 * Reads and writes two booleans, "more" and "replay", in the application's private "live_guide"
 * preferences; each is false until set. Writes use apply, so the new value is visible at once
 * while the disk write happens later.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.melsanor.commonlib.base.BaseApplication;

/**
 * The live page's "guide already shown" flags, kept in SharedPreferences.
 */
public class GuideStore {

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences("live_guide", Context.MODE_PRIVATE);
    }

    public static boolean isMoreGuideShown() {
        return prefs().getBoolean("more", false);
    }

    public static void setMoreGuideShown(boolean shown) {
        prefs().edit().putBoolean("more", shown).apply();
    }

    public static boolean isReplayGuideShown() {
        return prefs().getBoolean("replay", false);
    }

    public static void setReplayGuideShown(boolean shown) {
        prefs().edit().putBoolean("replay", shown).apply();
    }
}
