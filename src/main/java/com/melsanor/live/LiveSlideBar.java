/*
 * Builds a side panel pinned to the end edge, with sections shown in two modes. showSetting
 * reveals the speeds and, optionally, the background-play switch. showEvaluation rebuilds the
 * evaluation section from the server's data. Every user choice is reported through the one
 * OnSlideListener, which must be set before the panel is shown. A tap on the bar outside the panel
 * hides the bar.
 */
package com.melsanor.live;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melsanor.live.data.LiveEvaluationResp;
import com.melsanor.live.data.LiveEvaluationTagsResp;
import com.melsanor.live.data.SaveEvaluationBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.DpUtil;
import unnamed.LivePlayerManager;
import unnamed.SpeedEntry;

/**
 * The side panel: the speeds and background play (the setting part), or the course evaluation (the
 * user's own, or the form). A tap beside it closes it; the keyboard lifts its content.
 */
public class LiveSlideBar extends FrameLayout {

    public interface OnSlideListener {
        void onSpeedChanged(SpeedEntry speedEntry);

        void onBackgroundPlayChanged(boolean isEnable);

        void onEvaluationSave(SaveEvaluationBean save);

        void onValueChanged(float playbackSpeed);
    }

    /**
     * Mirrors whether show last made the bar visible; callers read it directly.
     */
    public boolean showing;
    private final LinearLayout panel;
    private final LinearLayout speeds;
    private final CheckBox backgroundPlay;
    private final LinearLayout evaluation;
    private OnSlideListener listener;

    public LiveSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setOnClickListener(v -> show(false));
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Being clickable, the panel consumes taps itself, so they never reach the bar's close
        // listener.
        panel.setClickable(true);
        // The width is 260 dp converted to pixels, at full height; gravity END pins the panel to
        // the end side.
        addView(panel, new LayoutParams(DpUtil.dpToPx(context, 260), LayoutParams.MATCH_PARENT, Gravity.END));
        speeds = new LinearLayout(context);
        panel.addView(speeds);
        for (float speed : new float[] {0.75f, 1f, 1.25f, 1.5f, 2f}) {
            // The label is the float's own text plus X, so 0.75f becomes "0.75X" and 2f becomes
            // "2.0X".
            SpeedEntry entry = new SpeedEntry(speed, speed + "X");
            LiveBottomSheet.button(speeds, entry.getName()).setOnClickListener(v -> listener.onSpeedChanged(entry));
        }
        backgroundPlay = new CheckBox(context);
        backgroundPlay.setText("后台播放");
        backgroundPlay.setOnClickListener(v -> listener.onBackgroundPlayChanged(backgroundPlay.isChecked()));
        panel.addView(backgroundPlay);
        evaluation = new LinearLayout(context);
        evaluation.setOrientation(LinearLayout.VERTICAL);
        panel.addView(evaluation);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    public void showSetting(boolean setting) {
        speeds.setVisibility(VISIBLE);
        // The check state is read from the player manager on each call, so it reflects changes
        // made elsewhere.
        backgroundPlay.setChecked(LivePlayerManager.getInstance().isBackgroundPlay());
        backgroundPlay.setVisibility(setting ? VISIBLE : GONE);
        evaluation.setVisibility(GONE);
        show(true);
    }

    public void showEvaluation(LiveEvaluationResp resp, LiveEvaluationTagsResp tags) {
        speeds.setVisibility(GONE);
        backgroundPlay.setVisibility(GONE);
        // Clearing first keeps repeated calls from stacking old content.
        evaluation.removeAllViews();
        evaluation.setVisibility(VISIBLE);
        // A null response counts as no evaluation, so the form is shown.
        boolean has = resp != null && resp.isHasEvaluation();
        // Button extends TextView, so one variable holds either the read-only summary or the
        // submit button.
        TextView save = has ? new TextView(getContext()) : new Button(getContext());
        if (has) {
            save.setText("我的评价：" + resp.getScore() + "星 " + resp.getContent() + " " + resp.getTags());
        } else {
            List<CheckBox> boxes = new ArrayList<>();
            // In the form case tags must be non-null. One check box is added per tag, in the
            // server's order.
            for (String tag : tags.getTags()) {
                CheckBox box = new CheckBox(getContext());
                box.setText(tag);
                evaluation.addView(box);
                boxes.add(box);
            }
            RatingBar score = new RatingBar(getContext());
            score.setNumStars(5);
            // Step 1 keeps the rating whole, so the int cast on submit loses nothing: 4 stars
            // gives 4.
            score.setStepSize(1);
            evaluation.addView(score);
            EditText content = new EditText(getContext());
            content.setHint("说说这节课");
            evaluation.addView(content);
            save.setText("提交评价");
            save.setOnClickListener(v -> {
                // Picked tags keep display order; if none are checked, an empty list is sent.
                List<String> picked = new ArrayList<>();
                for (CheckBox box : boxes) {
                    if (box.isChecked()) {
                        picked.add(box.getText().toString());
                    }
                }
                listener.onEvaluationSave(new SaveEvaluationBean((int) score.getRating(), content.getText().toString(), picked));
            });
        }
        evaluation.addView(save);
        show(true);
    }

    public void setEvaluationVisible(boolean visible) {
        evaluation.setVisibility(visible ? VISIBLE : GONE);
        show(visible);
    }

    public void onKeyboardChanged(boolean shown, int height) {
        // The bottom padding equals the keyboard height, for example 600 px, which lifts the
        // panel's content above the keyboard. Hiding the keyboard resets it to zero.
        panel.setPadding(0, 0, 0, shown ? height : 0);
    }

    private void show(boolean show) {
        showing = show;
        setVisibility(show ? VISIBLE : GONE);
    }
}
