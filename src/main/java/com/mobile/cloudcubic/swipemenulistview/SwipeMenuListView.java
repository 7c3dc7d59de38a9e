/*
 * A ListView whose rows can be dragged left to reveal a menu. setAdapter wraps the given adapter
 * in SwipeMenuAdapter. Touch handling records the row under the finger on down and decides once
 * per gesture whether the move is vertical or horizontal. On a horizontal move it takes the events
 * from the rows and scrolls the touched SwipeMenuLayout. mOpenView remembers the last row left
 * open so that a later touch on another row closes it.
 */
package com.mobile.cloudcubic.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可侧滑出菜单的列表：条目向左滑动露出SwipeMenuCreator生成的菜单，点击菜单项回调OnMenuItemClickListener
 */
public class SwipeMenuListView extends ListView {

    /**
     * Gesture direction, reset on each down: NONE until the move passes the touch slop, then X for
     * a row swipe or Y for list scrolling.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchState;
    /**
     * The touched row's scrollX at the down event, so a drag on an already open row continues from
     * its current offset.
     */
    private int mStartScrollX;
    private SwipeMenuLayout mTouchView;
    private SwipeMenuLayout mOpenView;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mTouchState = TOUCH_STATE_NONE;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(getContext(), adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }

    /** 菜单项被点击：回调监听；监听返回false时收起菜单 */
    void onMenuItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        // The listener returns true to keep the menu open; with no listener the menu always closes
        // after a click.
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
        if (!keepOpen && view.getLayout() != null) {
            view.getLayout().smoothCloseMenu();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the move is judged horizontal, intercepting takes the rest of the gesture
                // from the row's children and sends it to onTouchEvent.
                if (checkSwipe(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent has usually run touchDown for this event already; the
                // check avoids repeating it when a row was found.
                if (mTouchView == null) {
                    touchDown(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_X || checkSwipe(ev)) {
                    if (mTouchView != null) {
                        // The offset grows as the finger moves left: a row open at 200 px that is
                        // dragged 50 px right gets 200 + (-50) = 150.
                        mTouchView.swipe(mStartScrollX + (int) (mDownX - ev.getX()));
                    }
                    // Keeps an enclosing scrolling parent from taking the gesture while a row is
                    // being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_X) {
                    if (mTouchView != null) {
                        mTouchView.settle();
                        if (mTouchView.isOpen()) {
                            mOpenView = mTouchView;
                        }
                    }
                    mTouchState = TOUCH_STATE_NONE;
                    mTouchView = null;
                    // 结束本次手势，避免被当成条目点击
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                mTouchState = TOUCH_STATE_NONE;
                mTouchView = null;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_STATE_NONE;
        // pointToPosition gives -1 off any row, which makes the child index out of range, so
        // getChildAt returns null and mTouchView stays null.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        View child = getChildAt(position - getFirstVisiblePosition());
        mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        // A touch anywhere other than the open row closes that row with an animation.
        if (mOpenView != null && mOpenView != mTouchView && mOpenView.isOpen()) {
            mOpenView.smoothCloseMenu();
            mOpenView = null;
        }
        mStartScrollX = mTouchView == null ? 0 : mTouchView.getScrollX();
    }

    private boolean checkSwipe(MotionEvent ev) {
        if (mTouchState == TOUCH_STATE_NONE) {
            float dx = Math.abs(ev.getX() - mDownX);
            float dy = Math.abs(ev.getY() - mDownY);
            // Vertical wins when dy passes the slop and is the larger; a horizontal swipe also
            // needs a touched row with a non-empty menu. With slop 8, dx 12 and dy 3 give X, while
            // dx 5 and dy 20 give Y. Once set, the state holds until the next down.
            if (dy > mTouchSlop && dy > dx) {
                mTouchState = TOUCH_STATE_Y;
            } else if (dx > mTouchSlop && dx > dy && mTouchView != null && mTouchView.getMenuWidth() > 0) {
                mTouchState = TOUCH_STATE_X;
            }
        }
        return mTouchState == TOUCH_STATE_X;
    }

    /**
     * 菜单项点击回调。position为条目位置，index为菜单项序号；返回true保持菜单打开
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
