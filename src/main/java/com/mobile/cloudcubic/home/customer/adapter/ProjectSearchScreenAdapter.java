/*
 * Shows the filter options of a project search as centered text rows and highlights each option
 * whose state is 1. Colors, padding and text size are applied again on every bind, so a reused row
 * never keeps the look of the option it showed before.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 项目搜索筛选条件适配器
 */

public class ProjectSearchScreenAdapter extends BaseAdapter {
    private Activity mContext;
    private List<ChangeScreen> general;

    public ProjectSearchScreenAdapter(Activity context, List<ChangeScreen> general) {
        this.mContext = context;
        this.general = general;
    }

    @Override
    public int getCount() {
        return general.size();
    }

    @Override
    public Object getItem(int position) {
        return general.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int positon, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_customer_allcustomerlist_screen_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A state of 1 uses the highlight text and background colors; any other value uses the
        // plain dark text on a white background.
        if (general.get(positon).state == 1) {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.wuse37));
            holder.name.setBackgroundColor(mContext.getResources().getColor(R.color.wuse34));
        } else {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.purpose_important_color_212121));
            holder.name.setBackgroundColor(mContext.getResources().getColor(R.color.background_white));
        }
        holder.name.setText(general.get(positon).name);
        // 12dp above and below, converted to pixels for the device's screen density, for example
        // 36 px at 3x density.
        holder.name.setPadding(0, Utils.dip2px(mContext, 12), 0, Utils.dip2px(mContext, 12));
        // setTextSize with one argument uses scaled pixels, so the size 16 follows the user's font
        // size setting.
        holder.name.setTextSize(16);
        holder.name.setGravity(Gravity.CENTER);
        return convertView;
    }

    class ViewHolder {
        public TextView name;
    }
}
