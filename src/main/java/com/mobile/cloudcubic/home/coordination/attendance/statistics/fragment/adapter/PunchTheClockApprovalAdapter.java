/*
 * Lists sign-record approvals in the platform two-line row layout, with memoStr as the title line
 * and signStateRemark as the second line.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.SignRecord;

import java.util.List;

/**
 * 打卡页的审批（补卡、请假、外出等）列表：每行显示审批标题和时间说明，点击由宿主打开审批详情
 */
public class PunchTheClockApprovalAdapter extends BaseAdapter {

    private List<SignRecord> mList;
    private LayoutInflater inflater;

    public PunchTheClockApprovalAdapter(Context mContext, List<SignRecord> mList) {
        this.mList = mList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getItem and getView are never asked for items then.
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
        if (convertView == null) {
            // Inflating against the parent without attaching keeps the row's layout params; a
            // recycled row is reused as is.
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        SignRecord record = mList.get(position);
        TextView titleTv = (TextView) convertView.findViewById(android.R.id.text1);
        TextView remarkTv = (TextView) convertView.findViewById(android.R.id.text2);
        // Null fields show as empty text.
        titleTv.setText(record.memoStr);
        remarkTv.setText(record.signStateRemark);
        return convertView;
    }
}
