/*
 * List adapter that shows each TaskDispatching record as a description line and an optional time
 * line. It keeps a holder in the row's tag, so recycled rows skip inflation and view lookups.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.TaskDispatching;

import java.util.ArrayList;

/**
 * 服务历史列表：每行显示描述（name）与时间（time）
 */
public class ServiceHistoryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TaskDispatching> list;

    public ServiceHistoryAdapter(Context context, ArrayList<TaskDispatching> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.servicehistoryadapter_item_own, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TaskDispatching item = list.get(position);
        // A null name becomes an empty string, so a recycled row never keeps the previous record's
        // text.
        holder.nameTv.setText(item.name == null ? "" : item.name);
        // TextUtils.isEmpty covers both null and empty. Visibility is set in both branches because
        // a row hidden for a record without a time can be reused for a record that has one.
        if (TextUtils.isEmpty(item.time)) {
            holder.timeTv.setVisibility(View.GONE);
        } else {
            holder.timeTv.setVisibility(View.VISIBLE);
            holder.timeTv.setText(item.time);
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameTv;
        TextView timeTv;
    }
}
