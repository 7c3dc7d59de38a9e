/*
 * Is a RecyclerView itself and carries the same load-more, footer and drag logic as
 * RecyclerViewLayout, without a refresh spinner. The caller picks a layout manager, sets the
 * adapter and a listener, and calls onRefreshFinish after each load; that sets loading so the next
 * staggered scroll turns the footer on. Drags can exclude one position, positionIndex, and
 * accepted moves are reported to the listener through onSwap. Each draw frame's offsets go to
 * onSmoothScrollBy. Grid managers drag in four directions here, and a column count can be chosen.
 */
package com.mobile.cloudcubic.widget.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.Collections;

public class RecyclerViewRelease extends RecyclerView {

    private RecyclerView recyclerview;
    private StaggeredGridLayoutManager mLayoutManager;
    private GridLayoutManager mGridLayoutManager;
    private LinearLayoutManager mLinearLayoutManager;
    private RecycleAdapter mAdapter;
    private RefreshRecyclerListener onRefreshMoreListener;
    private DeleteRecyclerListener onDeleteMoreListener;
    private ItemTouchHelper itemTouchHelper;
    private int lastVisibleItem;
    private boolean loading;  //刷新完成，下次滚动时显示底部视图
    private boolean isRefresh;  //下拉刷新，把上次的数据清除，重新设置数据
    private Activity mActivity;
    private int screenwidth;  // 屏幕宽度，用于滑动删除，要的效果
    /**
     * Default -1 excludes no item position, since adapter positions of items start at 0.
     */
    private int positionIndex = -1; // 不参与拖拽的位置下标
    public RecyclerViewRelease(Context context) {
        super(context);
        init();
    }

    public RecyclerViewRelease(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mActivity = (Activity) getContext();
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenwidth = outMetrics.widthPixels;
        // Points the field at this view, so every call below drives this RecyclerView itself.
        recyclerview = this;
    }

    public void setAdapter(RecycleAdapter adapter) {
        this.mAdapter = adapter;
        recyclerview.setAdapter(adapter);
    }

    public RecyclerView getRecyclerview() {
        return recyclerview;
    }

    /**
     * Hides the footer, rebinds, and sets loading so the footer comes back after the next
     * staggered scroll. The clearing branch needs mLinearLayoutManager.
     */
    public void onRefreshFinish() {
        if (isRefresh) {
            isRefresh = false;
            mLinearLayoutManager.removeAllViews();
        }
        mAdapter.setIsLayoutType(false);
        mAdapter.notifyDataSetChanged();
        loading = true;
    }

    /**
     * Only rebinds; the footer flag and loading are left as they are.
     */
    public void onStaggRefreshFinish() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each call adds a further scroll listener; earlier ones stay attached.
     */
    public void setRefreshRecyclerListener(RefreshRecyclerListener listener) {
        onRefreshMoreListener = listener;
        setLinearOnScrollListener();
    }

    public void setRefreshRecyclerStaggListener(RefreshRecyclerListener listener) {
        onRefreshMoreListener = listener;
        setStaggeredOnScrollListener();
    }

    public void setDeleteRecyclerListener(DeleteRecyclerListener onDeleteMoreListener) {
        this.onDeleteMoreListener = onDeleteMoreListener;
    }
    // 同时设置不参与拖拽的位置下标
    public void setDeleteRecyclerListener(DeleteRecyclerListener onDeleteMoreListener, int positionIndex) {
        this.onDeleteMoreListener = onDeleteMoreListener;
        this.positionIndex = positionIndex;
    }

