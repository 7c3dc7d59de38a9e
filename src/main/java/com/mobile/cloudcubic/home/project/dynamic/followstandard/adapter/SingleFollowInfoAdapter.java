/*
 * Lists FollowInfo entries as rows showing the user's name, creation time and head image. Each row
 * also holds a nested list of that entry's standard items, rendered by StandardInfoAdapter. Views
 * are recycled through a FollowViewHolder kept in the row's tag.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

public class SingleFollowInfoAdapter extends BaseAdapter{
    private List<FollowInfo> followInfoList;
    private LayoutInflater layoutInflater;

    private Context context;

    public SingleFollowInfoAdapter(Context context, List<FollowInfo> followInfoList) {
        this.followInfoList = followInfoList;
        this.context = context;
        this.layoutInflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position in that case.
        return followInfoList==null? 0:followInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always returns 0, so rows cannot be resolved
        // through them.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FollowViewHolder holder;
        if(convertView == null) {
            holder = new FollowViewHolder();
            // Inflated with a null parent, so the layout's root layout params are not applied from
            // the ListView.
            convertView = layoutInflater.inflate(R.layout.home_project_dynamic_single_flollow_item, null);

            holder.nameTv = convertView.findViewById(R.id.tv_name);
            holder.createTimeTv = convertView.findViewById(R.id.tv_time);
            holder.headIv = convertView.findViewById(R.id.iv_head);
            holder.standardInfoLv = convertView.findViewById(R.id.lv_standard_info);
            convertView.setTag(holder);
        }else {
            holder = (FollowViewHolder) convertView.getTag();
        }

        // A recycled row may hold another entry's nested list, so a new StandardInfoAdapter is
        // built on every call for the current position. The nested list is disabled, and its rows
        // set their own click listeners.
        holder.standardInfoLv.setEnabled(false);
        holder.standardInfoLv.setAdapter(new StandardInfoAdapter(context, followInfoList.get(position).standardInfoList));
        holder.nameTv.setText(followInfoList.get(position).userName);
        holder.createTimeTv.setText(followInfoList.get(position).createTime);
        // The head URL is loaded into the round image view, with userhead_portrait passed as the
        // default drawable.
        ImagerLoaderUtil.getInstance(context).displayMyImage(followInfoList.get(position).headUrl,
                holder.headIv, R.drawable.userhead_portrait);

        return convertView;
    }

    private class FollowViewHolder{
        CircleImageView headIv;
        TextView nameTv;
        TextView createTimeTv;
        ListViewScroll standardInfoLv;
    }
}
