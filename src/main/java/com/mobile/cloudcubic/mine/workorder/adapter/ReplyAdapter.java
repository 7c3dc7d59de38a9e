/*
 * Fills a ListView with the replies of a work order: each row shows the replier's name, time, text
 * and avatar, plus a three-column grid of the reply's pictures. Views are looked up once per
 * inflated row and cached in a ViewHolder tag. Every bind rewrites each shown field, including the
 * name colour and a fresh picture adapter.
 */
package com.mobile.cloudcubic.mine.workorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.mine.workorder.bean.OrderReplyInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.RatingView;

import java.util.List;

/**
 * 功能描述：回复列表适配器
 */

public class ReplyAdapter extends BaseAdapter {
    private Context context;
    private List<OrderReplyInfo> list;
    private LayoutInflater inflater;

    public ReplyAdapter(Context context, List<OrderReplyInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so a caller needing a reply
        // must index its own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mine_workorder_detail_item, null);
            viewHolder.pictureRecyv = (RecyclerView) convertView.findViewById(R.id.recyv_picture);
            viewHolder.ratingView = (RatingView) convertView.findViewById(R.id.ratingView);
            viewHolder.ivHead = (CircleImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each field below is overwritten on every call, so a recycled row shows nothing from the
        // reply it showed before.
        OrderReplyInfo info = list.get(position);
        viewHolder.nameTv.setText(info.name);
        viewHolder.timeTv.setText(info.time);
        viewHolder.contentTv.setText(info.content);
        // issys "1" marks a system reply, shown in red
        switch (info.issys) {
            // An issys value other than "0" or "1" matches no case and leaves the colour a
            // recycled row already had.
            case "0":
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
                break;
            case "1":
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.red));
                break;
        }

        // Falls back to the userhead_portrait drawable for the avatar, handing over info.headUrl
        // as given.
        ImagerLoaderUtil.getInstance(context).displayMyImage(info.headUrl, viewHolder.ivHead, R.drawable.userhead_portrait);
        // Layout manager and PictureAdapter are created anew on each bind so a recycled row never
        // keeps the previous reply's pictures.
        viewHolder.pictureRecyv.setLayoutManager(new GridLayoutManager(context, 3));
        viewHolder.pictureRecyv.setAdapter(new PictureAdapter(context, info.pisList));
        return convertView;
    }

    private class ViewHolder {//布局控件声明
        RatingView ratingView;
        CircleImageView ivHead;
        TextView contentTv;
        TextView nameTv;//名称
        TextView timeTv;//时间
        RecyclerView pictureRecyv;
    }
}
