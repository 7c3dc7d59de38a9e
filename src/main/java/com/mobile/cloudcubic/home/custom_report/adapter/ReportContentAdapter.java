/*
 * Shows the body of a report table as a vertical list of rows. Each outer item is one row, given
 * as a list of CollectInfo cells and drawn in its own nested RecyclerView. The cells themselves
 * are bound by ReportContentChildAdapter. Rows alternate between a white and an f8f8f8 background
 * by row index.
 */
package com.mobile.cloudcubic.home.custom_report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.analysisreport.statement.bean.CollectInfo;

import java.util.ArrayList;

public class ReportContentAdapter extends RecyclerView.Adapter<ReportContentAdapter.Holder> {
    private Context context;
    /**
     * Each inner list holds one row's cells in display order. A null outer list gives zero rows.
     */
    private ArrayList<ArrayList<CollectInfo>> list;

    public ReportContentAdapter(Context context, ArrayList<ArrayList<CollectInfo>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_customer_statement_content_item, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        ArrayList<CollectInfo> listChild = list.get(position);
        // A new layout manager and child adapter are built on every bind, so a recycled holder
        // never keeps the cells of the row it showed before.
        holder.contentRecyv.setLayoutManager(new LinearLayoutManager(context));
        // false is passed so the cells use their own alternating colours instead of a transparent
        // background.
        ReportContentChildAdapter adapter = new ReportContentChildAdapter(context,listChild,false);
        holder.contentRecyv.setAdapter(adapter);
        // Parity is of the row index. For example, position 0 is white and position 3 is f8f8f8.
        if (position % 2 == 0) {
            holder.contentRecyv.setBackgroundColor(context.getResources().getColor(R.color.background_white));
        } else {
            holder.contentRecyv.setBackgroundColor(context.getResources().getColor(R.color.purpose_search_color_f8f8f8));
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    // 定义内部类ViewHolder
    protected class Holder extends RecyclerView.ViewHolder {
        RecyclerView contentRecyv;

        public Holder(View itemView) {
            super(itemView);
            contentRecyv = itemView.findViewById(R.id.recyv_content);
        }
    }
}
