/*
 * Footer row for a list that shows either a "view more" hint or a spinner with loading text. The
 * constructor builds both child views in code and starts in the normal state, and setState
 * switches between the two.
 */
package com.mobile.cloudcubic.information.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部"加载更多"：普通、加载中两种状态
 */
public class XListViewFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    /**
     * setState only tests for this value, so any other number, including 1, shows the normal
     * state.
     */
    public static final int STATE_LOADING = 2;

    private ProgressBar mProgressBar;
    private TextView mHintView;

    public XListViewFooter(Context context) {
        this(context, null);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // 12dp converted to pixels: at density 2.0 this is 24px, and the hint text gets half of it
        // (12px) as left padding.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(context);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        addView(mProgressBar, new LayoutParams(size, size));
        mHintView = new TextView(context);
        mHintView.setTextColor(Color.parseColor("#999999"));
        mHintView.setPadding(padding / 2, 0, 0, 0);
        addView(mHintView);
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        mProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mHintView.setText(state == STATE_LOADING ? "正在加载..." : "查看更多");
    }
}
