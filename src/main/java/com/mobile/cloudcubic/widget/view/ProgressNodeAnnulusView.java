/*
 * Draws a ring whose grey track is filled clockwise from twelve o'clock in blue by the fraction
 * set through setPercentage, where 1 means complete. Both setters trigger a redraw.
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
 * 功能：分阶段进度圆形视图
 */

public class ProgressNodeAnnulusView extends View {

    private Paint paint;
    private Context context;
    private double percentage;

    public ProgressNodeAnnulusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the oval by half the stroke keeps the whole stroke inside the view's bounds.
        float paintSize = paint.getStrokeWidth();
        paint.setColor(context. getResources().getColor(R.color.purpose_line_color_e6));
        RectF oval = new RectF(paintSize / 2, paintSize / 2, getWidth() - paintSize / 2, getHeight() - paintSize / 2); //圆弧所在的矩形
        canvas.drawArc(oval, 0, 360, false, paint); //绘制圆圈

        paint.setColor(context. getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
        if (percentage != 0) {
            //算出圆角画笔的圆头所占的百分比，绘制时需要减去
            double notNeed = paintSize / (getWidth() - 2 * paintSize) / 3.141592653589793;
            if (percentage >= notNeed) {
                // At 1 or more, the full ring is drawn with flat ends.
                if (percentage >= 1) {//画完结束就不在以圆角画笔画
                    paint.setStrokeCap(Paint.Cap.BUTT);
                    canvas.drawArc(oval, 0, 360, false, paint);
                } else {
                    //以圆角画笔画圆弧
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    canvas.drawArc(oval, -90, (float) ((percentage - notNeed) * 360), false, paint);
                }
            } else {
                //进度很小时不用圆角画笔
                paint.setStrokeCap(Paint.Cap.BUTT);
                canvas.drawArc(oval, -90, (float) (percentage * 360), false, paint);
            }
        }
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        paint.setStrokeWidth(borderWidth);
        invalidate();
    }

}
