/*
 * Feeds an ExpandableListView with sign-in time groups, each headed by its time interval and
 * holding the workers signed in during that interval. The group count comes from the general list
 * and each child count from that group's signchildList. Both view methods index those same lists
 * by position, so the lists must match what the view was last told. Group and child rows are
 * recycled through small holders stored as view tags. Child rows show a head image, name, stay
 * time, a labelled sign-in time and the sign-out text as given.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.SignManhourList;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

/**
 * 签到页面的人工列表
 */

public class SignManhourListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * Holds the caller's list object, and every count and bind reads it as it is at that moment.
     */
    private List<SignManhourList> general;
    Activity mContext;

    public SignManhourListAdapter(Activity mContext, List<SignManhourList> general) {
        this.mContext = mContext;
        this.general = general;
    }


    @Override
    public int getGroupCount() {
        return general.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads signchildList directly, so every group needs a non-null child list, even an empty
        // one.
        return general.get(groupPosition).signchildList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Combines the group and child positions into one id for the whole list, so children of
        // different groups do not share an id.
        return this.getCombinedChildId(groupPosition, childPosition);
    }

    /**
     * False suits these ids, which are positions and shift whenever the data changes.
     */
    @Override
    public boolean hasStableIds() {
        //指出组和子列表是否每个都有唯一的ID，而且底层数据不会发生变化
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new header layout is inflated only when no recycled view is offered.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_dynamic_manhouractivity_signmanhourlist_item, null);
            GroupViewHolder holder = new GroupViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        }
        // A reused view already carries its holder from the inflate branch, so the tag is read in
        // both cases.
        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
        holder.time.setText(general.get(groupPosition).timeInterval);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_dynamic_manhouractivity_signmanhourlist_child_item, null);
            ViewHolder holder = new ViewHolder();
            holder.img = (ImageActi) convertView.findViewById(R.id.member_head);
            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            holder.staytime = (TextView) convertView.findViewById(R.id.staytime_tx);
            holder.signtime = (TextView) convertView.findViewById(R.id.signtime_tx);
            holder.signouttime = (TextView) convertView.findViewById(R.id.signout_tx);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The userhead_portrait drawable is passed along with the entry's image value and the
        // target view.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(general.get(groupPosition).signchildList.get(childPosition).img, holder.img, R.drawable.userhead_portrait);
        holder.name.setText(general.get(groupPosition).signchildList.get(childPosition).name);
        holder.staytime.setText(general.get(groupPosition).signchildList.get(childPosition).staytime);
        // Only the sign-in time gets a label prefix here. The sign-out text is shown exactly as
        // stored.
        holder.signtime.setText("签到：" + general.get(groupPosition).signchildList.get(childPosition).signtime);
        holder.signouttime.setText(general.get(groupPosition).signchildList.get(childPosition).signouttime);
        return convertView;
    }

    //是否选中
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the ExpandableListView deliver clicks on child rows.
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the views of one child row, matching the child item layout.
     */
    class ViewHolder {
        public TextView name;
        public TextView staytime;
        public TextView signtime;
        public TextView signouttime;
        public ImageActi img;
    }

    class GroupViewHolder {
        public TextView time;
    }
}
