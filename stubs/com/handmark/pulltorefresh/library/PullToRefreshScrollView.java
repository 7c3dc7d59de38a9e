// Stand-in written for this project for com.handmark.pulltorefresh.library.PullToRefreshScrollView
// (pull-to-refresh library): a PullToRefreshBase whose refreshable view is a ScrollView; the
// content child declared in the layout ends up inside that ScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setFillViewport(true);
        scrollView.setVerticalScrollBarEnabled(false);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() <= 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View content = mRefreshableView.getChildCount() > 0 ? mRefreshableView.getChildAt(0) : null;
        if (content == null) {
            return true;
        }
        int visibleBottom = mRefreshableView.getScrollY() + mRefreshableView.getHeight()
                - mRefreshableView.getPaddingBottom();
        return visibleBottom >= content.getHeight();
    }
}
