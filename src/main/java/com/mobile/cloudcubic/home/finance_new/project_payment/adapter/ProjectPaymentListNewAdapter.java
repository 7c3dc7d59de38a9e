/*
 * Binds each WorkOrderList entry to one row of a payment list, reusing recycled rows through a
 * ViewHolder stored as the row's tag so view lookups happen only at inflation. The holder also
 * keeps the text colors the layout gave the reminder tag and the status label, so every bind can
 * restore them before applying the item's own colors. An adapter-wide isAssignment flag decides
 * whether the selection marker is shown at all, and each item's own isAssignment picks the
 * selected or unchecked icon. getView reads the flag, so a change through setIsAssignment shows on
 * rows bound after the change.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.adapter;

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

/**
 * 项目付款列表配置器
 */
public class ProjectPaymentListNewAdapter extends BaseAdapter {

    private Context mContext;
    private List<WorkOrderList> datas;
    /**
     * Only the value 1 shows the selection marker; 0 or any other value hides it.
     */
    private int isAssignment = 0;   //0代表不分配

    /**
     * The list is kept by reference, so entries the caller later adds or removes change getCount
     * and the rows shown once the list view rebinds.
     */
    public ProjectPaymentListNewAdapter(Context mContext, List<WorkOrderList> datas, int isAssignment) {
        this.mContext = mContext;
        this.datas = datas;
        this.isAssignment = isAssignment;
    }

    /**
     * Read on every getView, so rows already on screen keep their old marker state until they are
     * bound again.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_project_payment_activity_pay_list_item, null);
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
            // Captured once, before any item color is applied, so these are the layout's own
            // colors and can undo a previous item's colors on a recycled row.
            holder.infoColors = holder.device_info.getTextColors();
            holder.statusColors = holder.status.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: with the adapter flag at 1, an item with isAssignment 1 gets the selected icon
        // and an item with 0 gets the unchecked one; with the flag at 0 the marker is GONE
        // whatever the item holds.
        if (isAssignment == 1) {
            holder.assignmentView.setVisibility(View.VISIBLE);
            if (datas.get(position).isAssignment == 1) {
                holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            } else {
                holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }
        } else {
            holder.assignmentView.setVisibility(View.GONE);
        }

        // Null or empty reminderStr hides the tag, and the color parsing below is skipped.
        if (TextUtils.isEmpty(datas.get(position).reminderStr)) {
            holder.device_info.setVisibility(View.GONE);
        } else {
            holder.device_info.setVisibility(View.VISIBLE);
            // Resetting the background and text color first means a failed parse leaves layout
            // defaults, not the previous row's colors.
            holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
            holder.device_info.setTextColor(holder.infoColors);
            try {
                // mutate() gives this view its own drawable state, so the stroke and fill set here
                // do not spread to other rows that share the same shape resource.
                GradientDrawable gradientDrawable = (GradientDrawable) holder.device_info.getBackground().mutate();
                // Example: "#FF8800" is parsed as given, while "FF8800" gets a '#' prepended
                // first; a null value throws on contains and lands in the catch, which also skips
                // the text color step below.
                if (datas.get(position).statusStrbgcolor.contains("#")) {
                    gradientDrawable.setStroke(1, Color.parseColor(datas.get(position).statusStrbgcolor));
                } else {
                    gradientDrawable.setStroke(1, Color.parseColor("#" + datas.get(position).statusStrbgcolor));
                }
                // Transparent fill leaves only the 1-pixel outline in the item's color.
                gradientDrawable.setColor(Color.TRANSPARENT);
                if (datas.get(position).statusStrcolor.contains("#")) {
                    holder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));
                } else {
                    holder.device_info.setTextColor(Color.parseColor("#" + datas.get(position).statusStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The spaces keep the text off the outline.
            holder.device_info.setText(" " + datas.get(position).reminderStr + " ");
        }
        holder.status.setText(datas.get(position).statusStr);
        // Unlike the tag colors, this value is parsed as given, so a color without '#' fails and
        // the text keeps the layout's default color.
        holder.status.setTextColor(holder.statusColors);
        try {
            holder.status.setTextColor(Color.parseColor(datas.get(position).color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The name view shows the item's title and the title view shows its code.
        holder.name.setText(datas.get(position).title);
        holder.title.setText(datas.get(position).code);
        holder.type.setText(datas.get(position).categoryname);
        holder.brand.setText(datas.get(position).companyName);
        holder.payee.setText(datas.get(position).payeeName);
        holder.time.setText(datas.get(position).add_time);
        return convertView;
    }

    private class ViewHolder {
        TextView device_info, name, status, title, type, brand, time, payee;
        View assignmentView;  // 分配点
        ColorStateList infoColors;
        ColorStateList statusColors;
        LinearLayout company_layout;
    }

}
