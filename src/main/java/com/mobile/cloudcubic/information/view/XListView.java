/*
 * Adapter view that adds pull-to-refresh and load-more on top of PLA_AdapterView. Touch events add
 * up the downward drag while the list sits at its top, and a release past 60 dp fires onRefresh.
 * Reaching the last row through onScroll, or tapping the footer, fires onLoadMore through
 * startLoadMore. mPullRefreshing and mPullLoading keep the two callbacks from overlapping, and
 * each stays set until the owner calls stopRefresh or stopLoadMore.
 */
package com.mobile.cloudcubic.information.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.mobile.cloudcubic.information.view.lib.internal.PLA_AdapterView;

/**
 * 可下拉刷新、上拉加载更多的列表：在顶部下拉超过一定距离时回调 onRefresh，
 * 滚到底部（或点底部"查看更多"）时回调 onLoadMore；数据回来后调用 stopRefresh / stopLoadMore
 */
public class XListView extends PLA_AdapterView<ListAdapter> implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private XListViewFooter mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    /**
     * A value of -1 means no gesture is being tracked, so a MOVE that arrives without a preceding
     * DOWN starts measuring from its own position.
     */
    private float mLastY = -1;
    private float mPullDistance;
    /**
     * Sixty dp converted to pixels, for example 120 px at density 2.
     */
    private final float refreshDistance;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshDistance = 60 * context.getResources().getDisplayMetrics().density;
        mFooterView = new XListViewFooter(context);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The view registers itself as the superclass scroll listener so onScroll can detect when
        // the bottom is reached.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added only once, and later setAdapter calls just update its visibility
        // from the pull-load setting.
        if (getFooterViewsCount() == 0) {
            addFooterView(mFooterView, null, false);
        }
        mFooterView.setVisibility(mEnablePullLoad ? VISIBLE : GONE);
        super.setAdapter(adapter);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.mListener = listener;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
    }

    private void startLoadMore() {
        // Ignored while loading is disabled, already running, a refresh is pending or no listener
        // is set, so repeated bottom scrolls fire onLoadMore once until stopLoadMore.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing || mListener == null) return;
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        mListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY < 0) mLastY = ev.getRawY();
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The list counts as at its top when the first item is visible and its top edge is
                // not above the padding, or when there are no children at all.
                boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
                // Example at density 2: drags of 50 and 80 px at the top add up to 130 px, which
                // passes 120, so the release triggers onRefresh. Any move away from the top resets
                // the total to 0.
                mPullDistance = atTop ? Math.max(0, mPullDistance + deltaY) : 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullDistance > refreshDistance && !mPullRefreshing && !mPullLoading && mListener != null) {
                    mPullRefreshing = true;
                    mListener.onRefresh();
                }
                mPullDistance = 0;
                mLastY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount must exceed the footer count, so a list that holds only the footer never
        // starts loading.
        if (totalItemCount > getFooterViewsCount() && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
