/*
 * Fills a ListView-style list with WorkOrderList entries, one row per entry showing title, code,
 * category, company, payee, time and a coloured status. Rows are recycled through the
 * convertView/ViewHolder pattern: child views are looked up once when a row is inflated, and the
 * holder is kept as the view's tag. An optional reminder badge gets an outlined background whose
 * stroke and text colours come from hex strings in the entry, with or without a leading '#'.
 */
package com.mobile.cloudcubic.home.material.laborcost.adapter;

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

public class LaborCostListNewAdapter extends BaseAdapter {
    private Context mContext;
    private List<WorkOrderList> datas;

    public LaborCostListNewAdapter(Context mContext, List<WorkOrderList> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // Reads datas directly, so the list must be non-null. Rows reflect whatever the shared
        // list holds when the list view lays out.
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
        // A null convertView means no row can be reused, so a new row is inflated and its children
        // are cached in a holder. Otherwise the cached holder is taken from the tag and no lookups
        // are repeated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_worker_labor_cost_list_item, null);
            holder.device_info = (TextView) convertView.findViewById(R.id.order_info);
            holder.name = (TextView) convertView.findViewById(R.id.order_name);
            holder.status = (TextView) convertView.findViewById(R.id.order_status);
            holder.title = (TextView) convertView.findViewById(R.id.order_title);
            holder.type = (TextView) convertView.findViewById(R.id.order_type);
            holder.company_layout = (LinearLayout) convertView.findViewById(R.id.company_layout);
            holder.brand = (TextView) convertView.findViewById(R.id.order_company);
            holder.payee = convertView.findViewById(R.id.payee_name);
            holder.time = (TextView) convertView.findViewById(R.id.order_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null or empty reminderStr hides the badge, and colour parsing is skipped for that row.
        if (TextUtils.isEmpty(datas.get(position).reminderStr)) {
            holder.device_info.setVisibility(View.GONE);
        } else {
            holder.device_info.setVisibility(View.VISIBLE);
            // The background is reset before mutate(), which gives this row its own copy of the
            // shape, so changing the stroke does not alter other rows using the same drawable
            // resource.
            holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                GradientDrawable myGrad = (GradientDrawable) holder.device_info.getBackground().mutate();
                // Both forms are accepted: a value containing '#' is parsed as it is, and a bare
                // hex value gets '#' prepended, because Color.parseColor needs the leading '#'.
                if (datas.get(position).statusStrbgcolor.contains("#")) {
                    myGrad.setStroke(1, Color.parseColor(datas.get(position).statusStrbgcolor));
                } else {
                    myGrad.setStroke(1, Color.parseColor("#" + datas.get(position).statusStrbgcolor));
                }
                // A fill of 0 is fully transparent, so only the 1-pixel outline is drawn.
                myGrad.setColor(0);///透明色去掉填充色
                if (datas.get(position).statusStrcolor.contains("#")) {
                    holder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));////设置文字颜色
                } else {
                    holder.device_info.setTextColor(Color.parseColor("#" + datas.get(position).statusStrcolor));////设置文字颜色
                }
            } catch (Exception e) {
                // A missing or unparsable colour string is logged and skips the rest of the colour
                // setup, but the badge text is still set on the next line.
                e.printStackTrace();
            }
            holder.device_info.setText(" " + datas.get(position).reminderStr + " ");
        }
        holder.status.setText(datas.get(position).statusStr);
        try {
            // The status colour is parsed as given. On failure the exception is logged and the
            // text keeps its current colour, which on a reused row is the one from its previous
            // entry.
            holder.status.setTextColor(Color.parseColor(datas.get(position).color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.name.setText(datas.get(position).title);
        holder.title.setText(datas.get(position).code);
        holder.type.setText(datas.get(position).categoryname);
        holder.brand.setText(datas.get(position).companyName);
        holder.payee.setText(datas.get(position).payeeName);
        holder.time.setText(datas.get(position).add_time);
        return convertView;
    }

    /**
     * Holds a row's child views so getView can rebind them without calling findViewById again.
     */
    private class ViewHolder {
        LinearLayout company_layout;
        TextView device_info, status, title, type, brand, name, time,payee;
    }

}
