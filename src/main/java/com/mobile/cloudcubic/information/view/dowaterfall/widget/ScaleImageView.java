/*
 * Image view whose measured height follows a stored source aspect ratio. Callers set the source
 * width and height, each setter requests a new layout, and onMeasure stretches the height to match
 * the available width.
 */
package com.mobile.cloudcubic.information.view.dowaterfall.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按图片原始宽高比缩放高度的 ImageView（瀑布流用）：setImageWidth/setImageHeight 给出原图尺寸，
 * 测量时宽度占满，高度 = 宽度 × 高 / 宽
 */
public class ScaleImageView extends AppCompatImageView {

    private int imageWidth;
    private int imageHeight;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageWidth(int w) {
        this.imageWidth = w;
        requestLayout();
    }

    public void setImageHeight(int h) {
        this.imageHeight = h;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until both source dimensions are positive, the normal ImageView measurement stands.
        if (imageWidth > 0 && imageHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (width == 0) width = getMeasuredWidth();
            // A width of 720 with a 400×300 source gives a height of 720*300/400 = 540. The long
            // cast keeps the product from overflowing int.
            setMeasuredDimension(width, (int) ((long) width * imageHeight / imageWidth));
        }
    }
}
