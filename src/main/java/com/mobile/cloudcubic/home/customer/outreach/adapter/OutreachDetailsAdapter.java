/*
 * Binds a list of OutreachList entries to rows that show a customer's name and type, reusing
 * recycled row views. Row ids come from each entry's id field, and missing text is shown as empty.
 */
package com.mobile.cloudcubic.home.customer.outreach.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.OutreachList;

import java.util.List;

/**
 * 外联人员详情中的客户列表：客户名称和客户类型
 */
public class OutreachDetailsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<OutreachList> list;

    public OutreachDetailsAdapter(Context context, List<OutreachList> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the adapter can be built before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).id;
    }

    /**
     * Turns null or empty strings into "" before they reach setText.
     */
    private static String text(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when no recycled one is passed in. Both text fields are set on
        // every call, so a reused row never keeps an earlier customer's text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.outreachdetailsadapter_item_own, parent, false);
        }
        OutreachList item = list.get(position);
        ((TextView) convertView.findViewById(R.id.outreach_customer_name_tv)).setText(text(item.name));
        ((TextView) convertView.findViewById(R.id.outreach_customer_type_tv)).setText(text(item.customerType));
        return convertView;
    }
}
