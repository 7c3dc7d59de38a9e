/*
 * An ImageView that clips its drawing to a rounded rectangle covering the whole view, with a 5dp
 * corner radius computed once from the display density.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：图片裁剪在圆角矩形内显示
 */
public class ImageActi extends ImageView {

    /**
     * The path and rectangle are reused between draws, so onDraw allocates nothing.
     */
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public ImageActi(Context context) {
        super(context);
        init(context);
    }

    public ImageActi(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageActi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 圆角半径 5dp
        mRadius = 5 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so the clip follows the current size.
        mClipPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Saving and restoring limits the clip to the image's own drawing.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
