/*
 * Builds a time picker in code: a row of cancel and confirm text buttons, then an hour
 * NumberPicker, a unit label and a minute NumberPicker. The confirm click reads both pickers and
 * passes the hour and the minute index to the listener, and cancel only notifies. Nothing is
 * reported until a button is clicked, and clicks do nothing while no listener is set.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 工时选择：左侧选小时(0-24)，右侧选整点或半小时（序号0为"0分"、1为"30分"），点确定回调onConfirm(小时, 分钟序号)
 */
public class SelectTimePicker extends LinearLayout {

    private NumberPicker mHourPicker;
    private NumberPicker mMinutePicker;
    private OnResultListener mListener;

    public SelectTimePicker(Context context) {
        super(context);
        init(context);
    }

    public SelectTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int dp(float value) {
        // dp to pixels with rounding: 44dp at density 3 gives 132.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        TextView cancel = newButton(context, "取消", Color.parseColor("#999999"));
        TextView confirm = newButton(context, "确定", Color.parseColor("#2F7CF6"));
        // Zero width with weight 1 splits the row evenly between the two buttons, each 44dp tall.
        buttons.addView(cancel, new LayoutParams(0, dp(44), 1));
        buttons.addView(confirm, new LayoutParams(0, dp(44), 1));
        addView(buttons, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        mHourPicker = new NumberPicker(context);
        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(24);
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard, so values are chosen by scrolling.
        mHourPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        mMinutePicker = new NumberPicker(context);
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(1);
        // Only the labels change; getValue still returns 0 or 1, and that index, not 0 or 30, is
        // what onConfirm receives.
        mMinutePicker.setDisplayedValues(new String[]{"0分", "30分"});
        mMinutePicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        pickers.addView(mHourPicker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView unit = new TextView(context);
        unit.setText("小时");
        pickers.addView(unit);
        pickers.addView(mMinutePicker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(pickers, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Values are read at click time, so the listener gets whatever the wheels show
                    // then.
                    mListener.onConfirm(mHourPicker.getValue(), mMinutePicker.getValue());
                }
            }
        });
    }

    private TextView newButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    public void setOnResultListener(OnResultListener listener) {
        mListener = listener;
    }

    public interface OnResultListener {
        void onConfirm(int hour, int minute);

        void onCancel();
    }
}
