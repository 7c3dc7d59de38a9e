/*
 * An image view with no behaviour of its own: it inherits ImageActi's 5dp rounded-corner clipping
 * and only forwards the three standard constructors.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片
 */
public class ImageFillet extends ImageActi {

    public ImageFillet(Context context) {
        super(context);
    }

    public ImageFillet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageFillet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
