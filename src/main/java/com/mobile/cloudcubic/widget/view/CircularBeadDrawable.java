/*
 * A Drawable that fills its bounds with one color as a rounded rectangle. The color, alpha and
 * color filter all live on a single Paint, and each change redraws through invalidateSelf().
 */
package com.mobile.cloudcubic.widget.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 圆角纯色背景
 */
public class CircularBeadDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mRadius;

    /**
     * @param color  背景颜色
     * @param radius 圆角半径（像素）
     */
    public CircularBeadDrawable(int color, int radius) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mRadius = radius;
    }

    /** 更换背景颜色 */
    public void setRoundBg(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        mRect.set(getBounds());
        // The radius is capped at half the shorter side: radius 50 on 200x60 bounds draws 30,
        // which gives fully round ends.
        float radius = Math.min(mRadius, Math.min(mRect.width(), mRect.height()) / 2f);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
