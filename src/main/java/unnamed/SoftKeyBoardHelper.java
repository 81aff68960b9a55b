/*
 * attach installs an insets listener on the decor view; each insets pass compares the keyboard's
 * bottom inset with the last height reported and reports only changes. detach removes the
 * listener.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Watches the soft keyboard of a page through its window's insets: the listener hears when the
 * keyboard shows, with its height, and when it hides.
 */
public class SoftKeyBoardHelper {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private final View decorView;
    private OnSoftKeyBoardChangeListener listener;
    /**
     * Last reported height, starting at 0, so a first pass with the keyboard hidden reports
     * nothing.
     */
    private int keyboardHeight;

    public SoftKeyBoardHelper(Activity activity) {
        decorView = activity.getWindow().getDecorView();
    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    public void attach() {
        ViewCompat.setOnApplyWindowInsetsListener(decorView, (view, insets) -> {
            int height = insets.isVisible(WindowInsetsCompat.Type.ime())
                    ? insets.getInsets(WindowInsetsCompat.Type.ime()).bottom : 0;
            // While no listener is set the height is not recorded, so the first pass after setting
            // one reports the current state.
            if (height != keyboardHeight && listener != null) {
                keyboardHeight = height;
                if (height > 0) {
                    listener.keyBoardShow(height);
                } else {
                    listener.keyBoardHide(height);
                }
            }
            // Hands the insets on to the default handling so the decor view still applies them.
            return ViewCompat.onApplyWindowInsets(view, insets);
        });
    }

    public void detach() {
        ViewCompat.setOnApplyWindowInsetsListener(decorView, null);
    }
}
