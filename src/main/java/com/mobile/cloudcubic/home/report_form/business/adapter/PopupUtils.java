/*
 * Computes the screen position of a popup's top-left corner so it opens beside a touch point
 * without running off the screen. The content view is measured at its natural size and placed
 * below and to the right of the point. If the space to the screen edge is too small, it flips
 * above or to the left, and negative results are clamped to zero.
 */
package com.mobile.cloudcubic.home.report_form.business.adapter;

import android.view.View;

/**
 * 弹窗位置计算
 */
public class PopupUtils {

    /**
     * 计算弹窗显示位置：以触摸点 (x, y)（屏幕坐标）为基准，空间不够时向左/向上显示，保证弹窗在屏幕内。
     * 触摸点为 0 时以锚点 View 的位置为基准。
     *
     * @param anchorView  锚点 View
     * @param contentView 弹窗内容 View
     * @param x           触摸点屏幕横坐标
     * @param y           触摸点屏幕纵坐标
     * @return 弹窗左上角的屏幕坐标 {x, y}
     */
    public static int[] calculatePopWindowPos(final View anchorView, final View contentView, int x, int y) {
        final int[] windowPos = new int[2];
        final int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        // (0,0) means no touch point was given, so the anchor's bottom-center is used instead.
        if (x == 0 && y == 0) {
            x = anchorLoc[0] + anchorView.getWidth() / 2;
            y = anchorLoc[1] + anchorView.getHeight();
        }
        final int screenHeight = anchorView.getResources().getDisplayMetrics().heightPixels;
        final int screenWidth = anchorView.getResources().getDisplayMetrics().widthPixels;
        // Measuring with UNSPECIFIED gives the content's natural size before the popup is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 下方空间不够时显示在触摸点上方
        final boolean isNeedShowUp = (screenHeight - y < windowHeight);
        windowPos[1] = isNeedShowUp ? y - windowHeight : y;
        // 右边空间不够时显示在触摸点左边
        windowPos[0] = (screenWidth - x < windowWidth) ? x - windowWidth : x;
        // Flipping can still overshoot the edge. For example, a 300px-wide window at x=100 on a
        // 360px screen has only 260px of room, flips to -200, and is clamped to 0.
        if (windowPos[0] < 0) windowPos[0] = 0;
        if (windowPos[1] < 0) windowPos[1] = 0;
        return windowPos;
    }
}
