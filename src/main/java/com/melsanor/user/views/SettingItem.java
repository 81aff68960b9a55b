package com.melsanor.user.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One row of a settings list: its title, tapped to open the setting.
 */
public class SettingItem extends AppCompatTextView {

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
