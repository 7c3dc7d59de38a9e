/*
 * Binds the cells of one table row, showing each CollectInfo's name as text. A cell's background
 * depends on isTitle and on its index within the row. Cells whose column label is "材料名称" are
 * resized, and every other cell is reset to the holder's recorded size. Tapping a cell broadcasts
 * a "request_customer" intent that carries that item's projectInfo. ReportContentAdapter builds
 * one instance per row with isTitle set to false.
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
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.ArrayList;

public class ReportContentChildAdapter extends RecyclerView.Adapter<ReportContentChildAdapter.Holder> {
    private Context context;
    private ArrayList<CollectInfo> list;
    /**
     * When true, cells are transparent and the parent's background shows through. When false, the
     * cells alternate colours.
     */
    private boolean isTitle;

    public ReportContentChildAdapter(Context context, ArrayList<CollectInfo> list, boolean isTitle) {
        this.context = context;
        this.list = list;
        this.isTitle = isTitle;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_custom_report_report_landscape_content_item, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        String name = list.get(position).name;
        holder.nameTv.setText(name);
        if (isTitle) {//是表头
            holder.rela.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        } else {
            // Parity is of the cell's index within this row, not of the row. For example, the
            // third cell (position 2) is white.
            if (position % 2 == 0) {
                holder.rela.setBackgroundColor(context.getResources().getColor(R.color.background_white));
            } else {
                holder.rela.setBackgroundColor(context.getResources().getColor(R.color.purpose_search_color_f8f8f8));
            }
        }

        // The check uses lineName, the column label, not the cell's own text, so every cell of
        // that column is resized. lineName must be non-null here because equals is called on it.
        if (list.get(position).lineName.equals("材料名称")){
            // Cells in the column labelled "材料名称" are widened to 300dp by 48dp; other cells keep
            // the layout's size. Holders are recycled, so other cells get the layout's size back.
            DynamicView.dynamicSizeLinear(Utils.dip2px(context,300),Utils.dip2px(context,48),holder.rela);
        } else {
            // The holder may have been resized when it was bound earlier, so the size recorded at
            // creation is put back.
            ViewGroup.LayoutParams params = holder.rela.getLayoutParams();
            params.width = holder.defaultWidth;
            params.height = holder.defaultHeight;
            holder.rela.setLayoutParams(params);
        }
        // The listener is replaced on each bind, so a tap always reports the item at the position
        // of the latest bind.
        holder.rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("request_customer");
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
        RelativeLayout rela;
        TextView nameTv;
        /**
         * Both values are read from the inflated layout's params in the constructor, before any
         * bind can change them. They are the reference used for resets.
         */
        int defaultWidth;
        int defaultHeight;

        public Holder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name1);
            rela=itemView.findViewById(R.id.rela);
            defaultWidth = rela.getLayoutParams().width;
            defaultHeight = rela.getLayoutParams().height;
        }
    }
}
