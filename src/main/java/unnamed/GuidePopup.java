/*
 * Inflates a layout into the activity's decor view as an overlay and removes it again on dismiss.
 * build() wires the dismiss handlers and adds the view at once, so building is showing. The popup
 * holds the view until dismissed, and handleBackPressed lets the page's back handling close it
 * first. Each dismiss ends by calling the dismiss listener.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.functions.Function0;

/**
 * A guide over a page, shown by build(). Its action view, a tap outside when cancelable, or back
 * dismisses it. It shows whenever built (the page keeps its own once-only flag): label and
 * always-show change nothing.
 */
public class GuidePopup {

    private View view;
    /**
     * Invoked on every dismiss without a null check, so it must be set before the popup can be
     * dismissed.
     */
    private Function0<Void> onDismissListener;

    public void setOnDismissListener(Function0<Void> listener) {
        onDismissListener = listener;
    }

    public boolean handleBackPressed() {
        // Back is consumed only while the overlay is shown; once dismissed the view is null and
        // back goes on to the page.
        if (view == null) {
            return false;
        }
        dismiss();
        return true;
    }

    private void dismiss() {
        ((ViewGroup) view.getParent()).removeView(view);
        // Clearing the view marks the popup as gone, so a later back press returns false.
        view = null;
        onDismissListener.invoke();
    }

    public static class Builder {
        private final Activity activity;
        private boolean outsideCancelable;
        private int layoutRes;
        private int actionViewId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public void setLabel(String label) {
        }

        public void setAlwaysShow(boolean alwaysShow) {
        }

        public void setOutsideCancelable(boolean outsideCancelable) {
            this.outsideCancelable = outsideCancelable;
        }

        public void setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public void setActionViewId(int actionViewId) {
            this.actionViewId = actionViewId;
        }

        public GuidePopup build() {
            GuidePopup popup = new GuidePopup();
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            // Inflated against the decor for its layout params but not attached; the addView below
            // attaches it.
            popup.view = LayoutInflater.from(activity).inflate(layoutRes, decor, false);
            popup.view.findViewById(actionViewId).setOnClickListener(v -> popup.dismiss());
            if (outsideCancelable) {
                // With outside cancel on, a tap on the root view that no child takes also
                // dismisses.
                popup.view.setOnClickListener(v -> popup.dismiss());
            }
            decor.addView(popup.view);
            return popup;
        }
    }
}
