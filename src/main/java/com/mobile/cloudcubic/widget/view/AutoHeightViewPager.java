/*
 * A ViewPager whose height follows the page at the current item, floored at the view's minimum
 * height. It is remeasured on every page change.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 高度随内容变化的ViewPager：按当前页的内容高度测量（不小于设置的最小高度），可放在ScrollView中
 */
public class AutoHeightViewPager extends ViewPager {

    public AutoHeightViewPager(Context context) {
        super(context);
        init();
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 切换页面后按新页面的高度重新测量
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass fixes the measured width that pageWidth below depends on.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        int current = getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each child report its natural height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // 只按当前页计算：子视图的left在当前页范围内
            int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin();
            int pageLeft = getPaddingLeft() + current * pageWidth;
            // A child counts when it is the only child, or when its left edge lies within half a
            // page of the current slot. For example, width 1080 with no padding or margin and item
            // 2 gives pageLeft 2160, which matches a child at 2160 but not one at 1080 or 3240.
            if (Math.abs(child.getLeft() - pageLeft) < pageWidth / 2 || getChildCount() == 1) {
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        // When no child matched, for example before layout while every left edge is still 0 and
        // the current item is past 0, the tallest child is used instead.
        if (height == 0) {
            for (int i = 0; i < getChildCount(); i++) {
                height = Math.max(height, getChildAt(i).getMeasuredHeight());
            }
        }
        height = Math.max(height, getMinimumHeight());
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
