/*
 * Turns raw touch events on a RecyclerView into item-level callbacks. A GestureDetector built in
 * the constructor receives every event passed to onInterceptTouchEvent and onTouchEvent. Its
 * single-tap and long-press handlers find the child view under the touch and pass that child's
 * ViewHolder to the abstract onItemClick or onLongClick. Events are never consumed here, so
 * scrolling keeps working.
 */
package com.mobile.cloudcubic.home.report_form.business.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 的条目点击/长按监听：按手势判断单击或长按，回调所在条目的 ViewHolder
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * Kept so holderAt can search this list's children. The rv argument passed to the touch
     * methods is not used.
     */
    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RecyclerView.ViewHolder holder = holderAt(e);
                if (holder != null) {
                    onItemClick(holder);
                }
                // Returns true even for taps on empty space between items, but in that case no
                // callback fires.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView.ViewHolder holder = holderAt(e);
                if (holder != null) {
                    onLongClick(holder);
                }
            }
        });
    }

    private RecyclerView.ViewHolder holderAt(MotionEvent e) {
        // findChildViewUnder takes coordinates relative to the RecyclerView, which is what getX
        // and getY give inside these touch callbacks.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        return child == null ? null : recyclerView.getChildViewHolder(child);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false means the listener never takes over the gesture, so the detector only
        // observes and the RecyclerView handles the events as usual.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(RecyclerView.ViewHolder holder);

    public abstract void onLongClick(RecyclerView.ViewHolder holder);
}
