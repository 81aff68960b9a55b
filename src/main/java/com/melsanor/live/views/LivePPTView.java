/*
 * Stacks an empty container, which callers fill through getPPTContainer, under a centered white
 * text line. The text is added second, so it draws on top.
 */
package com.melsanor.live.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The PPT area: the SDK draws into its container; a line over it tells a paused or ended live.
 */
public class LivePPTView extends FrameLayout {

    private final FrameLayout container;
    private final TextView tips;

    public LivePPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        addView(container);
        tips = new TextView(context);
        tips.setTextColor(Color.WHITE);
        addView(tips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public FrameLayout getPPTContainer() {
        return container;
    }

    public void setLiveState(int state) {
        // State 3 shows the paused text, state 4 the ended text, and any other state clears the
        // line.
        setPptTips(state == 3 ? "直播暂停中" : state == 4 ? "直播已结束" : "");
    }

    public void setPptTips(String text) {
        tips.setText(text);
    }
}
