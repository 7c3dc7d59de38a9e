/*
 * Backs a grid of page tiles that can be reordered by dragging and removed. The adapter works
 * directly on the caller's list, so onItemMove and onItemDismiss change that list in place and
 * then notify the RecyclerView. isFixed lets drag-handling code check whether a position holds a
 * state-1 entry. Each bound item view carries its position as its tag, which is why moves and
 * removals also rebind the affected range.
 */
package com.mobile.cloudcubic.home.report_form.business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.report_form.entity.PageEntity;

import java.util.Collections;
import java.util.List;

/**
 * 页面配置的标签网格：每格显示名称，固定显示的标签（state 1）用灰色底；
 * itemView 的 tag 为该条目在列表中的下标
 */
public class PageConfigurationRecyclerAdapter extends RecyclerView.Adapter<PageConfigurationRecyclerAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<PageEntity> list;

    public PageConfigurationRecyclerAdapter(Context context, List<PageEntity> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.pageconfigurationrecycleradapter_item_own, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PageEntity entity = list.get(position);
        holder.nameTv.setText(entity.name);
        holder.nameTv.setBackgroundColor(entity.state == 1 ? Color.parseColor("#E0E0E0") : Color.parseColor("#FFFFFF"));
        holder.nameTv.setTextColor(entity.state == 1 ? Color.parseColor("#999999") : Color.parseColor("#333333"));
        // The tag is an Integer position. It becomes stale after a move or removal until the item
        // is rebound, which the range-changed notifications below trigger.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty here, but isFixed, onItemMove and onItemDismiss call
        // list.size() directly and need a non-null list.
        return list == null ? 0 : list.size();
    }

    boolean isFixed(int position) {
        // Out-of-range positions count as not fixed; for example, -1 returns false.
        return position >= 0 && position < list.size() && list.get(position).state == 1;
    }

    /**
     * 拖动时交换位置
     */
    void onItemMove(int from, int to) {
        if (from < 0 || to < 0 || from >= list.size() || to >= list.size()) {
            return;
        }
        // Moves the item by adjacent swaps so every item in between shifts one place. For example,
        // moving from 1 to 4 on [A,B,C,D,E] gives [A,C,D,E,B], not a plain swap of B and E.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
        // Rebinds every item between the two positions so their tags match the new order. For a
        // move from 1 to 4 this covers positions 1 through 4 (count 4).
        notifyItemRangeChanged(Math.min(from, to), Math.abs(from - to) + 1);
    }

    void onItemDismiss(int position) {
        if (position >= 0 && position < list.size()) {
            list.remove(position);
            notifyItemRemoved(position);
            // Rebinds every item after the removed one, since each has moved up by one and its tag
            // must follow.
            notifyItemRangeChanged(position, list.size() - position);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        ViewHolder(View view) {
            super(view);
            nameTv = (TextView) view.findViewById(R.id.page_config_name_tv);
        }
    }
}
