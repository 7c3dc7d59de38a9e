/*
 * Republishes SignWorkerCalendarSelectorView in this package, passing both constructors straight
 * through and adding no behavior of its own.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.SignWorkerCalendarSelectorView;

/**
 * 按周显示的日历选择条：左右滑动切换周，点击日期回调所选的年月和日期（同SignWorkerCalendarSelectorView）
 */
public class CalendarSelectorView extends SignWorkerCalendarSelectorView {

    public CalendarSelectorView(Context context) {
        super(context);
    }

    public CalendarSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty subinterface, so callers can name the listener type through this class.
     */
    public interface CalendarLinstens extends SignWorkerCalendarSelectorView.CalendarLinstens {
    }
}
