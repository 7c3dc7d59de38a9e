/*
 * Converts a dp length to whole pixels by multiplying by the screen density and rounding half up.
 */
package com.mobile.cloudcubic.home.board.widget;

import android.content.Context;

/**
 * 看板图表的尺寸换算
 */
public class MyUtils {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 3dp at density 1.5 gives 4.5 + 0.5 = 5 pixels.
        return (int) (dpValue * scale + 0.5f);
    }
}
