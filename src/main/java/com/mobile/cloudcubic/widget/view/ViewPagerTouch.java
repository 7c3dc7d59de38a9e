/*
 * Adds only setSlide, which forwards to setCanScrollble, so both setters change the same flag.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可关闭手势滑动的ViewPager：关闭后只能通过setCurrentItem切换页面（即 SwitchViewPager）
 */
public class ViewPagerTouch extends SwitchViewPager {

    public ViewPagerTouch(Context context) {
        super(context);
    }

    public ViewPagerTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param isCanScroll false时禁止手势左右滑动
     */
    public void setSlide(boolean isCanScroll) {
        setCanScrollble(isCanScroll);
    }
}
