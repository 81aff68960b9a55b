package com.melsanor.live;

import android.content.Context;
import android.widget.Button;

/**
 * The replay's play/pause button. A tap asks for play (1) or pause (2); setState shows a state
 * without asking.
 */
public class LiveReplayButton extends Button {

    public interface OnStateChangedListener {
        void onStateChanged(int playState);
    }

    OnStateChangedListener listener;
    private int state;

    public LiveReplayButton(Context context) {
        super(context);
        setState(1);
        setOnClickListener(v -> {
            setState(state == 1 ? 2 : 1);
            listener.onStateChanged(state);
        });
    }

    public void setState(int state) {
        this.state = state;
        setText(state == 1 ? "暂停" : "播放");
    }
}
