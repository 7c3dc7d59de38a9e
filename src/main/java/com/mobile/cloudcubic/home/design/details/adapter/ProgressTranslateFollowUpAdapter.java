/*
 * Binds follow-up entries into list rows, each showing an avatar, name, time, remark, an optional
 * image grid and an optional nested reply list. Every clickable view carries its row position as a
 * tag, and onClick reads that tag to find the entry. Tapping the reply-follow view opens
 * ProgressAddFollowUpActivity for that entry. Tapping the reply area or the reply count sends
 * mType and the entry id to the ReplyCommentListener set through setReplyCommentListener. The
 * context must be an Activity whenever an entry has images, because it is cast for the image
 * adapter.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.ProgressAddFollowUpActivity;
import com.mobile.cloudcubic.home.project.rectification.adapter.DynamicImgItemAdapter;
import com.mobile.cloudcubic.home.project.rectification.adapter.FollowUpDetailsItemAdapter;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageTextView;

import java.util.List;

/**
 * 进度跟进单据adapter
 */
public class ProgressTranslateFollowUpAdapter extends BaseAdapter implements View.OnClickListener {

    private List<FollowUpDeatilsItem> lists;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Not used for layout here. It is passed unchanged to each nested FollowUpDetailsItemAdapter
     * and to ReplyCommentListener.onClickInfo.
     */
    private int mType;

    public ProgressTranslateFollowUpAdapter(Context context, List<FollowUpDeatilsItem> lists, int mType) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.lists = lists;
        this.mType = mType;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never called for it.
        return lists == null ? 0 : lists.size();
    }

    /**
     * Items are not exposed through getItem or getItemId. getView and onClick read entries
     * straight from lists by position.
     */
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

        FollowUpDeatilsItem item = lists.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated with no parent, so the list view sets its layout params when the
            // row is added.
            convertView = mInflater.inflate(R.layout.home_project_rectification_noticeofrectificationdetails_followup_item, null);
            holder = new ViewHolder();
            holder.mMsgTv = convertView.findViewById(R.id.msg_tv_coment_message);
            holder.mGridView = convertView.findViewById(R.id.gridview_comment_message);
            holder.mListView = convertView.findViewById(R.id.listview_comment_message);
            holder.nameTv = convertView.findViewById(R.id.name_dynamic);
            holder.headIv = convertView.findViewById(R.id.head_dynamic);
            holder.dateTv = convertView.findViewById(R.id.date_dynamic);
            holder.mReplycount = convertView.findViewById(R.id.replycount);
            holder.mReplyLinear = convertView.findViewById(R.id.reply_linear);
            holder.mReplyFollowView = convertView.findViewById(R.id.reply_follow_view);
            holder.mStatusView = convertView.findViewById(R.id.status_view);
            // Listeners are attached only when the row is first inflated, but the tags are
            // rewritten on every bind in both branches. A recycled row then reports the position
            // it currently shows, not the one it was created for.
            holder.mReplyFollowView.setTag(position);
            holder.mReplyFollowView.setOnClickListener(this);
            holder.mReplyLinear.setTag(position);
            holder.mReplyLinear.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.mReplyFollowView.setTag(position);
            holder.mReplyLinear.setTag(position);
        }
        ImagerLoaderUtil.getInstance(context).displayMyImage(item.avatar, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(item.userName);
        holder.dateTv.setText(item.createTime);

        // An entry with an empty replyUserName shows only its remark. Otherwise the text is
        // prefixed with "回复" plus the replied user's name through
        // MessageTextView.setCommentMessage.
        if (item.replyUserName.equals("")) {
            holder.mMsgTv.setText(item.remark);
        } else {
            holder.mMsgTv.setCommentMessage("回复" + item.replyUserName, "", item.remark);
        }

        // The total-count line appears only when there are more than two replies. For example,
        // replyCount 3 shows "共3条回复", while 2 or fewer hide the line and clear its text. Its tag
        // and listener are set here on each bind, not at inflation.
        if (item.replyCount > 2) {
            holder.mReplycount.setVisibility(View.VISIBLE);
            holder.mReplycount.setText("共" + item.replyCount + "条回复");
            holder.mReplycount.setTag(position);
            holder.mReplycount.setOnClickListener(this);
        } else {
            holder.mReplycount.setVisibility(View.GONE);
            holder.mReplycount.setText("");
        }
        if (item.imageRows != null && item.imageRows.size() > 0) {
            holder.mGridView.setVisibility(View.VISIBLE);
            // A new three-column grid manager and image adapter are created on every bind.
            // Recycled rows therefore never keep a previous entry's images.
            GridLayoutManager mLinearLayoutManage = new GridLayoutManager(context, 3);
            holder.mGridView.setLayoutManager(mLinearLayoutManage);
            holder.mGridView.setAdapter(new DynamicImgItemAdapter((Activity) context, item.imageRows));
            holder.mGridView.setTag(position);

        } else {
            holder.mGridView.setVisibility(View.GONE);
        }

        if (item.replyRows != null && item.replyRows.size() > 0) {
            holder.mListView.setVisibility(View.VISIBLE);
            LinearLayoutManager mLinearLayoutManage = new LinearLayoutManager(context);
            holder.mListView.setLayoutManager(mLinearLayoutManage);
            // The nested reply list receives the parent entry's id and mType so its own rows can
            // act on the same follow-up.
            holder.mListView.setAdapter(new FollowUpDetailsItemAdapter(context, item.replyRows, item.id,mType));
        } else {
            holder.mListView.setVisibility(View.GONE);
        }
        // Whatever the shared layout shows by default, the status view is hidden and the
        // background is forced white for every row.
        holder.mStatusView.setVisibility(View.GONE);
        convertView.setBackgroundColor(context.getResources().getColor(R.color.background_white));

        return convertView;
    }

    class ViewHolder {
        public TextView nameTv, dateTv, mReplycount;
        MessageTextView mMsgTv;
        public CircleImageView headIv;
        public RecyclerView mGridView, mListView;
        public LinearLayout mReplyLinear;
        public View mReplyFollowView, mStatusView;
    }

    /**
     * Callback that receives the adapter's mType and the tapped entry's id.
     */
    public interface ReplyCommentListener {
        void onClickInfo(int type, int id);
    }

    @Override
    public void onClick(View view) {
        // The tag is the row position written in getView. Every view that routes here gets one
        // before it can be tapped.
        int position = (int) view.getTag();
        switch (view.getId()) {
            case R.id.reply_follow_view://回复跟进

                Intent addFollowUp = new Intent(context, ProgressAddFollowUpActivity.class);
                // Opens the add-follow-up screen with typeId 2 and the tapped entry's id as
                // extras.
                addFollowUp.putExtra("typeId", 2);
                addFollowUp.putExtra("id", lists.get(position).id);
                context.startActivity(addFollowUp);

                break;
            // Both the reply area and the reply count fall through to the same callback. Nothing
            // happens when no listener has been set.
            case R.id.reply_linear://回复跟进
            case R.id.replycount://共XX条回复

                if (listener != null) {
                    listener.onClickInfo(mType, lists.get(position).id);
                }
                break;

        }
    }

    private ReplyCommentListener listener;

    /**
     * Returns the adapter so the call can be chained onto construction.
     */
    public ProgressTranslateFollowUpAdapter setReplyCommentListener(ReplyCommentListener listener) {
        this.listener = listener;
        return this;
    }
}
