/*
 * Shows the same worker row layout as the expandable sign-in list, but as a flat list with one row
 * per SignManhourListEntity. Rows are recycled through a ViewHolder kept in the view tag. Each
 * bind fills in the head image, name, stay time and both times, and here both the sign-in and the
 * sign-out time get a label. getItem returns the entity itself, so a listener can read it back by
 * position.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.SignManhourListEntity;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

/**
 * 签到页面的人工列表
 */

public class SignWorkerListAdapter extends BaseAdapter {

    /**
     * Holds the caller's list object. It must not be null, since getCount reads its size.
     */
    private List<SignManhourListEntity> general;
    Context mContext;

    public SignWorkerListAdapter(Context mContext, List<SignManhourListEntity> general) {
        this.mContext = mContext;
        this.general = general;
    }


    @Override
    public int getCount() {
        return general.size();
    }

    @Override
    public Object getItem(int i) {
        return general.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Uses the same child item layout as SignManhourListAdapter, so the ids looked up
            // below must exist in that layout.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_project_dynamic_manhouractivity_signmanhourlist_child_item, null);
            ViewHolder holder = new ViewHolder();
            holder.img = (ImageActi) view.findViewById(R.id.member_head);
            holder.name = (TextView) view.findViewById(R.id.name_tx);
            holder.staytime = (TextView) view.findViewById(R.id.staytime_tx);
            holder.signtime = (TextView) view.findViewById(R.id.signtime_tx);
            holder.signouttime = (TextView) view.findViewById(R.id.signout_tx);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(general.get(i).img, holder.img, R.drawable.userhead_portrait);
        holder.name.setText(general.get(i).name);
        holder.staytime.setText(general.get(i).staytime);
        holder.signtime.setText("签到：" + general.get(i).signtime);
        // Unlike in the expandable list, the sign-out text here gets its own label prefix.
        holder.signouttime.setText("签离："+general.get(i).signouttime);
        return view;
    }

    class ViewHolder {
        public TextView name;
        public TextView staytime;
        public TextView signtime;
        public TextView signouttime;
        public ImageActi img;
    }

}
