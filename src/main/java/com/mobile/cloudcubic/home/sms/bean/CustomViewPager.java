/*
 * A ViewPager whose public canScroll flag, set by the screens that use it, turns paging on and
 * off.
 */
package com.mobile.cloudcubic.home.sms.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可禁止左右滑动的 ViewPager：canScroll 为 false 时（如编辑模板时）不响应滑动
 */
public class CustomViewPager extends ViewPager {

    public boolean canScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With canScroll false, both handlers return false without calling the parent, so no swipe
        // is intercepted and touches reach the child views.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
