/*
 * Binds a list of SendRecord items to the rows of the send-record list. Each row keeps a view
 * holder in its tag, so view lookups run only when the row is first inflated.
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
 * 短信发送记录：发送人、分类、内容、时间、字数
 */
public class RecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SendRecord> list;

    public RecordAdapter(Context context, List<SendRecord> list) {
        // Keeps the caller's list itself, so changes to it appear after notifyDataSetChanged.
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty list instead of an exception.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the record's own id rather than its position.
        return list.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against the parent without attaching, because inflate must not add an
            // adapter row to the parent itself.
            convertView = inflater.inflate(R.layout.recordadapter_item_own, parent, false);
            holder.nameTv = (TextView) convertView.findViewById(R.id.record_item_name_tv);
            holder.classifyTv = (TextView) convertView.findViewById(R.id.record_item_classify_tv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.record_item_content_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.record_item_time_tv);
            holder.lengthTv = (TextView) convertView.findViewById(R.id.record_item_length_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SendRecord record = list.get(position);
        holder.nameTv.setText(record.name);
        holder.classifyTv.setText(record.classify == null ? "" : record.classify);
        holder.contentTv.setText(record.content);
        holder.timeTv.setText(record.time);
        // A null classify or length shows as blank; a length of 70 shows "70字".
        holder.lengthTv.setText(record.textLength == null ? "" : record.textLength + "字");
        return convertView;
    }

    private class ViewHolder {
        TextView nameTv, classifyTv, contentTv, timeTv, lengthTv;
    }
}
