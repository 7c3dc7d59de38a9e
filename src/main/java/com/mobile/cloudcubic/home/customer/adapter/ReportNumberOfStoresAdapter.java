/*
 * Supplies ReportHistory records to a BaseAdapter list, showing each record's createTime,
 * treasureDate and reachDate. getView inflates the item layout only when it is given no
 * convertView. It keeps the TextViews it looks up in a ViewHolder stored as the view's tag and
 * reuses them on later calls.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ReportHistory;

import java.util.List;

public class ReportNumberOfStoresAdapter extends BaseAdapter {

    private Activity mContext;
    private List<ReportHistory> mList;
    private LayoutInflater inflater;

    public ReportNumberOfStoresAdapter(Activity context, List<ReportHistory> dynamicList) {

        mContext = context;
        mList = dynamicList;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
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
        ViewHolder mHolder = null;
        View mView = convertView;
        if (convertView == null) {
            // Inflated with a null parent, so layout params on the XML root are not applied.
            mView = inflater.inflate(R.layout.home_customer_news_reportnumberofstores_item, null);
            mHolder = new ViewHolder();
            mHolder.mReportTimeTx = (TextView) mView.findViewById(R.id.store_time_tx);
            // The holder names do not match the ids: mActualTimeTx holds service_name_tx and
            // mReachTimeTx holds design_name_tx.
            mHolder.mActualTimeTx = (TextView) mView.findViewById(R.id.service_name_tx);
            mHolder.mReachTimeTx = (TextView) mView.findViewById(R.id.design_name_tx);
            mView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) mView.getTag();
        }
        mHolder.mReportTimeTx.setText(mList.get(position).createTime);
        // A null or empty date shows "---"; createTime is set as it is.
        mHolder.mActualTimeTx.setText(TextUtils.isEmpty(mList.get(position).treasureDate) ? "---" : mList.get(position).treasureDate);
        mHolder.mReachTimeTx.setText(TextUtils.isEmpty(mList.get(position).reachDate) ? "---" : mList.get(position).reachDate);
        return mView;
    }

    class ViewHolder {

        public TextView mReportTimeTx;
        public TextView mActualTimeTx;
        public TextView mReachTimeTx;

    }

}
