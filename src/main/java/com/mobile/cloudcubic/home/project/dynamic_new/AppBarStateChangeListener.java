/*
 * Turns each vertical offset change of an AppBarLayout into one of four states and hands
 * subclasses both the raw offset and any state change. Every callback first reports the offset,
 * then the offset is sorted into expanded (zero), collapsed (full scroll range) or, in between,
 * transfer or idle. The last state is remembered, starting as IDLE, so onStateChanged fires only
 * when the state differs from the previous call. A positive height proportion adds the TRANSFER
 * band; without it every in-between offset is IDLE.
 */
package com.mobile.cloudcubic.home.project.dynamic_new;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout状态转变监听器
 * 设置appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {...});
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * 折叠状态
     * EXPANDED：展开状态;COLLAPSED：折叠状态;IDLE:中间状态;TRANSFER:过度状态
     */
    public enum State {
        EXPANDED, COLLAPSED, TRANSFER, IDLE
    }

    /*** 当前状态 */
    private State mCurrentState = State.IDLE;
    /**
     * Zero when the no-argument constructor is used, which turns the TRANSFER band off.
     */
    private double mHeightProportion;//当前appBar的显示高度占原高度的比例

    public AppBarStateChangeListener() {
    }

    public AppBarStateChangeListener(double mHeightProportion) {
        this.mHeightProportion = mHeightProportion;
    }

    /**
     * 折叠状态改变事件
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int i);

    /**
     * 折叠状态数值改变事件
     */
    public abstract void onStateValueChanged(AppBarLayout appBarLayout, int i);

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Called on every offset change, before and apart from any state change.
        onStateValueChanged(appBarLayout, i);
        // The offset is zero when fully expanded and grows negative as the bar scrolls up, hence
        // the Math.abs below.
        if (i == 0) {
            // Comparing with the stored state keeps repeated callbacks at the same position from
            // firing again.
            if (mCurrentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED, i);
            }
            mCurrentState = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (mCurrentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED, i);
            }
            mCurrentState = State.COLLAPSED;
        } else if (mHeightProportion > 0) {
            // Works out to 1 - mHeightProportion for a non-zero height; for 0.3 it gives 0.7, so
            // with a scroll range of 200 TRANSFER starts once the bar has scrolled 140 pixels.
            double proportion = (appBarLayout.getHeight() - appBarLayout.getHeight() * mHeightProportion) / appBarLayout.getHeight();
            if (Math.abs(i) >= appBarLayout.getTotalScrollRange() * proportion) {
                if (mCurrentState != State.TRANSFER) {
                    onStateChanged(appBarLayout, State.TRANSFER, i);
                }
                mCurrentState = State.TRANSFER;
            } else {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE, i);
                }
                mCurrentState = State.IDLE;
            }
        } else {
            if (mCurrentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE, i);
            }
            mCurrentState = State.IDLE;
        }
    }
}
