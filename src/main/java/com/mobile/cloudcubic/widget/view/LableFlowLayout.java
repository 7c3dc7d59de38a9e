/*
 * A FlowLayout with no behaviour of its own: its constructors forward to FlowLayout, so the same
 * row wrapping, gaps and setLables apply to its children.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可选标签的流式布局：放入的标签视图按行排列，一行放不下时换行
 */
public class LableFlowLayout extends FlowLayout {

    public LableFlowLayout(Context context) {
        super(context);
    }

    public LableFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LableFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
