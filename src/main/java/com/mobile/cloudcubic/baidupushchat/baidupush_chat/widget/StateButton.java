/*
 * Button that builds its own rounded background in code: grey when disabled, a darker blue while
 * pressed and a blue default, with white text.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 发送按钮：圆角背景，按下、不可用时换色
 */
public class StateButton extends AppCompatButton {

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        // Passing the appcompat buttonStyle keeps the normal button styling when the view is
        // inflated from XML.
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 4 dp converted to pixels: on a screen with density 3 the radius is 12 px.
        float radius = 4 * getResources().getDisplayMetrics().density;
        StateListDrawable background = new StateListDrawable();
        // A state list uses the first entry that matches, so the disabled entry wins even while
        // pressed, and the empty default state has to come last.
        background.addState(new int[]{-android.R.attr.state_enabled}, round(Color.parseColor("#BBBBBB"), radius));
        background.addState(new int[]{android.R.attr.state_pressed}, round(Color.parseColor("#1565C0"), radius));
        background.addState(new int[]{}, round(Color.parseColor("#1F79FF"), radius));
        setBackground(background);
        setTextColor(Color.WHITE);
    }

    private static GradientDrawable round(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
