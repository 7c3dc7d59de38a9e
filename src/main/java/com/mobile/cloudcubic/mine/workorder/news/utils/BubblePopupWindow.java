/*
 * Popup that wraps one caller-supplied view in a rounded, translucent dark box and places it above
 * or below an anchor view. The constructor builds the box once, setBubbleView swaps its content,
 * and show measures the box to work out screen coordinates, so content should be set before show
 * is called.
 */
package com.mobile.cloudcubic.mine.workorder.news.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * 气泡提示：把给定的 View 包在圆角气泡里，显示在锚点 View 的上方（Gravity.TOP）或下方（Gravity.BOTTOM），
 * bias 为水平偏移占锚点宽度的比例；点外部消失
 */
public class BubblePopupWindow extends PopupWindow {

    private Context context;
    private FrameLayout bubbleLayout;

    public BubblePopupWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Setting a background lets outside taps dismiss the popup on older Android versions; it
        // is transparent so only the bubble itself is visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bubbleLayout = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(dp(6));
        bubbleLayout.setBackground(background);
        int padding = dp(8);
        bubbleLayout.setPadding(padding, padding, padding, padding);
        setContentView(bubbleLayout);
    }

    private int dp(float value) {
        // Converts dp to pixels with rounding; at density 3, dp(6) is 18 px and dp(8) is 24 px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setBubbleView(View view) {
        bubbleLayout.removeAllViews();
        // A view can have only one parent, and addView throws if the view is still attached
        // elsewhere.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        bubbleLayout.addView(view);
    }

    /**
     * 在 parent 的 gravity 方向显示
     */
    public void show(View parent, int gravity, float bias) {
        if (parent == null) return;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The popup is not shown yet, so the box is measured by hand, with the screen width as its
        // upper bound.
        bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = bubbleLayout.getMeasuredWidth();
        int height = bubbleLayout.getMeasuredHeight();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Example: an anchor at x=100 that is 200 wide, with bias 0.5, gives x=200; a 300-wide
        // bubble on a 480-wide screen would overflow (500 > 480), so x becomes 180.
        int x = location[0] + (int) (parent.getWidth() * bias);
        if (x + width > screenWidth) x = Math.max(0, screenWidth - width);
        int y;
        // Any gravity other than TOP places the bubble below the anchor.
        if (gravity == Gravity.TOP) {
            y = location[1] - height;
        } else {
            y = location[1] + parent.getHeight();
        }
        // NO_GRAVITY makes x and y absolute screen coordinates, matching getLocationOnScreen.
        showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }
}
