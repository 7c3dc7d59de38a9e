/*
 * Lists records grouped by date, one row per SmsMonthBean. Each row holds a date, a summary count
 * line and a nested list of that group's entries. getView reuses rows through a view holder,
 * rebuilds the count text and sets a fresh child adapter on the nested list on every bind.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.SmsMonthBean;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

/**
 * 充值/使用记录按日期分组：组头显示日期和数量，组内明细交给 RechargeRecordChildAdapter
 */
public class RechargeRecordAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SmsMonthBean> beanList;

    public RechargeRecordAdapter(Context context, List<SmsMonthBean> beanList) {
        this.context = context;
        this.beanList = beanList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows; getItem and getView assume a non-null list for positions
        // below the count.
        return beanList == null ? 0 : beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.rechargerecordadapter_item_own, parent, false);
            holder.dateTv = (TextView) convertView.findViewById(R.id.recharge_record_date_tv);
            holder.countTv = (TextView) convertView.findViewById(R.id.recharge_record_count_tv);
            holder.childLv = (ListViewScroll) convertView.findViewById(R.id.recharge_record_child_lv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SmsMonthBean bean = beanList.get(position);
        holder.dateTv.setText(bean.date);
        // Example: getCount "3" and useCount "5" give "共3次  使用5"; only useCount "5" gives "使用5";
        // both empty give empty text.
        StringBuilder count = new StringBuilder();
        if (!TextUtils.isEmpty(bean.getCount)) {
            count.append("共").append(bean.getCount).append("次");
        }
        if (!TextUtils.isEmpty(bean.useCount)) {
            // The two-space separator is added only when the first part was written.
            count.append(count.length() > 0 ? "  " : "").append("使用").append(bean.useCount);
        }
        holder.countTv.setText(count.toString());
        // A new child adapter is created on every bind, so the nested list is rebuilt each time
        // the row is redrawn. It uses bean.beanList as the bean holds it.
        holder.childLv.setAdapter(new RechargeRecordChildAdapter(context, bean.beanList));
        return convertView;
    }

    /**
     * Caches the three child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView dateTv, countTv;
        ListViewScroll childLv;
    }
}
