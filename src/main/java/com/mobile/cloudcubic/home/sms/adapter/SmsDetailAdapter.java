/*
 * Builds a two-level balance-detail list. Each SmsMonthBean becomes a row with its date and its
 * entry and use totals, and that row's ListViewScroll gets a ChildAdapter over the bean's own
 * SmsDetailBean list. The inner adapter is a non-static inner class, so it shares the outer
 * inflater and context. Child rows are rebuilt on every outer bind, so the outer list keeps no
 * other per-row state.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.SmsDetailBean;
import com.mobile.cloudcubic.home.sms.bean.SmsMonthBean;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

/**
 * 短信余额明细：按时间段分组，组头显示入账/使用条数，组内为每笔明细
 * （isDetails 不为 0 时展示发送情况 content）
 */
public class SmsDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SmsMonthBean> beanList;

    public SmsDetailAdapter(Context context, List<SmsMonthBean> beanList) {
        this.context = context;
        this.beanList = beanList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return beanList == null ? 0 : beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Groups carry no id of their own, so the position is returned.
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
        // A null count shows as 0: getCount "100" with useCount null gives "入账100条  使用0条".
        holder.countTv.setText("入账" + (bean.getCount == null ? "0" : bean.getCount) + "条  使用" + (bean.useCount == null ? "0" : bean.useCount) + "条");
        // Each bind sets a new child adapter; otherwise a recycled row would keep showing the
        // previous group's entries.
        holder.childLv.setAdapter(new ChildAdapter(bean.beanList));
        return convertView;
    }

    private class ViewHolder {
        TextView dateTv, countTv;
        ListViewScroll childLv;
    }

    /**
     * Child rows use no holder and look up their views on each bind.
     */
    private class ChildAdapter extends BaseAdapter {
        private List<SmsDetailBean> list;

        ChildAdapter(List<SmsDetailBean> list) {
            this.list = list;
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
            // The child id comes from the detail bean.
            return list.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.home_sms_detail_child_item, parent, false);
            }
            SmsDetailBean bean = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_send_time)).setText(bean.title);
            ((TextView) convertView.findViewById(R.id.tv_count_send)).setText(bean.sendCount + "条");
            ((TextView) convertView.findViewById(R.id.tv_date)).setText(bean.sendTime);
            TextView typeTv = (TextView) convertView.findViewById(R.id.tv_account_type);
            // The type label is always hidden in this list.
            typeTv.setVisibility(View.GONE);
            LinearLayout details = (LinearLayout) convertView.findViewById(R.id.details_tx);
            // A recycled child row may still hold a content view from an earlier bind, so the row
            // is emptied first to avoid stacking duplicates.
            details.removeAllViews();
            // Shown only when isDetails is non-zero and content is non-empty; isDetails 1 with
            // empty content hides the block.
            if (bean.isDetails != 0 && !TextUtils.isEmpty(bean.content)) {
                TextView contentTv = new TextView(context);
                contentTv.setText(bean.content);
                // Opaque grey in ARGB form.
                contentTv.setTextColor(0xFF999999);
                details.addView(contentTv);
                details.setVisibility(View.VISIBLE);
            } else {
                details.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
