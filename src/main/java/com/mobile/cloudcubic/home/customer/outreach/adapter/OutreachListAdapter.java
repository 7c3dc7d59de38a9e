/*
 * Fills each row of the outreach staff list with the name, mobile, company, customer service
 * person and registration time from an OutreachList entry. A null list yields no rows, and ids
 * come from the entry's id field. Recycled row views are reused, with every field rewritten on
 * each call.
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
 * 外联人员列表：姓名、手机号、单位、客服、登记时间
 */
public class OutreachListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<OutreachList> list;

    public OutreachListAdapter(Context context, List<OutreachList> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
     * Maps null or empty values to "" so that every field still receives a string.
     */
    private static String text(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no recycled row to reuse.
            convertView = inflater.inflate(R.layout.outreachlistadapter_item_own, parent, false);
        }
        OutreachList item = list.get(position);
        ((TextView) convertView.findViewById(R.id.outreach_name_tv)).setText(text(item.name));
        ((TextView) convertView.findViewById(R.id.outreach_mobile_tv)).setText(text(item.mobile));
        ((TextView) convertView.findViewById(R.id.outreach_company_tv)).setText("单位：" + text(item.company));
        ((TextView) convertView.findViewById(R.id.outreach_service_tv)).setText("客服：" + text(item.service));
        ((TextView) convertView.findViewById(R.id.outreach_date_tv)).setText(text(item.createData));
        return convertView;
    }
}
