/*
 * Top bar of the live screen: back, title, switch and settings controls in a row, with click
 * handlers set from outside. A touch landing anywhere on the bar restarts the AnimSetCoordinator's
 * show-and-hide cycle, so that coordinator must be set before the first touch.
 */
package com.melsanor.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AnimSetCoordinator;

/**
 * The top bar: back, the title, the layout switch and the settings. A touch restarts the bars' cycle.
 */
public class LiveTopSheet extends LinearLayout {

    /**
     * Field initializers run after super() and before the constructor body, so back is built
     * before the title is added, and change and setting after it.
     */
    private final Button back = LiveBottomSheet.button(this, "返回");
    private final TextView title = new TextView(getContext());
    private final Button change;
    private final Button setting;
    private AnimSetCoordinator coordinator;

    public LiveTopSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99FFFFFF);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        change = LiveBottomSheet.button(this, "切换");
        setting = LiveBottomSheet.button(this, "设置");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            coordinator.start();
        }
        // Returning false only watches the touch; the buttons below still receive it and their
        // clicks.
        return false;
    }

    public void setAnimSetCoordinatorCallback(AnimSetCoordinator coordinator) {
        this.coordinator = coordinator;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setOnBackListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setOnSettingListener(OnClickListener listener) {
        setting.setOnClickListener(listener);
    }

    public void setOnChangeListener(OnClickListener listener) {
        change.setOnClickListener(listener);
    }
}
