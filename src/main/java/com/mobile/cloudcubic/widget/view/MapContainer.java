/*
 * A FrameLayout that, once given its enclosing ScrollView, tells that ScrollView not to intercept
 * touches on each event passing through its intercept check until the gesture ends, so drags
 * inside reach the child view.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 放在ScrollView中的地图容器：手指在地图上时禁止外层ScrollView拦截，地图可以自由拖动
 */
public class MapContainer extends FrameLayout {

    private ScrollView scrollView;

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollView != null) {
            // The request is repeated for each event because the framework clears it at each new
            // ACTION_DOWN; UP and CANCEL hand scrolling back.
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            } else {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Never intercepts, so events always go on to the children.
        return false;
    }
}
