package com.mobile.cloudcubic.home.report_form.business.widget_interface;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 给widget自定义标签的回调接口
 */
public interface CustomLabelCallback {
    //left, top是文字绘制的左上坐标。所以要绘制text的中心，需要top = baseLineY + (ascent+descent)/2
    public void drawText(Canvas canvas, Paint paint, float left, float top , int colorIndex);
}
