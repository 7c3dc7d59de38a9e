/*
 * Binds SendRecord items to the rows of one send's result list, reusing row views through a holder
 * kept in each row's tag.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.SendRecord;

import java.util.List;

/**
 * 某次短信的发送结果：接收人、手机号、发送时间
 */
public class RecordResultAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SendRecord> list;

    public RecordResultAdapter(Context context, List<SendRecord> list) {
        // Holds the caller's list, not a copy.
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list means no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the record's id, not its position.
        return list.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.recordresultadapter_item_own, parent, false);
            holder.nameTv = (TextView) convertView.findViewById(R.id.record_result_name_tv);
            holder.mobileTv = (TextView) convertView.findViewById(R.id.record_result_mobile_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.record_result_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SendRecord record = list.get(position);
        holder.nameTv.setText(record.name);
        // The mobile column shows the record's orderNumber field.
        holder.mobileTv.setText(record.orderNumber);
        holder.timeTv.setText(record.time);
        return convertView;
    }

    private class ViewHolder {
        TextView nameTv, mobileTv, timeTv;
    }
}
