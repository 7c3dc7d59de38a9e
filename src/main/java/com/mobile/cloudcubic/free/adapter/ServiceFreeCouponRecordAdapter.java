/*
 * Adapts ServiceFreeCouponRecord entries to ListView rows showing name, state, time and content.
 * Rows are reused through a ViewHolder kept in the view tag. Every text passes through text() so
 * missing values show as blank. The state view is hidden when a record has no state.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.ServiceFreeCouponRecord;

import java.util.List;

/**
 * 服务券使用/增加记录：名称、状态、时间、内容描述
 */
public class ServiceFreeCouponRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<ServiceFreeCouponRecord> mList;
    private LayoutInflater mInflater;

    public ServiceFreeCouponRecordAdapter(Context context, List<ServiceFreeCouponRecord> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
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
        // Inflation and view lookups happen only for new rows. Recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.servicefreecouponrecordadapter_item_own, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            holder.state = (TextView) convertView.findViewById(R.id.state_tx);
            holder.time = (TextView) convertView.findViewById(R.id.time_tx);
            holder.content = (TextView) convertView.findViewById(R.id.content_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceFreeCouponRecord item = mList.get(position);
        holder.name.setText(text(item.name));
        holder.state.setText(text(item.state));
        holder.time.setText(text(item.time));
        holder.content.setText(text(item.content));
        // Visibility is set on every bind, not only when the row is created. A recycled row that
        // once hid an empty state becomes visible again for a record that has one, and the
        // reverse.
        holder.state.setVisibility(TextUtils.isEmpty(item.state) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Null or empty becomes "", so a missing value shows as blank rather than null.
     */
    private static String text(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    class ViewHolder {
        TextView name;
        TextView state;
        TextView time;
        TextView content;
    }
}
