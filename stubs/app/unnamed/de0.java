package unnamed;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Stand-in for XPopup's SimpleCallback (not served), under the name the app calls it by: c is
 * onShow, f onDismiss.
 */
public class de0 {

    public void c(BasePopupView popupView) {
    }

    public void f(BasePopupView popupView) {
    }
}
