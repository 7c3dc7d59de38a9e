// Stand-in written for this project for com.handmark.pulltorefresh.library.PullToRefreshBase
// (pull-to-refresh library): a vertical container holding a header label, the refreshable view
// and a footer label. Pulling down at the top (or up at the bottom) past a short distance, as the
// Mode allows, shows the refreshing label and calls the refresh listener; onRefreshComplete hides
// it again. Children declared inside it in a layout are put into the refreshable view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 允许的拉动方向 */
    public enum Mode {
        /** 不允许拉动刷新 */
        DISABLED,
        /** 只允许顶部下拉 */
        PULL_FROM_START,
        /** 只允许底部上拉 */
        PULL_FROM_END,
        /** 上拉下拉都允许 */
        BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** 单一回调：上拉下拉都调用 onRefresh */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 分开回调：下拉调用 onPullDownToRefresh，上拉调用 onPullUpToRefresh */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int DIRECTION_NONE = 0;
    private static final int DIRECTION_START = 1;
    private static final int DIRECTION_END = 2;
    /** 拉动阻尼：手指移动距离的一半算作拉动距离 */
    private static final float FRICTION = 2.0f;

    protected T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /**
     * The mode starts as PULL_FROM_START and stays so until setMode is called, because this stub
     * never reads a mode from the layout attributes, unlike the library, which takes it from its
     * ptrMode attribute.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private int mDirection = DIRECTION_NONE;
    private float mInitialY;
    private final int mTouchSlop;
    private final int mReleaseDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Refresh starts on release once the pull (finger movement divided by FRICTION) reaches
        // this fixed 60dp, whereas the library uses the size of its header or footer loading
        // layout as the threshold.
        mReleaseDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        mHeaderLayout = new LoadingLayout(context, "下拉刷新...", "松手刷新...", "正在加载...");
        mFooterLayout = new LoadingLayout(context, "上拉加载...", "松手加载...", "正在加载...");
        mRefreshableView = createRefreshableView(context, attrs);

        addInternal(mHeaderLayout.mView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addInternal(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addInternal(mFooterLayout.mView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 创建可刷新的内容视图 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容是否已在顶部，可以下拉 */
    protected abstract boolean isReadyForPullStart();

    /** 内容是否已到底部，可以上拉 */
    protected abstract boolean isReadyForPullEnd();

    private void addInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    /** 布局里写在本控件里的子控件放进可刷新视图 */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** 代码触发刷新：显示顶部刷新提示并调用下拉回调 */
    public final void setRefreshing() {
        if (!mRefreshing) {
            startRefreshing(DIRECTION_START);
        }
    }

    /** 结束刷新，收起提示 */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mDirection = DIRECTION_NONE;
        mHeaderLayout.hide();
        mFooterLayout.hide();
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /**
     * This stub adds the header or footer whenever it is asked for, whatever the Mode, while the
     * library adds each one only if the current Mode shows that layout.
     */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.mLayouts.add(mHeaderLayout);
        }
        if (includeEnd) {
            proxy.mLayouts.add(mFooterLayout);
        }
        return proxy;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, this stub returns false and lets the content scroll. The library, with
        // scrolling while refreshing disabled (its default), returns true here instead and keeps
        // the gesture.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mDirection = DIRECTION_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mDirection != DIRECTION_NONE || checkStartPull(ev.getY() - mInitialY);
            default:
                return mDirection != DIRECTION_NONE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mDirection = DIRECTION_NONE;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mInitialY;
                if (mDirection == DIRECTION_NONE && !checkStartPull(dy)) {
                    return true;
                }
                pullTo(dy);
                return true;
            }
            case MotionEvent.ACTION_UP: {
                int direction = mDirection;
                mDirection = DIRECTION_NONE;
                if (direction != DIRECTION_NONE && pullDistance(ev.getY() - mInitialY, direction) >= mReleaseDistance) {
                    startRefreshing(direction);
                } else {
                    mHeaderLayout.hide();
                    mFooterLayout.hide();
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                mDirection = DIRECTION_NONE;
                mHeaderLayout.hide();
                mFooterLayout.hide();
                return true;
            default:
                return true;
        }
    }

    /** 手指移动超过触摸阈值且内容在顶部/底部时开始拉动 */
    private boolean checkStartPull(float dy) {
        // Only the vertical distance against the touch slop is checked here. The library also
        // requires the vertical movement to be larger than the sideways one before a pull starts.
        if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mDirection = DIRECTION_START;
        } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mDirection = DIRECTION_END;
        } else {
            return false;
        }
        pullTo(dy);
        return true;
    }

    private float pullDistance(float dy, int direction) {
        float distance = direction == DIRECTION_START ? dy : -dy;
        return distance / FRICTION;
    }

    private void pullTo(float dy) {
        LoadingLayout layout = mDirection == DIRECTION_START ? mHeaderLayout : mFooterLayout;
        float distance = pullDistance(dy, mDirection);
        if (distance <= 0) {
            layout.hide();
        } else if (distance >= mReleaseDistance) {
            layout.show(layout.mReleaseLabel);
        } else {
            layout.show(layout.mPullLabel);
        }
    }

    private void startRefreshing(int direction) {
        mRefreshing = true;
        mDirection = DIRECTION_NONE;
        if (direction == DIRECTION_START) {
            mFooterLayout.hide();
            mHeaderLayout.show(mHeaderLayout.mRefreshingLabel);
        } else {
            mHeaderLayout.hide();
            mFooterLayout.show(mFooterLayout.mRefreshingLabel);
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (direction == DIRECTION_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** 顶部或底部的提示文字 */
    private static final class LoadingLayout implements ILoadingLayout {
        /**
         * Each header and footer here is a plain TextView switched between GONE and VISIBLE. There
         * is no image, no progress indicator and no scroll animation, as the library's loading
         * layouts have.
         */
        final TextView mView;
        CharSequence mPullLabel;
        CharSequence mReleaseLabel;
        CharSequence mRefreshingLabel;
        CharSequence mLastUpdatedLabel;
        private CharSequence mShownLabel;

        LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            mPullLabel = pull;
            mReleaseLabel = release;
            mRefreshingLabel = refreshing;
            mView = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            mView.setPadding(padding, padding, padding, padding);
            mView.setGravity(Gravity.CENTER);
            mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mView.setTextColor(Color.parseColor("#666666"));
            mView.setVisibility(View.GONE);
        }

        void show(CharSequence label) {
            mShownLabel = label;
            updateText();
            mView.setVisibility(View.VISIBLE);
        }

        void hide() {
            mShownLabel = null;
            mView.setVisibility(View.GONE);
        }

        private void updateText() {
            if (mShownLabel == null) {
                return;
            }
            if (TextUtils.isEmpty(mLastUpdatedLabel)) {
                mView.setText(mShownLabel);
            } else {
                mView.setText(TextUtils.concat(mShownLabel, "\n", mLastUpdatedLabel));
            }
        }

        /** 已显示的提示随标签更新 */
        private void relabel(CharSequence oldLabel, CharSequence newLabel) {
            if (mShownLabel != null && mShownLabel == oldLabel) {
                mShownLabel = newLabel;
            }
            updateText();
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mLastUpdatedLabel = label;
            updateText();
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            CharSequence old = mPullLabel;
            mPullLabel = pullLabel;
            relabel(old, pullLabel);
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            CharSequence old = mRefreshingLabel;
            mRefreshingLabel = refreshingLabel;
            relabel(old, refreshingLabel);
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            CharSequence old = mReleaseLabel;
            mReleaseLabel = releaseLabel;
            relabel(old, releaseLabel);
        }
    }

    /** getLoadingLayoutProxy 返回的代理，把标签设置到所选的头部/底部 */
    private static final class LoadingLayoutProxy implements ILoadingLayout {
        final List<LoadingLayout> mLayouts = new ArrayList<>();

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            for (LoadingLayout layout : mLayouts) {
                layout.setLastUpdatedLabel(label);
            }
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            for (LoadingLayout layout : mLayouts) {
                layout.setPullLabel(pullLabel);
            }
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            for (LoadingLayout layout : mLayouts) {
                layout.setRefreshingLabel(refreshingLabel);
            }
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            for (LoadingLayout layout : mLayouts) {
                layout.setReleaseLabel(releaseLabel);
            }
        }
    }
}
