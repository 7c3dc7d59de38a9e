/*
 * Shows recharge records grouped by month. Each outer row shows the month label, a count such as
 * "3笔", and an inner ListViewScroll whose ChildAdapter lists that month's records. The beans and
 * the inner row layout come from the SMS module, so record fields are written into views whose ids
 * carry SMS names. ChildAdapter reads the outer adapter's inflater, so it exists only inside an
 * adapter instance.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.adapter;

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
 * 设备充值明细：按月分组，组内每笔显示标题、套餐、充值时间和有效期
 */
public class DeviceDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SmsMonthBean> beanList;

    public DeviceDetailAdapter(Context context, List<SmsMonthBean> beanList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with parent and false keeps the row's layout params without attaching it;
            // the holder caches the three views for recycled rows.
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
        holder.countTv.setText(bean.beanList.size() + "笔");
        // A new ChildAdapter is set on every bind, so a recycled row always shows the records of
        // its current month.
        holder.childLv.setAdapter(new ChildAdapter(bean.beanList));
        return convertView;
    }

    private class ViewHolder {
        TextView dateTv, countTv;
        ListViewScroll childLv;
    }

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
            // Uses each record's own id rather than its position.
            return list.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // No holder here: views are looked up on each bind and only the inflated row is
                // reused.
                convertView = inflater.inflate(R.layout.home_sms_detail_child_item, parent, false);
            }
            // title goes into tv_send_time, packageName into tv_count_send and createtime into
            // tv_date, and the layout's details_tx block is hidden on every bind.
            SmsDetailBean bean = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_send_time)).setText(bean.title);
            ((TextView) convertView.findViewById(R.id.tv_count_send)).setText(bean.packageName);
            ((TextView) convertView.findViewById(R.id.tv_date)).setText(bean.createtime);
            TextView periodTv = (TextView) convertView.findViewById(R.id.tv_account_type);
            // The validity line is hidden only when both dates are empty; a null date prints as
            // blank, so no beginDate with deadline D gives "有效期： 至 D".
            if (TextUtils.isEmpty(bean.beginDate) && TextUtils.isEmpty(bean.deadline)) {
                periodTv.setVisibility(View.GONE);
            } else {
                periodTv.setVisibility(View.VISIBLE);
                periodTv.setText("有效期：" + (bean.beginDate == null ? "" : bean.beginDate) + " 至 " + (bean.deadline == null ? "" : bean.deadline));
            }
            ((LinearLayout) convertView.findViewById(R.id.details_tx)).setVisibility(View.GONE);
            return convertView;
        }
    }
}
