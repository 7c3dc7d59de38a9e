/*
 * A GridView that always measures its height with a very large AT_MOST limit, so every item is
 * measured and the grid grows to its full content height rather than scrolling inside its parent.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 全部应用的宫格：嵌套在ScrollView中使用，测量全部条目，按内容高度完整展开
 */
public class DragGrid extends GridView {

    public DragGrid(Context context) {
        super(context);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits, leaving 30 bits for the size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
