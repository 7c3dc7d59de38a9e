/*
 * Wraps a RecyclerView in a pull-to-refresh container and wires refresh, load-more and drag
 * gestures to a RecycleAdapter and to caller listeners. A pull sets isRefresh, hides the adapter
 * footer and calls onRefresh. The caller then loads data and calls onRefreshFinish, which stops
 * the spinner, clears the linear manager's views after a pull, and sets loading so the first later
 * scroll in staggered mode shows the footer. Scroll listeners track the last visible position and
 * call onMore when scrolling stops near the end. The layout manager, adapter and listener must all
 * be set before the user scrolls or pulls, since the callbacks use them without null checks.
 */
package com.mobile.cloudcubic.widget.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.Collections;

public class RecyclerViewLayout extends SwipeRefreshLayout {

    private RecyclerView recyclerview;
    /**
     * Used only by the staggered scroll listener; it must come from setStaggeredLayoutManager.
     */
    private StaggeredGridLayoutManager mLayoutManager;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Read by the linear scroll listener and by onRefreshFinish; only the two
     * setLinearLayoutManager overloads assign it.
     */
    private LinearLayoutManager mLinearLayoutManager;
    private RecycleAdapter mAdapter;
    private RefreshRecyclerListener onRefreshMoreListener;
    private DeleteRecyclerListener onDeleteMoreListener;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Starts at 0 and is updated on every scroll; the load-more check compares it with the item
     * count.
     */
    private int lastVisibleItem;
    private boolean loading;  //刷新完成，下次滚动时显示底部视图
    private boolean isRefresh;  //下拉刷新，把上次的数据清除，重新设置数据
    private Activity mActivity;
    private int screenwidth;  // 屏幕宽度，用于滑动删除，要的效果

    public RecyclerViewLayout(Context context) {
        super(context);
        init();
    }

    public RecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The context must be an Activity, or this cast throws when the view is built.
        mActivity = (Activity) getContext();
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Kept in pixels as the divisor for the fade in onChildDraw.
        screenwidth = outMetrics.widthPixels;

        // Inflates the shared layout into this container; the RecyclerView is then looked up by
        // its id.
        inflate(getContext(), R.layout.all_recycler_view, this);
        recyclerview = (RecyclerView) findViewById(R.id.all_recycler);
        setColorSchemeResources(R.color.colorPrimary, R.color.wuse38, R.color.colorAccent, R.color.colorCo, R.color.colorRed);
        // The spinner starts at offset 0 and comes to rest 24dp down, converted to pixels for the
        // current density.
        setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        this.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Marks that this pass came from a pull, so onRefreshFinish clears the old views.
                isRefresh = true;
                // The footer is hidden while refreshing and only comes back after the next scroll
                // in staggered mode.
                mAdapter.setIsLayoutType(false);
                mAdapter.notifyDataSetChanged();
                setRefreshing(true);
                // No null check here, so a refresh listener must be set before the user can pull.
                onRefreshMoreListener.onRefresh();
            }
        });

    }

    public void setAdapter(RecycleAdapter adapter) {
        this.mAdapter = adapter;
        recyclerview.setAdapter(adapter);
    }

    public RecyclerView getRecyclerview() {
        return recyclerview;
    }

    /**
     * Also used after a load-more. It needs mLinearLayoutManager whenever a pull came first, even
     * in staggered mode.
     */
    public void onRefreshFinish() {
        setRefreshing(false);
        if (isRefresh) {
            isRefresh = false;
            mLinearLayoutManager.removeAllViews();
        }
        mAdapter.setIsLayoutType(false);
        mAdapter.notifyDataSetChanged();
        loading = true;
    }

    /**
     * Stops the spinner and rebinds, without touching the footer flag or loading.
     */
    public void onStaggRefreshFinish() {
        setRefreshing(false);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each call adds another scroll listener without removing earlier ones, so calling it twice
     * makes onMore fire twice.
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

    public void setLinearOnScrollListener() {
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 20 rows and the last visible at 18, 18 + 2 >= 20 fires onMore. It
                // fires on every stop near the end, so repeated calls are possible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 2) >= mLinearLayoutManager.getItemCount()) {
                    onRefreshMoreListener.onMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on each scroll so the idle check uses the latest position.
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    public void setStaggeredOnScrollListener() {
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Each state change toggles the shared ImagerLoaderUtil queue: resume only
                    // when idle, pause for any other state.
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
                // Runs once after onRefreshFinish: the first scroll turns the footer on and
                // rebinds.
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
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Position equal to the list size is the footer slot; 0 flags keep it from being
                // dragged.
                if (viewHolder.getAdapterPosition() == mAdapter.getListData().size()) { return 0; }
                int swipeFlags = 0;
                // The value is passed as drag flags, with 0 for swipe. Staggered grids drag in
                // four directions, and other LinearLayoutManager types, grid included, drag only
                // up and down.
                if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                return makeMovementFlags(swipeFlags, 0);
            }

            //当两个Item位置互换的时候被回调
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int positionFrom = viewHolder.getAdapterPosition();
                int positionTarget = target.getAdapterPosition();
                // Rejected when either end is the footer. Otherwise the backing list is swapped
                // first, so data and views stay in step. Example: [a,b,c,d] moving 2 to 3 gives
                // [a,b,d,c].
                if (positionFrom != mAdapter.getListData().size() && positionTarget != mAdapter.getListData().size()) {
                    // The list from getListData must support set, or Collections.swap throws.
                    Collections.swap(mAdapter.getListData(), positionFrom, positionTarget);
                    mAdapter.notifyItemMoved(positionFrom, positionTarget);
                    return true;
                } else {
                    return false;
                }
            }

            //当选中的Item发生变化的时被回调
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                //当拖拽的时候改变背景颜色
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
            }

            //当状态发生清理时被回调
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                //恢复背景
                viewHolder.itemView.setBackgroundColor(Color.WHITE);
            }

            //当侧滑的时候被回调
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (onDeleteMoreListener != null) { onDeleteMoreListener.onDelete(viewHolder); }
            }

            //Item拖动的透明度 随着滑动的距离变化而变化
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // The row fades with horizontal offset: dX of half the screen width gives alpha
                // 0.5, and the full width gives 0.
                viewHolder.itemView.setAlpha(1 - Math.abs(dX) / screenwidth);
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
        // Required before setLinearOnScrollListener or onRefreshFinish, which both read
        // mLinearLayoutManager.
        mLinearLayoutManager = new LinearLayoutManager(activity);
        recyclerview.setLayoutManager(mLinearLayoutManager);
    }

    // 不可滚动的LinearLayout 效果
    public void setLinearLayoutManager(Activity activity, int ponit) {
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
        // Three fixed columns. This manager is stored apart from mLinearLayoutManager, so the
        // load-more listeners and onRefreshFinish do not see it.
        mGridLayoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(mGridLayoutManager);
    }

    // StaggeredLayoutManager效果
    public void setStaggeredLayoutManager() {
        // Two spans, which the staggered scroll listener's two-entry read depends on.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
    }

    // 侧滑监听
    public interface DeleteRecyclerListener {
        void onDelete(RecyclerView.ViewHolder viewHolder);
    }
}
