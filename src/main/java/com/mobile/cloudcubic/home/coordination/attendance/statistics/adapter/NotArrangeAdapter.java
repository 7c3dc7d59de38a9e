/*
 * Lists people with no attendance arranged, each row showing head image, name and department from
 * a ClockInPeopleInfo. Rows are inflated once and reused through an InfoViewHolder kept in the
 * view tag. Every bind overwrites all three views, so no recycled content carries over from
 * another person.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.ClockInPeopleInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

/**
 * 未安排出勤的人
 */
public class NotArrangeAdapter extends BaseAdapter {

    private Context context;
    private List<ClockInPeopleInfo> peopleInfoList;
    private LayoutInflater layoutInflater;

    public NotArrangeAdapter(Context context, List<ClockInPeopleInfo> peopleInfoList) {
        this.context = context;
        this.peopleInfoList = peopleInfoList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, so the adapter can be built before data arrives.
        return peopleInfoList == null ? 0 : peopleInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        InfoViewHolder infoViewHolder = null;
        // Only a null convertView triggers inflation and view lookups; otherwise the holder saved
        // with setTag is reused.
        if (convertView == null) {
            infoViewHolder = new InfoViewHolder();
            convertView = layoutInflater.inflate(R.layout.home_coordination_attendance_not_arrange_item, null);
            infoViewHolder.headIv = convertView.findViewById(R.id.iv_head);
            infoViewHolder.nameTv = convertView.findViewById(R.id.tv_name);
            infoViewHolder.departMentTV = convertView.findViewById(R.id.tv_department);
            convertView.setTag(infoViewHolder);
        } else {
            infoViewHolder = (InfoViewHolder) convertView.getTag();
        }
        infoViewHolder.nameTv.setText(peopleInfoList.get(position).name);
        infoViewHolder.departMentTV.setText(peopleInfoList.get(position).depatrment);
        // Loads headUrl into the round image view, with userhead_portrait passed to
        // ImagerLoaderUtil as the placeholder.
        ImagerLoaderUtil.getInstance(context).displayMyImage(peopleInfoList.get(position).headUrl, infoViewHolder.headIv, R.drawable.userhead_portrait);

        return convertView;
    }

    private class InfoViewHolder {
        /**
         * 头像
         */
        CircleImageView headIv;
        /**
         * 名称
         */
        TextView nameTv;
        /**
         * 部门
         */
        TextView departMentTV;
    }

}
