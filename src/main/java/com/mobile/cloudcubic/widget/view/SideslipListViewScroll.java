/*
 * Adds nothing to SideslipListView: each constructor only forwards, so the full-height measuring
 * and swipe menus are inherited unchanged.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 嵌套在ScrollView中使用的侧滑删除列表
 */
public class SideslipListViewScroll extends SideslipListView {
    public SideslipListViewScroll(Context context) {
        super(context);
    }

    public SideslipListViewScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideslipListViewScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
