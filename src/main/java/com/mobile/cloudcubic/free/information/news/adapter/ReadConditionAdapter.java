/*
 * A RecyclerView adapter for announcement read status. Each CopyPeople becomes a cell with a head
 * image and a name.
 */
package com.mobile.cloudcubic.free.information.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * 公告阅读情况：已读/未读人员的头像和姓名
 */
public class ReadConditionAdapter extends RecyclerView.Adapter<ReadConditionAdapter.ViewHolder> {
    private Context mContext;
    private List<CopyPeople> mList;

    public ReadConditionAdapter(Context context, List<CopyPeople> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the item its layout params from the
        // RecyclerView without attaching it. The RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.readconditionadapter_item_own, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CopyPeople people = mList.get(position);
        holder.name.setText(people.name);
        // The userhead_portrait drawable is passed as the default image for the head.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(people.headUrl, holder.head, R.drawable.userhead_portrait);
    }

    @Override
    public int getItemCount() {
        // A null list shows no items, so the adapter can be attached before data arrives.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView head;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.iv_head);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
