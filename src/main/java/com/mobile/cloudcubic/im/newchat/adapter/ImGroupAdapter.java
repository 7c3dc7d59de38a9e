/*
 * Lists groups in a ListView, one row per GroupInfo, with avatar, name and an optional
 * introduction. Rows are inflated once and reused through a ViewHolder kept in the view's tag.
 * Each bind overwrites every field, so no data from an earlier position stays in a recycled row.
 */
package com.mobile.cloudcubic.im.newchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.im.newchat.bean.GroupInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.ArrayList;

/**
 * 群聊列表：群头像、群名称、群简介
 */
public class ImGroupAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so changes to the caller's list appear after
     * notifyDataSetChanged; a null list counts as empty in getCount.
     */
    private ArrayList<GroupInfo> list;

    public ImGroupAdapter(Context context, ArrayList<GroupInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is null only for a fresh row. The holder caches the three lookups so
        // findViewById runs once per row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.imgroupadapter_item_own, null);
            holder = new ViewHolder();
            holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.introduceTv = (TextView) convertView.findViewById(R.id.tv_introduce);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupInfo info = list.get(position);
        holder.nameTv.setText(info.groupname);
        // The introduction view collapses when it is null or empty and is made visible again
        // otherwise, because a reused row may have hidden it.
        if (TextUtils.isEmpty(info.introduce)) {
            holder.introduceTv.setVisibility(View.GONE);
        } else {
            holder.introduceTv.setVisibility(View.VISIBLE);
            holder.introduceTv.setText(info.introduce);
        }
        ImagerLoaderUtil.getInstance(context).displayMyImage(info.groupavatars, holder.headIv, R.drawable.defaultportrait);
        return convertView;
    }

    class ViewHolder {
        ImageView headIv;
        TextView nameTv;
        TextView introduceTv;
    }
}
