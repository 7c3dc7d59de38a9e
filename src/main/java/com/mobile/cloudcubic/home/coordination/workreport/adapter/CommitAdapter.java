/*
 * Lists submission statistics as a count and a name per row. A name containing "未提" (not
 * submitted) colours its count red; all other names colour it dark. Tapping a row hands its
 * position to an optional CommitAdapterClickListener. The position travels as the item view's tag,
 * set during binding.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CommitInfo;

import java.util.List;

/**
 * 人员提交情况统计
 */
public class CommitAdapter extends RecyclerView.Adapter<CommitAdapter.CommitHolder> implements View.OnClickListener{

    private Context context;
    private LayoutInflater layoutInflater;
    private List<CommitInfo> list;

    public CommitAdapter(Context context, List<CommitInfo> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public CommitHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommitHolder(layoutInflater.inflate(R.layout.home_workreport_report_leader_fragment_item,null));
    }

    @Override
    public void onBindViewHolder(@NonNull CommitHolder holder, int position) {
        // Concatenating with an empty string passes text to setText; an int argument would instead
        // be taken as a string resource id.
        holder.countTv.setText(""+list.get(position).count);
        holder.nameTv.setText(list.get(position).name);

        // The colour is set in both branches, so a recycled row never keeps the red from an
        // earlier item.
        if (list.get(position).name.contains("未提")) {
            holder.countTv.setTextColor(ContextCompat.getColor(context,R.color.purpose_important_red_color_ff3d3e));
        } else {
            holder.countTv.setTextColor(ContextCompat.getColor(context,R.color.purpose_important_color_212121));
        }

        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list == null?0:list.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // With no listener set, the tap is ignored. The listener is read at click time, so it may
        // be set after the adapter is attached.
        if (listener!=null) listener.click(position);
    }

    CommitAdapterClickListener listener;

    public void setListener(CommitAdapterClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback that receives the index of the tapped row in the adapter's list.
     */
    public interface CommitAdapterClickListener{
        void click(int position);
    }

    public class CommitHolder extends RecyclerView.ViewHolder {

        TextView countTv;
        TextView nameTv;
        View itemView;

        public CommitHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            countTv = itemView.findViewById(R.id.tv_count);
            nameTv = itemView.findViewById(R.id.tv_name);
        }
    }
}
