/*
 * Binds a list of title cells from the landscape title layout, showing each CollectInfo's name as
 * text. When isTitle is true, the cells are transparent. Otherwise they alternate between white
 * and f8f8f8 by index. Tapping any cell broadcasts a "request_customer" intent that carries that
 * item's projectInfo under the "projectInfo" key. Unlike ReportContentChildAdapter, no cell is
 * resized.
 */
package com.mobile.cloudcubic.home.custom_report.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.analysisreport.statement.bean.CollectInfo;

import java.util.ArrayList;

public class ReportTitleAdapter extends RecyclerView.Adapter<ReportTitleAdapter.Holder> {
    private Context context;
    private ArrayList<CollectInfo> list;
    /**
     * Chooses between a transparent background and alternating colours for every cell.
     */
    private boolean isTitle;

    public ReportTitleAdapter(Context context, ArrayList<CollectInfo> list, boolean isTitle) {
        this.context = context;
        this.list = list;
        this.isTitle = isTitle;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_custom_report_report_landscape_title_item, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        String name = list.get(position).name;
        holder.nameTv.setText(name);
        if (isTitle) {//是表头
            holder.rela.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        } else {
            // For example, position 0 is white, position 1 is f8f8f8 and position 2 is white
            // again.
            if (position % 2 == 0) {
                holder.rela.setBackgroundColor(context.getResources().getColor(R.color.background_white));
            } else {
                holder.rela.setBackgroundColor(context.getResources().getColor(R.color.purpose_search_color_f8f8f8));
            }
        }

        // The listener is set again on each bind, so a recycled holder reports the item at the
        // position of the latest bind.
        holder.rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("request_customer");
                // The item's projectInfo is sent as is. Whatever receives "request_customer"
                // decides what to do with it.
                intent.putExtra("projectInfo", list.get(position).projectInfo);//关联项目
                context.sendBroadcast(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    // 定义内部类ViewHolder
    protected class Holder extends RecyclerView.ViewHolder {
        /**
         * Holders keep no recorded size because this adapter never changes layout params.
         */
        RelativeLayout rela;
        TextView nameTv;

        public Holder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name1);
            rela=itemView.findViewById(R.id.rela);
        }
    }
}
