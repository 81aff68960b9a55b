/*
 * Builds the "more" popup as a vertical list of tappable rows: one row normally, and a second when
 * the course is live. A tap closes the popup and then runs the listener for that row, so each
 * offered row's listener must be set before showing it.
 */
package com.melsanor.live.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;

import kotlin.jvm.functions.Function0;

/**
 * The "more" popup: background play, and in a live the course evaluation.
 */
public class LiveBottomPopWindow extends BasePopupView {

    private Function0<Void> backgroundPlayListener;
    private Function0<Void> courseEvaluationListener;

    public LiveBottomPopWindow(Context context, boolean living, int safeInsetLeft) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        list.setPadding(safeInsetLeft, 0, 0, 0);
        addView(list);
        // living gives two rows; otherwise the loop runs once and only background play is offered.
        for (int i = 0; i < (living ? 2 : 1); i++) {
            TextView entry = new TextView(context);
            entry.setText(i == 0 ? "后台播放" : "课程评价");
            entry.setPadding(40, 24, 40, 24);
            // The row is told apart by identity with the list's first child, not by the loop
            // index.
            entry.setOnClickListener(v -> {
                dismiss();
                (v == list.getChildAt(0) ? backgroundPlayListener : courseEvaluationListener).invoke();
            });
            list.addView(entry);
        }
    }

    public void setBackgroundPlayListener(Function0<Void> listener) {
        backgroundPlayListener = listener;
    }

    public void setCourseEvaluationListener(Function0<Void> listener) {
        courseEvaluationListener = listener;
    }
}
