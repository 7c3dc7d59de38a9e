/*
 * Both constructors run init, so the scroll bar and over-scroll settings hold whether the view is
 * built in code or inflated from XML.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 动态表单外层的ScrollView：不显示滚动条和越界阴影
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
        init();
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
