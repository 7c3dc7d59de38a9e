/*
 * Draws a list of WorkOrderList records as invoicing rows. getView inflates a row layout only when
 * no recycled view is given, keeps its child views in a ViewHolder stored as the view's tag, and
 * then binds text from the record at that position. A reminder badge is shown only when
 * reminderStr is non-empty; its outline and text colours are parsed from the record's colour
 * strings. getItem always returns null and getItemId always returns 0; only getCount and getView
 * read datas.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.workorder.news.entity.WorkOrderList;

import java.util.List;

public class InvoicingListNewAdapter extends BaseAdapter {

    /**
     * Kept by reference; later changes to the list show after notifyDataSetChanged.
     */
    private List<WorkOrderList> datas;
    private Context mContext;

    public InvoicingListNewAdapter(Context mContext,  List<WorkOrderList> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_invoicing_activity_invoicing_list_item, null);
            holder.device_info = (TextView) convertView.findViewById(R.id.order_info);
            holder.name = (TextView) convertView.findViewById(R.id.order_name);
            holder.status = (TextView) convertView.findViewById(R.id.order_status);
            holder.title = (TextView) convertView.findViewById(R.id.order_title);
            holder.type = (TextView) convertView.findViewById(R.id.order_type);
            holder.company_layout = (LinearLayout) convertView.findViewById(R.id.company_layout);
            holder.brand = (TextView) convertView.findViewById(R.id.order_company);
            holder.payee = (TextView) convertView.findViewById(R.id.payee_name);
            holder.time = (TextView) convertView.findViewById(R.id.order_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows may carry a visible badge, so both branches set visibility explicitly.
        if (TextUtils.isEmpty(datas.get(position).reminderStr)){
            holder.device_info.setVisibility(View.GONE);
        }else{
            holder.device_info.setVisibility(View.VISIBLE);
            // The background is reset on every bind, and mutate() gives this view its own drawable
            // state, so one row's stroke colour does not leak into others that share the shape
            // resource.
            holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                GradientDrawable drawable = (GradientDrawable) holder.device_info.getBackground().mutate();
                // Colour strings are accepted with or without "#": "FF0000" becomes "#FF0000". A
                // null or unparseable value is caught and logged. The colours applied before the
                // failure are kept, and the text is still set.
                if (datas.get(position).statusStrbgcolor.contains("#")) {
                    drawable.setStroke(1, Color.parseColor(datas.get(position).statusStrbgcolor));
                } else {
                    drawable.setStroke(1, Color.parseColor("#" + datas.get(position).statusStrbgcolor));
                }
                drawable.setColor(0x00000000); //背景透明
                if (datas.get(position).statusStrcolor.contains("#")) {
                    holder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));
                } else {
                    holder.device_info.setTextColor(Color.parseColor("#" + datas.get(position).statusStrcolor));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Pads the badge text with one space on each side.
            holder.device_info.setText(" " + datas.get(position).reminderStr + " ");
        }
        holder.status.setText(datas.get(position).statusStr);
        // This colour is parsed as given, with no "#" added. If parsing fails, the view keeps
        // whatever colour it last had, which on a recycled row is the previous row's colour.
        try {
            holder.status.setTextColor(Color.parseColor(datas.get(position).color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order_name view shows the record's title and the order_title view shows its name.
        holder.name.setText(datas.get(position).title);
        holder.title.setText(datas.get(position).name);
        holder.type.setText(datas.get(position).categoryname);
        holder.brand.setText(datas.get(position).companyName);
        holder.time.setText(datas.get(position).add_time);
        return convertView;
    }

    private class ViewHolder{
        TextView device_info;
        TextView name;
        TextView status;
        TextView title;
        TextView type;
        LinearLayout company_layout;
        TextView payee;
        TextView brand;
        TextView time;
    }
}
