/*
 * Base RecyclerView adapter that keeps a list of T and can add one footer row after the items.
 * When setIsLayoutType(true) is on, the item count grows by one and the last position reports
 * TYPE_FOOTER. That slot gets a RecyclerViewMoreItemViewHolder and is never passed to the
 * subclass. Subclasses create and bind only normal item rows, through the two abstract methods,
 * and must also supply onClick, since the class declares View.OnClickListener without defining it.
 */
package com.mobile.cloudcubic.widget.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;

import java.util.List;

public abstract class RecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    protected List<T> listData;
    protected Context context;
    protected LayoutInflater layoutInflater;
    protected int TYPE_ITEM = 0;
    protected int TYPE_FOOTER = 1;  //底部足脚视图
    /**
     * When true, one footer slot is added after the data; the hosting views turn it off on refresh
     * and on again after the next scroll.
     */
    protected boolean isTlayout;
    public RefreshRecyclerOnItemListener onItem = null;

    public RecycleAdapter(Context context, List<T> listData) {
        this.context = context;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
    }

    public List<T> getListData() {
        return listData;
    }

    public void setListData(List<T> listData) {
        this.listData = listData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return onCreateViewHolder(parent);
        } else if (viewType == TYPE_FOOTER) {
            //进行判断显示类型，来创建返回不同的View
            View view = inflate(R.layout.all_recyclerview_footview_item, parent);
            RecyclerViewMoreItemViewHolder viewHolder = new RecyclerViewMoreItemViewHolder(view);
            return viewHolder;
        }
        // Only reached for a view type other than 0 or 1, which getItemViewType never returns.
        return null;
    }

    protected abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int isScrolling);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are skipped, so subclasses only see positions inside listData.
        if (!(holder instanceof RecyclerViewMoreItemViewHolder)) {
            // TYPE_ITEM (0) is passed as the isScrolling argument, so subclasses always receive 0
            // there from this path.
            onBindViewHolder(holder, position, TYPE_ITEM);
        }
    }

    @Override
    public int getItemCount() {
        if (isTlayout) {
            // With the footer on, 5 items give a count of 6; a null list gives 0 even with the
            // footer on, so no footer shows.
            return listData != null ? listData.size() + 1: 0;
        }
        return listData != null ? listData.size(): 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (isTlayout) {
            // Example: with 5 items and the footer on, the count is 6, so position 5 (5 + 1 == 6)
            // is the footer and positions 0 to 4 are items.
            if (position + 1 == getItemCount()) {
                return TYPE_FOOTER;
            }
        }
        return TYPE_ITEM;
    }

    public View inflate(int layout, ViewGroup parent) {
        return layoutInflater.inflate(layout, parent, false);
    }

    /**
     * The third argument is not used; inflating with a null root means the parent's layout params
     * are not applied to the returned view.
     */
    public View inflate(int layout, ViewGroup parent, int ponit) {
        return layoutInflater.inflate(layout, null);
    }

    public void setIsLayoutType(boolean isTlayout) {
        this.isTlayout = isTlayout;
    }

    /**
     * The position is stored as the view's tag so the subclass's onClick can read which row was
     * tapped.
     */
    public void setOnClickListener(View view, int position) {
        view.setTag(position);
        view.setOnClickListener(this);
    }

    public void setOnItemClickListener(RefreshRecyclerOnItemListener onItem) {
        this.onItem = onItem;
    }
}
