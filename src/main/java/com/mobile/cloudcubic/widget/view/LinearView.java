/*
 * Draws one node of a vertical timeline: a dot bitmap and, when the selected dot resource is used,
 * a line running down through the view. Sizes come from dimension resources read once in init.
 * setCircleBg sets the bitmap and item position and requests a redraw.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.cloudcubic.R;

/**
 * @Description:动态添加动态圆圈
 *
 */

public class LinearView extends View {

    private Paint mPaint, mLPaint;
    private int circleBg = R.drawable.dot_selected;
    private float circleSize = 0f, endCircleSize = 0f, offSet = 0f;
    private int position;


    public LinearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public LinearView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        circleSize = getResources().getDimension(R.dimen.dot_dynamic);
        endCircleSize = getResources().getDimension(R.dimen.dot_dynamic_select);
        offSet = getResources().getDimension(R.dimen.offSet);
        matrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        mLPaint = new Paint();
        mLPaint.setAntiAlias(true);
        mLPaint.setColor(getResources().getColor(R.color.wuse34));
    }

    private Matrix matrix;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bitmap is decoded again on every draw and scaled with matrix to the target size.
        Bitmap canvasBmp = BitmapFactory.decodeResource(getResources(), circleBg);
        if (circleBg == R.drawable.dot_selected) {
            //判断当为第一项且选中的时候,向下平移
            if (position == 0) {
                canvas.translate(0, offSet);
            }
            matrix.setScale(circleSize / canvasBmp.getWidth(), circleSize / canvasBmp.getHeight());
            // Centers the small dot within the larger dot's width. With circleSize 10 and
            // endCircleSize 16 it shifts right by 3, and the shift is undone before the line is
            // drawn.
            canvas.translate((endCircleSize - circleSize) * 0.5f, 0);
            canvas.drawBitmap(canvasBmp, matrix, mPaint);
            canvas.translate(-(endCircleSize - circleSize) * 0.5f, 0);
            // The line runs at the center x of the larger dot, from above the dot to past the
            // view's height.
            canvas.drawLine(endCircleSize * 0.5f , circleSize - (endCircleSize - circleSize), endCircleSize * 0.5f, endCircleSize + (endCircleSize - circleSize) + getHeight(), mLPaint);
        } else {
            // Any other resource is drawn at the larger size with no line.
            matrix.setScale(endCircleSize / canvasBmp.getWidth(), endCircleSize / canvasBmp.getHeight());
            canvas.drawBitmap(canvasBmp, matrix, mPaint);
        }
    }

    /**
     * Stores the bitmap and position and calls invalidate so onDraw runs with the new state.
     */
    public void setCircleBg(int circleBg, int position) {
        this.circleBg = circleBg;
        this.position = position;
        invalidate();
    }
}
