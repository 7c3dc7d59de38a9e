/*
 * Draws a circular progress ring: a full grey circle, then a blue arc from the top whose sweep is
 * progress/max of 360 degrees. setProgress clamps the value to 0..max and calls postInvalidate,
 * which may be called off the UI thread, and onDraw reads the same fields.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 不显示数字的圆环进度条：灰色底环上按进度画出蓝色圆弧
 */
public class NoNumberRoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int max = 100;
    private int progress;
    private float roundWidth;

    public NoNumberRoundProgressBar(Context context) {
        this(context, null);
    }

    public NoNumberRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoNumberRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The stroke is 3dp in pixels, and onDraw insets the radius by half of it so the stroke
        // stays inside the view.
        roundWidth = 3 * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(roundWidth);
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * The current progress is not re-clamped or redrawn here; the new max takes effect at the next
     * setProgress or draw.
     */
    public synchronized void setMax(int max) {
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        // With max 100, setProgress(130) stores 100 and setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    /**
     * 小数进度（如百分比42.5），按四舍五入取整
     */
    public synchronized void setProgress(float progress) {
        // Math.round rounds halves up: 42.5 becomes 43, 42.4 becomes 42.
        setProgress(Math.round(progress));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits the smaller side, so in a non-square view it is centred with empty space
        // along the longer axis.
        float centre = Math.min(getWidth(), getHeight()) / 2f;
        float radius = centre - roundWidth / 2;
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        mPaint.setColor(Color.parseColor("#2F7CF6"));
        mOval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        // With max <= 0 only the grey ring is drawn, which keeps the sweep from becoming infinite
        // or NaN.
        if (max > 0) {
            // -90 degrees is the top of the circle; progress 25 of 100 sweeps 90 degrees
            // clockwise.
            canvas.drawArc(mOval, -90, 360f * progress / max, false, mPaint);
        }
    }
}
