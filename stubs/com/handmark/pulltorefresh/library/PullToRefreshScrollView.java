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
        // measures its content as androidx NestedScrollView does: UNSPECIFIED with no size, so a wrap_content
        // list whose scrolling the code turns off lays out all its rows, not those that fit the viewport
        ScrollView scrollView = new ScrollView(context) {
            @Override
            protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
                child.measure(getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), child.getLayoutParams().width),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }

            @Override
            protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                child.measure(getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width),
                        MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin, MeasureSpec.UNSPECIFIED));
            }
        };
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
