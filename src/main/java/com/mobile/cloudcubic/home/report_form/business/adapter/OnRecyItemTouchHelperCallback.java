/*
 * ItemTouchHelper callback that forwards drags to PageConfigurationRecyclerAdapter.onItemMove and
 * swipes to onItemDismiss. Drag directions depend on the layout manager and swiping is optional.
 * Long-press drag is off, so a drag only starts when startDrag is called on the helper.
 */
package com.mobile.cloudcubic.home.report_form.business.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 拖动排序：拖动条目时交换列表中的位置（固定显示的条目不参与），可选侧滑删除
 */
public class OnRecyItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final PageConfigurationRecyclerAdapter adapter;
    private final boolean isSwipeEnable;
    private final boolean isFirstDragUnable;

    /**
     * @param isSwipeEnable     是否允许侧滑删除
     * @param isFirstDragUnable 固定显示的条目（state 1）是否不可拖动、不可被替换
     */
    public OnRecyItemTouchHelperCallback(PageConfigurationRecyclerAdapter adapter, boolean isSwipeEnable, boolean isFirstDragUnable) {
        this.adapter = adapter;
        this.isSwipeEnable = isSwipeEnable;
        this.isFirstDragUnable = isFirstDragUnable;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        // In a grid, items can move in all four directions; in any other layout, only up and down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        int swipeFlags = isSwipeEnable ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // When locking is on, a move is refused if either end is fixed, so a normal item cannot be
        // dropped onto a fixed slot either. Returning false leaves both items where they are.
        if (isFirstDragUnable && (adapter.isFixed(from) || adapter.isFixed(to))) {
            return false;
        }
        adapter.onItemMove(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swipes only arrive when isSwipeEnable is true, because both the swipe flags and
        // isItemViewSwipeEnabled follow it.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return isSwipeEnable;
    }
}
