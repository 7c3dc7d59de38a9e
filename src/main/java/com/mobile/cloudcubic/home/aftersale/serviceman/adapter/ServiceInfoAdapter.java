/*
 * Feeds a list of customer after-sale entries to an AdapterView, one row per ServiceInfo showing a
 * fixed image plus the entry's title, content and time. Rows are recycled through convertView with
 * a Holder kept in the view tag, so the findViewById lookups run only when a row is first
 * inflated.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceInfo;

import java.util.List;

/**
 * 客户售后适配器
 */
public class ServiceInfoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ServiceInfo> list;

    public ServiceInfoAdapter(Context context, List<ServiceInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives and getView
        // is then never asked for a row.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.home_after_sale_serviceman_fragment_item, null);
            holder.contentIv= (ImageView) convertView.findViewById(R.id.iv_content);
            holder.titleTv= (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentTv= (TextView) convertView.findViewById(R.id.tv_content);
            holder.statusTv= (TextView) convertView.findViewById(R.id.tv_status);
            holder.timeTv= (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the Holder from its tag, so each field bound below must be set
            // again or it keeps the previous row's text.
            holder = (Holder) convertView.getTag();
        }
        ServiceInfo info=list.get(position);
        // Same drawable for every row, fetched from resources on each bind.
        holder.contentIv.setImageDrawable(context.getResources().getDrawable(R.drawable.banner01));
        holder.titleTv.setText(info.title);
        holder.contentTv.setText(info.content);
        holder.timeTv.setText(info.time);
        return convertView;
    }

    private class Holder {
        ImageView contentIv;
        TextView titleTv, contentTv,statusTv,timeTv;
    }
}
