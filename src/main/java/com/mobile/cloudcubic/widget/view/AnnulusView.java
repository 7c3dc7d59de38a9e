/*
 * Draws a ring: a full circle in a track color, then a progress arc starting at the top and
 * sweeping clockwise by the stored fraction. setPercentage and setBorderWidth store a value and
 * invalidate, and onDraw reads both on every pass.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.cloudcubic.R;

/**
 * 圆环进度
 */
public class AnnulusView extends View {

    private Paint paint;
    private Context context;
    /**
     * Fraction of the ring to fill; 1 or more draws a complete ring, and 0 draws only the track.
     */
    private double percentage;


    public AnnulusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setStrokeWidth(40);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float border_width = paint.getStrokeWidth();
        paint.setColor(context.getResources().getColor(R.color.Blue_Btn_Tx_StareLight2));//绘制弧形的轨道
        // Inset by half the stroke width on each side, because a stroke is centered on its path
        // and would otherwise be clipped at the view's edges.
        RectF rectf = new RectF(border_width / 2, border_width / 2, getWidth() - border_width / 2,getHeight() - border_width / 2);
        canvas.drawArc(rectf, 0, 360, false, paint);
        paint.setColor(context.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
        if (0 != percentage) {//起始半圆角度的百分比
            // Example: width 440 and stroke 40 give 40 / 360 / π ≈ 0.035.
            double border_percent = border_width / (getWidth() - 2 * border_width) / Math.PI;
            if (percentage >= border_percent) {
                if (percentage >= 1f) {
                    paint.setStrokeCap(Paint.Cap.BUTT);
                    canvas.drawArc(rectf, 0,360, false, paint);
                } else {
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    // With round caps the sweep is shortened by border_percent; at 0.5 with the
                    // numbers above it is (0.5 − 0.035) × 360 ≈ 167°.
                    canvas.drawArc(rectf, -90, (float) ((percentage - border_percent) * 360), false, paint);
                }
            } else {//当百分比小于起始半圆角度的百分比
                paint.setStrokeCap(Paint.Cap.BUTT);
                // Fractions this small are drawn with flat ends and their full, unshortened sweep.
                canvas.drawArc(rectf, -90, (float) (percentage * 360), false, paint);
            }
        }
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
        invalidate();
    }

    public void setBorderWidth(float f) {
        paint.setStrokeWidth(f);
        invalidate();
    }
}
