/*
 * Drives a single-choice RecyclerView of child categories, each row a RadioButton. lastCheck
 * records the checked row; when another row becomes checked, the old row is refreshed with a
 * payload whose bind only unchecks it, so at most one button stays checked. Clicks report the row
 * position to an optional SelectionListener.
 */
package com.mobile.cloudcubic.mine.workorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.workorder.bean.ChildOrderInfo;

import java.util.List;

/**
 * 功能描述：问题分类子条目适配器
 */

public class OrderChildAdapter extends RecyclerView.Adapter<OrderChildAdapter.OrderChildViewHolder> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * -1 means nothing is checked; no row is preselected here, so the list starts with every
     * button unchecked.
     */
    private int lastCheck = -1;//记录上一个点击item
    private Context context;
    private LayoutInflater inflater;
    private List<ChildOrderInfo> list;
    private SelectionListener listener;

    public OrderChildAdapter(Context context, List<ChildOrderInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public OrderChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderChildViewHolder(inflater.inflate(R.layout.mine_workorder_classify_child_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderChildViewHolder holder, int position) {
        holder.nameRb.setText(list.get(position).name);
        // The listener is detached before setChecked so that restoring a recycled button's state
        // does not run onCheckedChanged and move lastCheck.
        holder.nameRb.setOnCheckedChangeListener(null);
        holder.nameRb.setChecked(position == lastCheck);
        holder.nameRb.setOnCheckedChangeListener(this);
        holder.nameRb.setText(list.get(position).name);
        // The tag carries the adapter position that onClick and onCheckedChanged read back, so it
        // must be reset on every full bind of a recycled holder.
        holder.nameRb.setTag(position);
        holder.nameRb.setOnClickListener(this);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderChildViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind; any payload, and the only one sent here is 1,
        // just unchecks the button, leaving text and tag intact.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.nameRb.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class OrderChildViewHolder extends RecyclerView.ViewHolder {
        RadioButton nameRb;

        public OrderChildViewHolder(@NonNull View itemView) {
            super(itemView);
            nameRb = itemView.findViewById(R.id.rb_name);
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public interface SelectionListener {
        void select(int position);
    }

    @Override
    public void onClick(View view) {
        int index = (int) view.getTag();
        if (listener != null) {
            // Reports the tapped position even when that row was already checked, so a repeated
            // tap is delivered again.
            listener.select(index);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Uncheck events, including the one a payload bind triggers, arrive with b false and are
        // ignored. For example, with lastCheck 0, checking row 2 calls notifyItemChanged(0, 1),
        // which unchecks row 0, and lastCheck becomes 2.
        if (b) {
            int index = (int) compoundButton.getTag();
            if (lastCheck != -1) {
                notifyItemChanged(lastCheck, 1);
            }
            lastCheck = index;
        }
    }
}
