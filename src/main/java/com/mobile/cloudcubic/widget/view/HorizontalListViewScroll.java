/*
 * A ListView that keeps the width spec it is given but measures its height with a very large
 * AT_MOST limit, so all items are measured and the list extends to their full height.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在HorizontalScrollView和ScrollView中的列表：宽度由调用方设置，高度按全部条目完整展开
 */
public class HorizontalListViewScroll extends ListView {

    public HorizontalListViewScroll(Context context) {
        super(context);
    }

    public HorizontalListViewScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalListViewScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifted by two bits because a MeasureSpec holds its mode in the top two bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
