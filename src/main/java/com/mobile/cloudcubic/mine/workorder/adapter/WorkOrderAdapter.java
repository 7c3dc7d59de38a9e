/*
 * Fills a ListView with the user's work orders, each row showing the content as title, the time
 * and a status badge. The badge's label is the status text, and its background colour and text
 * colour are chosen from statusid. Rows are inflated once and their views cached in a ViewHolder
 * tag.
 */
package com.mobile.cloudcubic.mine.workorder.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.workorder.bean.WorkOrderInfo;

import java.util.List;

/**
 * <工单Adapter>
 *
 */

public class WorkOrderAdapter extends BaseAdapter {

    private List<WorkOrderInfo> list;
    private Context context;
    private LayoutInflater inflater;

    public WorkOrderAdapter(Context context, List<WorkOrderInfo> list){
        this.list=list;
        this.context=context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0 for every row, so callers index the list
        // themselves.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.mine_workorder_customer_workorder_item, null);
            viewHolder = new ViewHolder();
            viewHolder.titleTv = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.dateTv = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.statusTv = (TextView) view.findViewById(R.id.tv_status);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        WorkOrderInfo item = list.get(i);
        viewHolder.titleTv.setText(item.content);
        viewHolder.dateTv.setText(item.time);
        viewHolder.statusTv.setText(item.stastus);
        // Reset to white on every bind because status 4 switches it to grey; without the reset a
        // recycled row would keep the grey text.
        viewHolder.statusTv.setTextColor(context.getResources().getColor(R.color.white));
        // mutate() gives this view's background its own drawable state, so setColor recolours only
        // this badge and not others built from the same resource; the cast requires a
        // GradientDrawable background.
        GradientDrawable drawable = (GradientDrawable) viewHolder.statusTv.getBackground().mutate();
        // background color by status id
        switch (item.statusid) {
            // A statusid outside 0 to 4 matches no case and keeps whatever colour this drawable
            // last had.
            case 0:
                drawable.setColor(context.getResources().getColor(R.color.DynamicColor1));
                break;
            case 1:
                drawable.setColor(context.getResources().getColor(R.color.rankcolor));
                break;
            case 2:
                drawable.setColor(context.getResources().getColor(R.color.DynamicColor3));
                break;
            case 3:
                drawable.setColor(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                break;
            case 4:
                drawable.setColor(context.getResources().getColor(R.color.wuse34));
                // Status 4 is the only case that overrides the white text, pairing a grey label
                // with its own background colour.
                viewHolder.statusTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                break;
        }
        return view;
    }
    class ViewHolder {
        public TextView titleTv;//标题
        public TextView dateTv;
        public TextView statusTv;
    }
}
