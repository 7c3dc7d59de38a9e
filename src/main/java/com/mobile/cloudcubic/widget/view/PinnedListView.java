/*
 * Keeps the header row of the current section drawn over the top of a ListView. init installs an
 * internal scroll listener that forwards to any listener given to setOnScrollListener, then calls
 * updatePinned. That method finds the nearest header at or above the first visible row, builds and
 * measures a detached copy of it through the adapter, and works out how far the next header pushes
 * it up. dispatchDraw paints that copy after the rows, shifted by that amount.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题吸顶的列表：适配器实现PinnedSectionListAdapter，isItemViewTypePinned为true的条目类型是分组标题，
 * 滚动时当前分组的标题固定显示在列表顶部，下一个标题到达时将其推上去
 */
public class PinnedListView extends ListView {

    private View mPinnedView;
    private int mPinnedPosition = -1;
    private int mTranslateY;
    private OnScrollListener mDelegateScrollListener;

    public PinnedListView(Context context) {
        super(context);
        init();
    }

    public PinnedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Calling the super setter registers the internal listener; the overridden setter below
        // only stores a delegate, so callers cannot replace the pinning logic.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mDelegateScrollListener != null) {
                    mDelegateScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mDelegateScrollListener != null) {
                    mDelegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                updatePinned(firstVisibleItem, visibleItemCount);
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stored for forwarding; it is never registered with the list itself.
        mDelegateScrollListener = l;
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        // If the adapter does not implement the interface, no row counts as a header and nothing
        // is pinned.
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinned(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        // Clears the pinned copy when there is nothing to scan, such as no rows or a first index
        // past the adapter's end.
        if (adapter == null || visibleItemCount == 0 || firstVisibleItem >= adapter.getCount()) {
            mPinnedView = null;
            return;
        }
        int section = -1;
        // Walks back from the first visible row to the closest header; if rows 0 and 5 are headers
        // and row 8 is first visible, section becomes 5.
        for (int i = firstVisibleItem; i >= 0; i--) {
            if (isPinned(adapter, i)) {
                section = i;
                break;
            }
        }
        // 第一行本身就是标题且完全可见时不需要吸顶
        View first = getChildAt(0);
        if (section < 0 || (section == firstVisibleItem && first != null && first.getTop() >= 0)) {
            mPinnedView = null;
            mPinnedPosition = -1;
            invalidate();
            return;
        }
        if (section != mPinnedPosition || mPinnedView == null) {
            // A new view is built only when the section changes or no copy exists; it is detached
            // from the list, so list recycling never moves it.
            View view = adapter.getView(section, null, this);
            // Width matches the list's content width, and an unspecified height lets the header
            // take its natural height.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            mPinnedView = view;
            mPinnedPosition = section;
        }
        // 下一个标题顶上来时把当前标题推上去
        mTranslateY = 0;
        // Only the first header below the top row matters: with a pinned height of 60 and the next
        // header's top at 40, mTranslateY is -20, drawing the pinned header 20 pixels higher.
        for (int i = 1; i < visibleItemCount; i++) {
            int position = firstVisibleItem + i;
            if (position < adapter.getCount() && isPinned(adapter, position)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < mPinnedView.getHeight()) {
                    mTranslateY = next.getTop() - mPinnedView.getHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            int save = canvas.save();
            // Painted after the rows so it sits over them, offset by the padding and the push-up
            // shift.
            canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
            mPinnedView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    /** 分组列表适配器：返回哪种条目类型是需要吸顶的分组标题 */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }
}
