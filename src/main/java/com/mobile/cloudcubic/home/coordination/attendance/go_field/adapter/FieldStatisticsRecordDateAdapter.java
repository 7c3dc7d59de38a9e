/*
 * Binds date groups of field sign-in records. Each row shows a record's day, year and time texts
 * and embeds a nested list built from that record's own mList. Rows are recycled through a
 * ViewHolder kept in the view tag, so each bind rewrites every view.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.bean.FieldSignRecord;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

/**
 * 外勤打卡记录按日期分组：每组显示日期（日、年月、时间）及当天的打卡记录（子列表）
 */
public class FieldStatisticsRecordDateAdapter extends BaseAdapter {
    /**
     * Kept as a field because every bind builds a new child adapter from it.
     */
    private Activity mContext;
    private List<FieldSignRecord> mList;
    private LayoutInflater inflater;

    public FieldStatisticsRecordDateAdapter(Activity mContext, List<FieldSignRecord> list) {
        this.mContext = mContext;
        this.mList = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list shows no groups; the other accessors assume a non-null list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflated without a parent, so the item root's layout params are ignored.
            view = inflater.inflate(R.layout.fieldstatisticsrecorddateadapter_item_own, null);
            holder = new ViewHolder();
            holder.dayTx = (TextView) view.findViewById(R.id.day_tx);
            holder.yearTx = (TextView) view.findViewById(R.id.year_tx);
            holder.timeTx = (TextView) view.findViewById(R.id.time_tx);
            holder.childList = (ListViewScroll) view.findViewById(R.id.child_list);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        FieldSignRecord record = mList.get(i);
        holder.dayTx.setText(record.day);
        holder.yearTx.setText(record.year);
        holder.timeTx.setText(record.time);
        // A new child adapter is set on every bind, because a recycled row may have shown another
        // group's records before.
        holder.childList.setAdapter(new FieldStatisticsRecordDateChildAdapter(mContext, record.mList));
        return view;
    }

    class ViewHolder {
        TextView dayTx, yearTx, timeTx;
        ListViewScroll childList;
    }
}
