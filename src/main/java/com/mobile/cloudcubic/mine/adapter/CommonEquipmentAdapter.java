/*
 * List adapter showing login device records from a CompanyMember list, one row per member. View
 * lookups are cached in a ViewHolder stored as the row's tag.
 */
package com.mobile.cloudcubic.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.CompanyMember;

import java.util.List;

/**
 * 常用登录设备列表：设备名（异地登录标注）、IP、登录地点、时间
 */
public class CommonEquipmentAdapter extends BaseAdapter {
    private Context mContext;
    private List<CompanyMember> mList;
    private LayoutInflater mInflater;

    public CommonEquipmentAdapter(Context context, List<CompanyMember> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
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
            // New rows find their four text views once and keep them in the tag. Recycled rows
            // read them back instead.
            convertView = mInflater.inflate(R.layout.commonequipmentadapter_item_own, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            holder.ip = (TextView) convertView.findViewById(R.id.ip_tx);
            holder.address = (TextView) convertView.findViewById(R.id.address_tx);
            holder.time = (TextView) convertView.findViewById(R.id.time_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CompanyMember item = mList.get(position);
        // An isLoginMachine value of 1 appends the remote-login marker, and any other value adds
        // nothing.
        holder.name.setText(text(item.name) + (item.isLoginMachine == 1 ? "（异地登录）" : ""));
        // The label always shows, so a null ip gives the label with nothing after it.
        holder.ip.setText("IP：" + text(item.ip));
        holder.address.setText(text(item.address));
        holder.time.setText(text(item.createTime));
        return convertView;
    }

    /**
     * Maps null or empty to an empty string, so setText never shows the word null.
     */
    private static String text(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * Holds the four text views of one row.
     */
    class ViewHolder {
        TextView name;
        TextView ip;
        TextView address;
        TextView time;
    }
}
