/*
 * Adapts a list of month groups for a ListView. Each row shows the group's month label and count
 * text, then fills an inner LinearLayout with one child row per detail entry, showing its title,
 * its send time and its send count followed by "次". Row views are recycled through a ViewHolder
 * kept in the view tag, so each getView call must clear the child container and then refill it.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.SmsDetailBean;
import com.mobile.cloudcubic.home.sms.bean.SmsMonthBean;

import java.util.List;

/**
 * 全景充值/制作明细：按月份分组，组头为月份与当月次数，下面逐条列出名称、时间、次数
 */
public class PanoramaRechargeBalanceListAdapter extends BaseAdapter {
    private Context mContext;
    private List<SmsMonthBean> mList;
    private LayoutInflater mInflater;

    public PanoramaRechargeBalanceListAdapter(Context context, List<SmsMonthBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be created before data arrives, but
        // getItem and getView still index the list directly.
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
            // Inflated with a null parent, so the root layout params in the item XML are not
            // applied to the row.
            convertView = mInflater.inflate(R.layout.panoramarechargebalancelistadapter_item_own, null);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.date_tx);
            holder.count = (TextView) convertView.findViewById(R.id.count_tx);
            holder.childLinear = (LinearLayout) convertView.findViewById(R.id.child_linear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SmsMonthBean bean = mList.get(position);
        holder.date.setText(bean.date);
        holder.count.setText(bean.getCount == null ? "" : bean.getCount);
        // A recycled row still holds the previous group's child rows, and without this clear those
        // entries would show under the wrong month.
        holder.childLinear.removeAllViews();
        if (bean.beanList != null) {
            for (SmsDetailBean detail : bean.beanList) {
                // Passing the container as parent with attachToRoot false gives the child proper
                // LinearLayout params, so the addView below is the only place it is attached.
                View child = mInflater.inflate(R.layout.panoramarechargebalancelistadapter_child_own, holder.childLinear, false);
                ((TextView) child.findViewById(R.id.title_tx)).setText(detail.title);
                ((TextView) child.findViewById(R.id.time_tx)).setText(detail.sendTime);
                ((TextView) child.findViewById(R.id.amount_tx)).setText(detail.sendCount + "次");
                holder.childLinear.addView(child);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView date;
        TextView count;
        LinearLayout childLinear;
    }
}
