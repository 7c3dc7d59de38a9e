/*
 * A head-image view that adds nothing to CircleImageView; each of its three constructors passes
 * its arguments straight to the matching superclass constructor.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 人员头像：圆形显示
 */
public class ImageHeadView extends CircleImageView {

    public ImageHeadView(Context context) {
        super(context);
    }

    public ImageHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
