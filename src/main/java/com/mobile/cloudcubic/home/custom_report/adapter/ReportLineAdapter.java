/*
 * Binds the header row of column labels, showing each CollectInfo's name as text in a landscape
 * line layout. The label "材料名称" is given the same 300dp by 48dp size as the cells of that column
 * in ReportContentChildAdapter, so the header lines up with the body. Every other label is reset
 * to the size its holder recorded at creation. Labels have no click handling and no background
 * logic.
 */
package com.mobile.cloudcubic.home.custom_report.adapter;

import android.content.Context;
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

public class ReportLineAdapter extends RecyclerView.Adapter<ReportLineAdapter.Holder> {
    private Context context;
    /**
     * Each entry supplies one column label through its name. A null list gives zero labels.
     */
    private ArrayList<CollectInfo> list;
    private boolean isTitle;

    public ReportLineAdapter(Context context, ArrayList<CollectInfo> list, boolean isTitle) {
        this.context = context;
        this.list = list;
        this.isTitle = isTitle;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_custom_report_report_landscape_line_item, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // name must be non-null because equals is called on it below.
        String name = list.get(position).name;
        holder.nameTv.setText(name);
        // The "材料名称" label is widened to 300dp by 48dp to match the widened cells of that column
        // in ReportContentChildAdapter. Other labels get the layout's own size back.
        if (name.equals("材料名称")){
            DynamicView.dynamicSizeLinear(Utils.dip2px(context,300),Utils.dip2px(context,48),holder.rela);
        } else {
            // The recycled holder may have shown "材料名称" before, so its recorded size is put back.
            ViewGroup.LayoutParams lp = holder.rela.getLayoutParams();
            lp.width = holder.defaultWidth;
            lp.height = holder.defaultHeight;
            holder.rela.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    // 定义内部类ViewHolder
    protected class Holder extends RecyclerView.ViewHolder {
        RelativeLayout rela;
        TextView nameTv;
        int defaultWidth;
        /**
         * Both values are taken from the layout params once, when the holder is created, before
         * any bind resizes it.
         */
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
