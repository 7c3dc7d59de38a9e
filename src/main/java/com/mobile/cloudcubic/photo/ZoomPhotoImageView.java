/*
 * Shows a long image scaled to the view's width from the top edge, keeping the parent's zoom, drag
 * and tap handling.
 */
package com.mobile.cloudcubic.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

/**
 * 长图：按屏幕宽度铺满、从顶部开始显示，上下拖动查看，可缩放
 */
public class ZoomPhotoImageView extends ZoomPhotoView {

    public ZoomPhotoImageView(Context context) {
        super(context);
    }

    public ZoomPhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void computeBaseMatrix(Matrix matrix, float viewWidth, float viewHeight, float drawableWidth, float drawableHeight) {
        // Scaling only, with no translation, so the image starts at the top left; applyMatrix then
        // centers it if it is shorter than the view, and otherwise stops dragging at the edges.
        float scale = viewWidth / drawableWidth;
        matrix.setScale(scale, scale);
    }
}