    public void setLinearOnScrollListener() {
        recyclerview.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: count 20 and last visible 18 gives 20 >= 20, so onMore fires on each
                // idle stop there.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 2) >= mLinearLayoutManager.getItemCount()) {
                    onRefreshMoreListener.onMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll; before any scroll it is 0, so a list of two rows or
                // fewer triggers onMore on the first idle.
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    public void setStaggeredOnScrollListener() {
        recyclerview.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Resume only when idle; any other scroll state pauses the ImagerLoaderUtil queue.
                if (newState == SCROLL_STATE_IDLE) {
                    ImagerLoaderUtil.getInstance(mActivity).resumeProcessingQueue();
                } else {
                    ImagerLoaderUtil.getInstance(mActivity).pauseProcessingQueue();
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 2) >= mLayoutManager.getItemCount()) {
                    onRefreshMoreListener.onMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int[] lastVisibleItems = mLayoutManager.findLastVisibleItemPositions(null);
                //取出数组最大值
                lastVisibleItem = Math.max(lastVisibleItems[0], lastVisibleItems[1]);
                // One-shot: the first scroll after onRefreshFinish shows the footer.
                if (loading) {
                    loading = false;
                    mAdapter.setIsLayoutType(true);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void setItemTouchHelper() {
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            //返回可以拖拽的方向
            @Override
            public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
                // The footer slot, at the list size, gets no movement flags.
                if (viewHolder.getAdapterPosition() == mAdapter.getListData().size()) { return 0; }
                int swipeFlags = 0;
                // GridLayoutManager is tested before LinearLayoutManager because it extends it;
                // checked later, grids would only drag up and down. The value is passed as drag
                // flags, with swipe left at 0.
                if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager || recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                return makeMovementFlags(swipeFlags, 0);
            }

            //当两个Item位置互换的时候被回调
            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
                int positionFrom = viewHolder.getAdapterPosition();
                int positionTarget = target.getAdapterPosition();
                // Example: with positionIndex 0 as a pinned first row, moving 3 onto 0 is rejected
                // and nothing changes. The footer slot is also refused.
                if (positionFrom != positionIndex && positionTarget != positionIndex && positionFrom != mAdapter.getListData().size() && positionTarget != mAdapter.getListData().size()) {
                    Collections.swap(mAdapter.getListData(), positionFrom, positionTarget);
                    mAdapter.notifyItemMoved(positionFrom, positionTarget);
                    // Called after the list swap and notify, so the listener sees the new order. A
                    // long drag yields one call per step between neighbouring positions.
                    if (onDeleteMoreListener != null) { onDeleteMoreListener.onSwap(positionFrom, positionTarget);}
                    return true;
                } else {
                    return false;
                }
            }

            //当选中的Item发生变化的时被回调
            @Override
            public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                //当拖拽的时候改变背景颜色
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    // Marks the row being dragged.
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
            }

            //当状态发生清理时被回调
            @Override
            public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                //恢复背景
                viewHolder.itemView.setBackgroundColor(Color.WHITE);
            }

            //当侧滑的时候被回调
            @Override
            public void onSwiped(ViewHolder viewHolder, int direction) {
                // Passes the holder so the caller can read its adapter position and remove it.
                if (onDeleteMoreListener != null) { onDeleteMoreListener.onDelete(viewHolder); }
            }

            //Item拖动的透明度 随着滑动的距离变化而变化
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Alpha is 1 minus the share of screen width moved: dX of a quarter width gives
                // 0.75.
                viewHolder.itemView.setAlpha(1 - Math.abs(dX) / screenwidth);
                // Called on each draw frame with signed dX but absolute dY, so the listener cannot
                // tell up from down.
                if (onDeleteMoreListener != null) { onDeleteMoreListener.onSmoothScrollBy(dX, Math.abs(dY));}
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerview);
    }

    public ItemTouchHelper getItemTouchHelper() {
        return itemTouchHelper;
    }

    // LinearLayout 效果
    public void setLinearLayoutManager(Activity activity) {
        // Needed by setLinearOnScrollListener and onRefreshFinish, which read
        // mLinearLayoutManager.
        mLinearLayoutManager = new LinearLayoutManager(activity);
        recyclerview.setLayoutManager(mLinearLayoutManager);
    }

    // 不可滚动的LinearLayout 效果
    public void setLinearLayoutManager(Activity activity, int number) {
        mLinearLayoutManager = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                //禁止RecyclerView滚动
                return false;
            }
        };
        recyclerview.setLayoutManager(mLinearLayoutManager);
    }

    // GridLayoutManager 效果
    public void setGridLayoutManager(Activity activity) {
        mGridLayoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(mGridLayoutManager);
    }
    // GridLayoutManager 自定义列数
    public void setGridLayoutManager(Activity activity, int columns) {
        // The column count goes straight to GridLayoutManager. Grid managers are kept apart from
        // mLinearLayoutManager, so load-more needs a linear or staggered manager.
        mGridLayoutManager = new GridLayoutManager(activity, columns, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(mGridLayoutManager);
    }

    // StaggeredLayoutManager效果
    public void setStaggeredLayoutManager() {
        // The two spans here match the two-entry read in the staggered scroll listener.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
    }

    // 侧滑监听
    public interface DeleteRecyclerListener {
        void onDelete(ViewHolder viewHolder);
        void onSwap(int fromPosition, int toPosition); // 拖动
        void onSmoothScrollBy(float dx, float dy); //滚动
    }
}
