package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.de0;

/**
 * Stand-in for XPopup's popup view (not served). L() shows its first child over the activity
 * above the view it is attached at; a tap outside or dismiss() takes it away.
 */
public class BasePopupView extends FrameLayout {

    public View atView;
    public de0 callback;

    public BasePopupView(Context context) {
        super(context);
        setOnClickListener(v -> dismiss());
    }

    /** show() */
    public BasePopupView L() {
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        int[] at = new int[2];
        atView.getLocationInWindow(at);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);
        params.leftMargin = at[0];
        params.bottomMargin = decor.getHeight() - at[1];
        View content = getChildAt(0);
        content.setClickable(true);
        content.setLayoutParams(params);
        decor.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        callback.c(this);
        return this;
    }

    public void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        callback.f(this);
    }
}
