/*
 * Builds the player's bottom bar in code. It holds the controls of both modes and shows one set
 * through setStyleForLiving. Listeners are attached through setters that wrap each control, so the
 * page reaches no control directly except the input. An ACTION_DOWN anywhere in the bar starts the
 * coordinator, which the page must set before the first touch.
 */
package com.melsanor.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.AnimSetCoordinator;
import unnamed.GuideStore;
import unnamed.SpeedEntry;

/**
 * The bottom bar. Live: the chat input, send, and more with its tip. Replay: play/pause, the seek
 * bar, the speed, and more. A touch restarts the bars' cycle.
 */
public class LiveBottomSheet extends LinearLayout {

    public interface OnSendListener {
        void onSend(String message);
    }

    public interface OnSeekBarChangedListener {
        void onStartSeek();

        void onStopSeek(int progress);
    }

    private final LiveReplayButton play;
    private final SeekBar seek;
    private final TextView input;
    private final Button send;
    private final Button speed;
    private final TextView moreTip;
    private final Button more;
    private AnimSetCoordinator coordinator;

    public LiveBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99FFFFFF);
        play = new LiveReplayButton(context);
        addView(play);
        seek = new SeekBar(context);
        // Zero width with weight 1 lets the seek bar take the space the fixed controls leave. The
        // input gets the same layout, and only one of the two is shown per mode, so it fills the
        // row alone.
        addView(seek, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        input = new TextView(context);
        input.setHint("说点什么…");
        input.setBackgroundResource(R.drawable.shape_live_input);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        send = button(this, "发送");
        speed = button(this, "1.0X");
        moreTip = new TextView(context);
        moreTip.setText("更多功能在这里");
        addView(moreTip);
        more = button(this, "更多");
    }

    /**
     * Package-level helper that adds a text button to the end of any bar. The side panel uses it
     * for its speed buttons.
     */
    static Button button(LinearLayout bar, String text) {
        Button button = new Button(bar.getContext());
        button.setText(text);
        bar.addView(button);
        return button;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            coordinator.start();
        }
        // Returning false never takes the gesture, so the children still receive it after the
        // coordinator restarts.
        return false;
    }

    public void setAnimSetCoordinatorCallback(AnimSetCoordinator coordinator) {
        this.coordinator = coordinator;
    }

    public TextView getInputLayout() {
        return input;
    }

    public void setStyleForLiving(boolean living) {
        int live = living ? VISIBLE : GONE;
        int replay = living ? GONE : VISIBLE;
        play.setVisibility(replay);
        seek.setVisibility(replay);
        speed.setVisibility(replay);
        input.setVisibility(live);
        send.setVisibility(live);
        // More stays visible in both modes. Its tip shows only while living, and only until
        // GuideStore reports the guide as shown.
        moreTip.setVisibility(living && !GuideStore.isMoreGuideShown() ? VISIBLE : GONE);
    }

    public void setSpeedEntry(SpeedEntry entry) {
        speed.setText(entry.getName());
    }

    public void setReplayState(int state) {
        play.setState(state);
    }

    public void setReplayTime(long duration) {
        // The duration becomes the seek bar's maximum, so progress values must use the same unit.
        seek.setMax((int) duration);
    }

    public void setReplayProgress(int progress) {
        seek.setProgress(progress);
    }

    public void setOnInputClickListener(OnClickListener listener) {
        input.setOnClickListener(listener);
    }

    public void setOnSendListener(OnSendListener listener) {
        // The input's current text, possibly empty, goes to the listener; the input itself is left
        // as it is.
        send.setOnClickListener(v -> listener.onSend(input.getText().toString()));
    }

    public void setOnMoreClickListener(OnClickListener listener) {
        more.setOnClickListener(listener);
    }

    public void hideMoreTip() {
        moreTip.setVisibility(GONE);
    }

    public void updateMoreState(boolean living, boolean open) {
        // The label depends only on open.
        more.setText(open ? "收起" : "更多");
    }

    public void setOnStateChangedListener(LiveReplayButton.OnStateChangedListener listener) {
        // Writes the button's package-private field directly; the button calls it on each tap.
        play.listener = listener;
    }

    public void setOnSeekBarChangedListener(OnSeekBarChangedListener listener) {
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartSeek();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the start and end of a drag reach the listener, the end carrying the final
                // progress. Moves in between are ignored.
                listener.onStopSeek(seekBar.getProgress());
            }
        });
    }

    public void setOnSpeedClickedListener(OnClickListener listener) {
        speed.setOnClickListener(listener);
    }
}
