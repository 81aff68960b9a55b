/*
 * Shows a one-line promotion summary, hidden until showPromote is called; a tap sets the view
 * model's promoteLiveData to true. The summary line is kept so showPromoteDetail can list every
 * promoted title beneath it.
 */
package com.melsanor.live.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melsanor.live.LiveViewModel;

import java.util.List;

import unnamed.PromoteItem;

/**
 * The promotion: a line naming the courses; a tap asks the view model for the detail.
 */
public class LivePromoteView extends TextView {

    private LiveViewModel liveViewModel;
    private String line;

    public LivePromoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xCCFFFFFF);
        setVisibility(GONE);
        setOnClickListener(v -> liveViewModel.promoteLiveData.setValue(true));
    }

    public void setLiveViewModel(LiveViewModel liveViewModel) {
        this.liveViewModel = liveViewModel;
    }

    public void showPromote(Context context, List<PromoteItem> items) {
        // Needs a non-empty list; for three items it reads "推荐课程：A 等3门", and for one just
        // "推荐课程：A".
        line = "推荐课程：" + items.get(0).getTitle() + (items.size() > 1 ? " 等" + items.size() + "门" : "");
        setText(line);
        setVisibility(VISIBLE);
    }

    public void showPromoteDetail() {
        // Requires showPromote to have run first, so that line is set.
        StringBuilder text = new StringBuilder(line);
        for (PromoteItem item : liveViewModel.getPromoteList()) {
            text.append("\n").append(item.getTitle());
        }
        setText(text);
    }

    public void hidePromote() {
        setVisibility(GONE);
    }
}
