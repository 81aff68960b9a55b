package unnamed;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Stand-in for XPopup (not served) as the app names it; a is its Builder (d: attach at, p: the
 * callback, a: the popup). Popups show above their view; the other options are not modelled.
 */
public class fd0 {

    public static class a {
        private View atView;
        private de0 callback;

        public a(Context context) {
        }

        public void m(sd0 animation) {
        }

        public void k(boolean value) {
        }

        public void n(td0 position) {
        }

        public void d(View view) {
            atView = view;
        }

        public void h(Boolean value) {
        }

        public void p(de0 callback) {
            this.callback = callback;
        }

        public BasePopupView a(BasePopupView popup) {
            popup.atView = atView;
            popup.callback = callback;
            return popup;
        }
    }
}
