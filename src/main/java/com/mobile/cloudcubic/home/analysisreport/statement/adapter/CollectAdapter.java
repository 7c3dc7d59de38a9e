/*
 * Shows a list of CollectInfo entries as name and count rows in a RecyclerView, one row per entry.
 * The count text depends on unitType: 2 appends a percent sign, 3 puts a yuan sign in front and
 * unitName after, and any other value shows countString unchanged.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.analysisreport.statement.bean.CollectInfo;

import java.util.ArrayList;

/**
 * 报表总数统计适配器
 */
public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.Holder> {

    private Context context;
    private ArrayList<CollectInfo> list;

    public CollectAdapter(Context context, ArrayList<CollectInfo> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated with a null parent, so the layout_* attributes on the item layout's
        // root view are not applied against the RecyclerView.
        View convertView = LayoutInflater.from(context).inflate(R.layout.home_customer_statement_collect_item, null);
        return new Holder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        holder.nameTv.setText(list.get(position).name);
        // Example: with countString "30", unitType 2 shows "30%", and unitType 3 with unitName "x"
        // shows "￥30x".
        if (list.get(position).unitType == 2) {
            holder.countTv.setText(list.get(position).countString + "%");
        } else if (list.get(position).unitType == 3) {
            holder.countTv.setText("￥" + list.get(position).countString + list.get(position).unitName);
        } else {
            holder.countTv.setText(list.get(position).countString);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never reads from it.
        if (null == list) {
            return 0;
        } else {
            return list.size();
        }
    }

    protected class Holder extends RecyclerView.ViewHolder {
        TextView nameTv, countTv;

        public Holder(View convertView) {
            super(convertView);
            nameTv = convertView.findViewById(R.id.tv_name);
            countTv = convertView.findViewById(R.id.tv_count);
        }
    }
}
