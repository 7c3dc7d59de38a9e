/*
 * Binds daily work-hour reports to list rows with a six-field layout that shows both unit price
 * and total price. The constructor keeps the caller's list, and getView reads it on each call. A
 * row is inflated only when no recycled view is offered, and its six text views are cached in a
 * ManViewHolder kept in the view's tag.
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
public class WorkerManHourAdapter extends BaseAdapter {

    private Context context;
    private List<WrokerHourBeans> wrokerHourBeansList;

    public WorkerManHourAdapter(Context context, List<WrokerHourBeans> wrokerHourBeansList){
        this.context = context;
        this.wrokerHourBeansList = wrokerHourBeansList;
    }

    @Override
    public int getCount() {
        // Null stands for an empty list, so the count is zero and no row is built.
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
        // A fresh row is inflated and searched once; after that the tag set below hands back the
        // holder, so no lookups repeat.
        if (convertView == null) {
            mHolder = new ManViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_man_hour_new_item, null);
            mHolder.mMacnineName = convertView.findViewById(R.id.tv_machine_name);
            mHolder.mWorkerName = convertView.findViewById(R.id.tv_worker_name);
            mHolder.mWorkerDate = convertView.findViewById(R.id.tv_worker_date);
            mHolder.mWorkerTime = convertView.findViewById(R.id.tv_worker_time);
            mHolder.mWorkerPrice = convertView.findViewById(R.id.tv_worker_price);
            mHolder.mWorkerMoney = convertView.findViewById(R.id.tv_worker_money);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ManViewHolder) convertView.getTag();
        }
        mHolder.mMacnineName.setText(wrokerHourBeansList.get(position).stockerName);
        mHolder.mWorkerName.setText(wrokerHourBeansList.get(position).userName);
        mHolder.mWorkerDate.setText(wrokerHourBeansList.get(position).dateTime);
        mHolder.mWorkerTime.setText(wrokerHourBeansList.get(position).workTime);
        // tv_worker_price gets unitPrice and tv_worker_money gets totalPrice; all six views are
        // set each time so recycled rows show only current data.
        mHolder.mWorkerPrice.setText(wrokerHourBeansList.get(position).unitPrice);
        mHolder.mWorkerMoney.setText(wrokerHourBeansList.get(position).totalPrice);
        return convertView;
    }

    private class ManViewHolder {

        TextView mMacnineName, mWorkerName, mWorkerDate, mWorkerTime, mWorkerPrice, mWorkerMoney;
    }
}
