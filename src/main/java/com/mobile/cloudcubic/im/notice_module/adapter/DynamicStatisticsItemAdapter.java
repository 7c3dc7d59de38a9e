/*
 * Fills statistic cells from ChangeScreen items, each showing a value with its unit above a label.
 * Row views are reused through a ViewHolder kept in the tag.
 */
package com.mobile.cloudcubic.im.notice_module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;

import java.util.List;

/**
 * 动态统计分组内的格子：数值+单位（如“12个”“3000元”）与统计名称
 */
public class DynamicStatisticsItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference; getCount treats null as empty.
     */
    private List<ChangeScreen> mList;
    private LayoutInflater mInflater;

    public DynamicStatisticsItemAdapter(Context context, List<ChangeScreen> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Fresh rows inflate the cell layout and cache both text views in the tag; reused rows
            // skip the lookups.
            convertView = mInflater.inflate(R.layout.dynamicstatisticsitemadapter_item_own, null);
            holder = new ViewHolder();
            holder.count = (TextView) convertView.findViewById(R.id.count_tx);
            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChangeScreen screen = mList.get(position);
        // A missing or empty count shows as 0, and a null unit adds nothing. Count "12" with type
        // "个" shows "12个"; a null count with type "元" shows "0元".
        String count = TextUtils.isEmpty(screen.count) ? "0" : screen.count;
        holder.count.setText(count + (screen.type == null ? "" : screen.type));
        holder.name.setText(screen.name);
        return convertView;
    }

    class ViewHolder {
        TextView count;
        TextView name;
    }
}
