/*
 * Binds work-order records to a collection list, showing title, name, category, company, payee and
 * time in each row. Two optional labels take their colors from strings carried in the record: a
 * reminder label drawn as an outlined tag, and a status label. Each label is hidden when its text
 * is empty. An adapter-wide isAssignment flag decides whether rows show an assignment marker, and
 * the row's own isAssignment picks the selected or unchecked icon. Because rows are recycled, each
 * bind first restores the default label colors captured at inflation and then applies the row's
 * colors.
 */
package com.mobile.cloudcubic.home.finance_new.collection.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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

public class CollectionListNewAdapter extends BaseAdapter {
    private List<WorkOrderList> datas;
    private Context mContext;

    /**
     * isAssignment 1 turns on the assignment marker for all rows; any other value hides it.
     */
    public CollectionListNewAdapter(Context mContext, List<WorkOrderList> datas, int isAssignment) {
        this.mContext = mContext;
        this.datas = datas;
        this.isAssignment = isAssignment;
    }

    private int isAssignment;

    /**
     * Only rows bound after this call see the new value, so the list has to be redrawn before
     * visible rows change.
     */
    public void setIsAssignment(int isAssignment) {
        this.isAssignment = isAssignment;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_collection_activity_collection_list_item, null);
            holder.assignmentView = convertView.findViewById(R.id.empty_distribution_view);
            holder.device_info = convertView.findViewById(R.id.order_info);
            holder.name = convertView.findViewById(R.id.order_name);
            holder.status = convertView.findViewById(R.id.order_status);
            holder.title = convertView.findViewById(R.id.order_title);
            holder.type = convertView.findViewById(R.id.order_type);
            holder.company_layout = convertView.findViewById(R.id.company_layout);
            holder.brand = convertView.findViewById(R.id.order_company);
            holder.payee = convertView.findViewById(R.id.payee_name);
            holder.time = convertView.findViewById(R.id.order_time);
            // Saved once per inflated view, before any row recolors it, so later binds can put
            // back the layout's original text colors.
            holder.infoColors = holder.device_info.getTextColors();
            holder.statusColors = holder.status.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isAssignment == 1) {//是否要分配
            holder.assignmentView.setVisibility(View.VISIBLE);    //是否显示

            // For example, adapter flag 1 with row flag 0 shows the unchecked icon, while adapter
            // flag 0 hides the marker even if the row's flag is 1.
            if (datas.get(position).isAssignment == 1) {
                holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            } else {
                holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }
        } else
            holder.assignmentView.setVisibility(View.GONE);

        //设置剩余时间
        if (TextUtils.isEmpty(datas.get(position).reminderStr))
            holder.device_info.setVisibility(View.GONE);
        else {
            holder.device_info.setVisibility(View.VISIBLE);
            // Background and text color are reset here because a recycled view still carries the
            // previous row's stroke and color.
            holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
            holder.device_info.setTextColor(holder.infoColors);
            // A null or unparsable color string throws inside this block. The exception is logged,
            // and whatever was set before it stays, so the label can keep its default text color.
            try {
                // mutate gives this view its own drawable state, so the stroke set below does not
                // change other views that load the same shape.
                GradientDrawable drawable = (GradientDrawable) holder.device_info.getBackground().mutate();
                // The color is accepted with or without a leading "#": "FF0000" becomes "#FF0000",
                // while "#FF0000" is parsed as it is.
                if (datas.get(position).statusStrbgcolor.contains("#"))
                    drawable.setStroke(1, Color.parseColor(datas.get(position).statusStrbgcolor));
                else
                    drawable.setStroke(1, Color.parseColor("#" + datas.get(position).statusStrbgcolor));
                // A fully transparent fill leaves only the outline visible.
                drawable.setColor(Color.argb(0, 0, 0, 0));
                if (datas.get(position).statusStrcolor.contains("#"))
                    holder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));
                else
                    holder.device_info.setTextColor(Color.parseColor("#" + datas.get(position).statusStrcolor));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The text is padded with one space on each side.
            holder.device_info.setText(" " + datas.get(position).reminderStr + " ");
        }

        //设置当前进度
        if (TextUtils.isEmpty(datas.get(position).statusStr))
            holder.status.setVisibility(View.GONE);
        else {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(datas.get(position).statusStr);
            // Unlike the outline colors, this value is parsed as given, so it must already include
            // "#"; a failed parse leaves the layout's default text color.
            holder.status.setTextColor(holder.statusColors);
            try {
                holder.status.setTextColor(Color.parseColor(datas.get(position).color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // These fields are set on every bind with no visibility change, so a null value shows as
        // empty text.
        holder.title.setText(datas.get(position).title);
        holder.name.setText(datas.get(position).name);
        holder.type.setText(datas.get(position).categoryname);
        holder.brand.setText(datas.get(position).companyName);
        //收款方
        holder.payee.setText(datas.get(position).payeeName);
        holder.time.setText(datas.get(position).add_time);
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView status;
        TextView name;
        TextView type;
        TextView brand;
        TextView payee;
        TextView time;
        TextView device_info;        //剩余时间
        LinearLayout company_layout;
        View assignmentView;  //是否要分配的勾选按钮
        ColorStateList infoColors;
        ColorStateList statusColors;
    }

}
