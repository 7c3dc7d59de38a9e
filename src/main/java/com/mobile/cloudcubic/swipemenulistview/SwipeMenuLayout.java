/*
 * One list row that scrolls itself horizontally to show a menu. The content fills the row's width
 * and the menu is laid out just past its right edge, so at scrollX 0 only content shows, and at
 * scrollX equal to the menu width the whole menu is visible. SwipeMenuListView drives it with
 * swipe while dragging and settle on release. The open and close methods animate through the
 * Scroller, whose steps computeScroll applies on each redraw.
 */
package com.mobile.cloudcubic.swipemenulistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Scroller;

/**
 * 列表的一行：第0个子视图是条目内容，第1个子视图是位于内容右侧的侧滑菜单。
 * 向左滑动时整行左移，露出菜单。
 */
public class SwipeMenuLayout extends ViewGroup {

    private View mContentView;
    private SwipeMenuView mMenuView;
    private Scroller mScroller;
    private boolean mOpen;
    private int mPosition;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenuView = menuView;
        mMenuView.setLayout(this);
        mScroller = new Scroller(getContext());
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The content's own height is kept, so a fixed-height row keeps that height; without
        // layout params it wraps its content.
        ViewGroup.LayoutParams clp = contentView.getLayoutParams();
        if (clp == null) {
            clp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, clp.height));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeMenuView getMenuView() {
        return mMenuView;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
        mMenuView.setPosition(position);
    }

    /** 菜单总宽度 */
    public int getMenuWidth() {
        return mMenuView.getMeasuredWidth();
    }

    public boolean isOpen() {
        return mOpen;
    }

    /** 拖动中：把行左移offset像素（限制在0到菜单宽度之间） */
    public void swipe(int offset) {
        // With a 200 px menu, offset 250 gives scrollX 200 and offset -30 gives 0, so a drag never
        // goes past either end.
        scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
    }

    /** 手指抬起：移过一半菜单宽度则打开，否则关闭 */
    public void settle() {
        // Strictly more than half: with a 200 px menu, scrollX 120 opens and 100 closes.
        if (getScrollX() > getMenuWidth() / 2) {
            smoothOpenMenu();
        } else {
            smoothCloseMenu();
        }
    }

    public void smoothOpenMenu() {
        // mOpen turns true when the animation starts, not when it ends.
        mOpen = true;
        // Scrolls the remaining distance up to the menu width over 250 ms.
        mScroller.startScroll(getScrollX(), 0, getMenuWidth() - getScrollX(), 0, 250);
        postInvalidate();
    }

    public void smoothCloseMenu() {
        mOpen = false;
        mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 250);
        postInvalidate();
    }

    public void closeMenu() {
        // Stops any running animation first so computeScroll cannot move the row again after the
        // jump to 0.
        mScroller.abortAnimation();
        mOpen = false;
        scrollTo(0, 0);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams clp = mContentView.getLayoutParams();
        int contentHeightSpec;
        if (clp.height >= 0) {
            contentHeightSpec = MeasureSpec.makeMeasureSpec(clp.height, MeasureSpec.EXACTLY);
        } else {
            // A wrap-content or match-parent height gets an unspecified spec so the content picks
            // its own height, which then becomes the row's height.
            contentHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
        int height = mContentView.getMeasuredHeight();
        // Unspecified width makes the menu as wide as its buttons together, and its height is
        // exactly the content's height.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        mContentView.layout(0, 0, width, height);
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
    }
}
