/*
 * Abstract footer state for paged lists. It stores one of four status codes, and convert shows the
 * child view that matches the status while hiding the others. Subclasses supply the layout and the
 * three child view ids.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity;

import android.view.View;

/**
 * 列表底部"加载更多"视图：子类给出布局和加载中、加载失败、加载完毕三种状态的视图 id
 */
public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    /**
     * Starts at STATUS_DEFAULT, for which convert leaves all three views hidden.
     */
    private int mLoadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /**
     * 按当前状态显示对应的视图
     */
    public void convert(View itemView) {
        View loading = itemView.findViewById(getLoadingViewId());
        View fail = itemView.findViewById(getLoadFailViewId());
        View end = itemView.findViewById(getLoadEndViewId());
        // All three views are hidden first, so a status other than 2, 3 or 4 shows nothing; ids
        // missing from the layout are skipped by the null checks.
        if (loading != null) loading.setVisibility(View.GONE);
        if (fail != null) fail.setVisibility(View.GONE);
        if (end != null) end.setVisibility(View.GONE);
        View show = null;
        if (mLoadMoreStatus == STATUS_LOADING) show = loading;
        else if (mLoadMoreStatus == STATUS_FAIL) show = fail;
        else if (mLoadMoreStatus == STATUS_END) show = end;
        if (show != null) show.setVisibility(View.VISIBLE);
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
