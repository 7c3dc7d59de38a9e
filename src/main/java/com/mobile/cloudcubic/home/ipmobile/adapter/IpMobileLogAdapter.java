/*
 * Lists follow-up log entries, each row showing the remark above the author's name and creation
 * time, with recycled rows reusing a cached ViewHolder.
 */
package com.mobile.cloudcubic.home.ipmobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.ipmobile.entity.IpMobileLog;

import java.util.List;

public class IpMobileLogAdapter extends BaseAdapter {
    private Activity mContext;
    private List<IpMobileLog> general;

    public IpMobileLogAdapter(Activity context, List<IpMobileLog> objects) {
        mContext = context;
        general = objects;
    }

    @Override
    public int getCount() {
        return general.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the entry itself, so callers can read the tapped IpMobileLog.
        return general.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The holder is attached right after inflation, so the tag lookup below finds one for both
        // new and recycled rows.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_ipmobile_customerfollowlog_item, null);
            ViewHolder holder = new ViewHolder();
            holder.remark = view.findViewById(R.id.tv_quick_log);
            holder.nameTime = view.findViewById(R.id.tv_name_date);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.remark.setText(general.get(i).remark);
        // Name and time are joined by one space, so name "A" and createtime "09:30" give "A
        // 09:30".
        holder.nameTime.setText(general.get(i).name + " " + general.get(i).createtime);
        return view;
    }

    class ViewHolder {
        public TextView remark;
        public TextView nameTime;
    }
}
