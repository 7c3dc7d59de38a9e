package com.mobile.cloudcubic.home;

import android.content.Context;

/**
 * 尺寸换算工具
 */
public class DataTools {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
