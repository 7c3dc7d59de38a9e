/*
 * Subclass that only forwards the three standard View constructors to widget.view.FlowLayout, so
 * it can be named by this package path. It adds no behaviour.
 */
package com.mobile.cloudcubic.home.ipmobile.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 流式布局：子控件按行从左到右排列，一行放不下换行（与 widget.view.FlowLayout 同一控件）
 */
public class FlowLayout extends com.mobile.cloudcubic.widget.view.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
