/*
 * Drives a single-choice RecyclerView of WorkOrderInfo categories, each row a RadioButton.
 * lastCheck holds the checked row; checking another row refreshes the previous one through a
 * payload bind that only unchecks it. Unlike a plain list, row 0 is selected and reported on its
 * first bind, so a category is chosen as soon as the list appears. Later taps report positions
 * through SelectionListener.click.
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
import com.mobile.cloudcubic.mine.workorder.bean.WorkOrderInfo;

import java.util.List;

/**
 * 功能描述：问题分类适配器
 */

public class OrderClassifyAdapter extends RecyclerView.Adapter<OrderClassifyAdapter.ClassifyViewHolder> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Stays -1 only until row 0 is first bound, and after that always holds a row index.
     */
    private int lastCheck = -1;//记录上一个点击item
    private Context context;
    private LayoutInflater inflater;
    private List<WorkOrderInfo> list;
    private SelectionListener listener;

    public OrderClassifyAdapter(Context context, List<WorkOrderInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ClassifyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ClassifyViewHolder(inflater.inflate(R.layout.mine_workorder_classify_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifyViewHolder holder, int position) {
        // Binds the name and position tag, restores the check state, then attaches the check listener.
        holder.nameRb.setText(list.get(position).name);
        holder.nameRb.setOnCheckedChangeListener(null);
        // The position tag is read back by onClick and onCheckedChanged, so it is reset on every
        // full bind.
        holder.nameRb.setTag(position);
        holder.nameRb.setOnClickListener(this);
        // Row 0 is checked by default only while nothing is recorded, so click(0) is sent once,
        // and a listener set after the first bind misses that first call.
        if (position == 0 && lastCheck == -1) {
            lastCheck = 0;
            if (listener != null) {
                listener.click(0);
            }
        }
        // Set while the listener is detached, so restoring a recycled row's state is not treated
        // as a new check.
        holder.nameRb.setChecked(position == lastCheck);
        holder.nameRb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifyViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Without a payload this is a full bind; with the payload 1 sent from onCheckedChanged it
        // only unchecks the previously checked row.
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

    public class ClassifyViewHolder extends RecyclerView.ViewHolder {
        RadioButton nameRb;

        public ClassifyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameRb = itemView.findViewById(R.id.rb_name);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            // Example: with lastCheck 0, checking row 3 refreshes row 0 with payload 1, which
            // unchecks it, and lastCheck becomes 3; the unchecking event then arrives with b false
            // and is ignored.
            int index = (int) compoundButton.getTag();
            if (lastCheck != -1) {
                notifyItemChanged(lastCheck, 1);
            }
            lastCheck = index;
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on an already checked row does not change its checked state but still reports
        // click, so the listener may receive the same position twice.
        int position = (int) view.getTag();
        if (listener != null) {
            listener.click(position);
        }
    }

    public void setListener(SelectionListener listener) {
        // Replaces any earlier listener; with null, taps and the row-0 default are not reported.
        this.listener = listener;
    }

    public interface SelectionListener {
        void click(int position);
    }

}
