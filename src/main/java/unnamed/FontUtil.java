/*
 * Loads a font resource by id as a Typeface through the AndroidX ResourcesCompat helper.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

public class FontUtil {

    public static Typeface getTypeface(Context context, int fontRes) {
        return ResourcesCompat.getFont(context, fontRes);
    }
}
