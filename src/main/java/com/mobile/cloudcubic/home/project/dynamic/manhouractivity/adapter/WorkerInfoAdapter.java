/*
 * Shows daily work-hour reports as list rows, one row per WrokerHourBeans entry. The constructor
 * keeps the caller's list, and getCount and getView read it on each call, so edits to that list
 * appear after notifyDataSetChanged. Each row is inflated once, its five text views are cached in
 * a ManViewHolder stored as the view's tag, and a reused row only has its text rewritten.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.WrokerHourBeans;

import java.util.List;

/**
 * 工人每日报工适配器
 */
public class WorkerInfoAdapter extends BaseAdapter {

    private Context context;
    private List<WrokerHourBeans> wrokerHourBeansList;

    public WorkerInfoAdapter(Context context, List<WrokerHourBeans> wrokerHourBeansList){
        this.context = context;
        this.wrokerHourBeansList = wrokerHourBeansList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so zero rows are reported and getView is not asked for any
        // position.
        return wrokerHourBeansList == null ? 0 : wrokerHourBeansList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ManViewHolder mHolder;
        // Only a missing convertView costs an inflate and five lookups; a recycled row takes back
        // the holder saved in its tag.
        if (convertView == null) {
            mHolder = new ManViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_man_hour_item, null);
            mHolder.mMacnineName = convertView.findViewById(R.id.tv_machine_name);
            mHolder.mWorkerName = convertView.findViewById(R.id.tv_worker_name);
            mHolder.mWorkerDate = convertView.findViewById(R.id.tv_worker_date);
            mHolder.mWorkerTime = convertView.findViewById(R.id.tv_worker_time);
            mHolder.mWorkerPrice = convertView.findViewById(R.id.tv_worker_price);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ManViewHolder) convertView.getTag();
        }
        // All five fields are set on every call so a recycled row keeps no text from its old
        // position; tv_worker_price gets totalPrice here.
        mHolder.mMacnineName.setText(wrokerHourBeansList.get(position).stockerName);
        mHolder.mWorkerName.setText(wrokerHourBeansList.get(position).userName);
        mHolder.mWorkerDate.setText(wrokerHourBeansList.get(position).dateTime);
        mHolder.mWorkerTime.setText(wrokerHourBeansList.get(position).workTime);
        mHolder.mWorkerPrice.setText(wrokerHourBeansList.get(position).totalPrice);
        return convertView;
    }

    private class ManViewHolder {

        TextView mMacnineName, mWorkerName, mWorkerDate, mWorkerTime, mWorkerPrice;
    }
}
