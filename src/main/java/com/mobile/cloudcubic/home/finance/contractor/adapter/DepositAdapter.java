/*
 * ListView adapter for deposit and refund progress. Each row uses the platform two-line layout,
 * with the title in text1 and the time in text2. The title colour is chosen from isBill.
 */
package com.mobile.cloudcubic.home.finance.contractor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.home.finance.entity.DepositEntity;

import java.util.List;

/**
 * 押金/退款进度列表：每行显示进度标题与时间；isBill 0 审核步骤（灰）、2 退款中（蓝）、1 已退款（绿）
 */
public class DepositAdapter extends BaseAdapter {
    private List<DepositEntity> mList;
    private LayoutInflater inflater;

    public DepositAdapter(Context context, List<DepositEntity> list) {
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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
        // A recycled row is reused as is. Both text views are set again below on every call, so
        // old values do not stay.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        DepositEntity entity = mList.get(position);
        TextView titleTv = (TextView) convertView.findViewById(android.R.id.text1);
        TextView timeTv = (TextView) convertView.findViewById(android.R.id.text2);
        titleTv.setText(entity.title);
        timeTv.setText(entity.time);
        // Only 1 and 2 get their own colours. Any other isBill value, 0 or an unknown one, falls
        // to the default colour, so it looks like a review step.
        if (entity.isBill == 1) {
            titleTv.setTextColor(Color.parseColor("#4CAF50"));
        } else if (entity.isBill == 2) {
            titleTv.setTextColor(Color.parseColor("#1F79FF"));
        } else {
            titleTv.setTextColor(Color.parseColor("#212121"));
        }
        return convertView;
    }
}
