/*
 * Shows a list of ReplyRows, each with an avatar, nickname, content, time and a nested list of its
 * child rows. Tapping a row's reply area opens PostReplyActivity. getView tags the reply area with
 * its position, and onClick reads that tag to find the reply and send its id together with the id
 * given to the constructor.
 */
package com.mobile.cloudcubic.home.push.house.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workplan.old.PostReplyActivity;
import com.mobile.cloudcubic.home.push.house.entity.ReplyRows;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

public class ReplyRowAdapter extends BaseAdapter implements View.OnClickListener {
    private List<ReplyRows> material;
    private Activity mContext;
    private LayoutInflater inflater;
    /**
     * id is fixed for the whole adapter and is sent as "id" with every reply launch, alongside the
     * tapped row's own reply id.
     */
    private int resourceId, id;

    public ReplyRowAdapter(Activity Context, List<ReplyRows> material, int resourceId, int id) {
        this.material = material;
        mContext = Context;
        this.resourceId = resourceId;
        this.id = id;
        this.inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return material.size();
    }

    @Override
    public Object getItem(int position) {
        return material.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyRows replyRows = (ReplyRows) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.img_circle = (CircleImageView) convertView.findViewById(R.id.img_circle);
            holder.text_mname = (TextView) convertView.findViewById(R.id.text_mname);
            holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
            holder.text_conten = (TextView) convertView.findViewById(R.id.text_conten);
            holder.job_list = (ListViewScroll) convertView.findViewById(R.id.job_list);
            holder.reply_rela = (RelativeLayout) convertView.findViewById(R.id.reply_rela);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The loader is obtained from the row view's own context and is given the avatar, the
        // target view and a default portrait drawable.
        ImagerLoaderUtil.getInstance(holder.img_circle.getContext()).displayMyImage(replyRows.getAvatar(),
                holder.img_circle, R.drawable.userhead_portrait);
        holder.text_mname.setText(replyRows.getNickname());
        holder.text_conten.setText(replyRows.getReplycontent());
        holder.text_time.setText(replyRows.getCreatetime());
        // A new ChildRowAdapter is built on every bind, so a recycled row shows the current
        // reply's children. An empty child list hides the nested list instead.
        if ( replyRows.getChildRow().size() > 0) {
            holder.job_list.setVisibility(View.VISIBLE);
            ChildRowAdapter childRowAdapter = new ChildRowAdapter( mContext,replyRows.getChildRow(), R.layout.home_push_house_jobdetailsitemlist);
            holder.job_list.setAdapter(childRowAdapter);
        } else {
            holder.job_list.setVisibility(View.GONE);
        }

        // onClick uses this position tag to look up the reply. Rebinding overwrites the tag, so a
        // recycled row never points to its old reply.
        holder.reply_rela.setTag(Integer.valueOf(position));
        holder.reply_rela.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(mContext, PostReplyActivity.class);
            bundle.putInt("id", id);
            // Looks up the reply by the tapped row's position and sends its id as "replyId", along
            // with a fixed "num" of 4.
            bundle.putInt("replyId", material.get(((Integer) view.getTag())).getId());
            bundle.putInt("num", 4);
            intent.putExtra("data", bundle);
            mContext.startActivity(intent);
    }

    /**
     * Per-row view cache, stored as the row's tag when the row is inflated.
     */
    class ViewHolder {
        CircleImageView img_circle;
        TextView text_mname;
        TextView text_time;
        TextView text_conten;
        ListViewScroll job_list;
        RelativeLayout reply_rela;
    }
}
