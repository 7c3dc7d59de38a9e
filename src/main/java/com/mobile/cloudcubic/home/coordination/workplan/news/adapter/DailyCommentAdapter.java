/*
 * Binds each top-level comment of a daily log into a list row with avatar, name, time, text passed
 * through Utils.isContentHtml, a three-column image grid and a nested reply list run by
 * DailyCommentItemAdapter. The adapter is itself the click listener for every row's reply
 * controls: it reads the row position back from the tapped view's tag, then either reports the
 * comment's id to the optional ReplyCommentListener or opens AddCommentActivity for that comment.
 * The log id given to the constructor is passed down to every nested reply adapter, so replies
 * opened from any level target the same log.
 */
package com.mobile.cloudcubic.home.coordination.workplan.news.adapter;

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
import com.mobile.cloudcubic.home.coordination.workplan.news.activity.AddCommentActivity;
import com.mobile.cloudcubic.home.project.rectification.adapter.DynamicImgItemAdapter;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageTextView;

import java.util.List;

/**
 * 日志评论适配器
 */
public class DailyCommentAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    private Context context;
    private List<FollowUpDeatilsItem> lists;
    /**
     * Id of the log whose comments are shown; sent as the "id" extra to AddCommentActivity and
     * handed to each nested DailyCommentItemAdapter.
     */
    private int mDailyId;

    public DailyCommentAdapter(Context context, List<FollowUpDeatilsItem> lists, int dailyId) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.lists = lists;
        this.mDailyId = dailyId;
    }

    class ViewHolder {
        public TextView nameTv, dateTv, mReplycount;
        public CircleImageView headIv;
        public MessageTextView mMsgTv;
        public RecyclerView mGridView, mListView;
        public View mReplyFollowView, mStatusView;
        public LinearLayout mReplyLinear;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and onClick, which index the list directly, are
        // then never reached.
        return (lists == null) ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        // No item lookup through the adapter: getItem gives null and getItemId gives 0 for every
        // row, and clicks find their entry through position tags instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FollowUpDeatilsItem item = lists.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout_* attributes from the XML are
            // not applied.
            convertView = mInflater.inflate(R.layout.home_design_details_progress_customcontent_followup_item, null);
            holder = new ViewHolder();
            holder.mMsgTv = (MessageTextView) convertView.findViewById(R.id.msg_tv_coment_message);
            holder.mGridView = (RecyclerView) convertView.findViewById(R.id.gridview_comment_message);
            holder.mListView = (RecyclerView) convertView.findViewById(R.id.listview_comment_message);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
            holder.headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
            holder.dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            holder.mReplycount = (TextView) convertView.findViewById(R.id.replycount);
            holder.mReplyLinear = (LinearLayout) convertView.findViewById(R.id.reply_linear);
            holder.mReplyFollowView = convertView.findViewById(R.id.reply_follow_view);
            holder.mStatusView = convertView.findViewById(R.id.status_view);
            // These listeners are attached only when a row is first inflated; because one adapter
            // serves all rows, the position tags refreshed below are what tell onClick which
            // comment was tapped.
            holder.mReplyFollowView.setOnClickListener(this);
            holder.mReplyLinear.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 复用的视图也要更新位置
        holder.mReplyFollowView.setTag(position);
        holder.mReplyLinear.setTag(position);

        // INVISIBLE rather than GONE keeps the button's space, so rows with and without a reply
        // button stay aligned.
        if (item.isReply == 1) {
            holder.mReplyFollowView.setVisibility(View.INVISIBLE);
        } else {
            holder.mReplyFollowView.setVisibility(View.VISIBLE);
        }

        ImagerLoaderUtil.getInstance(context).displayMyImage(item.avatar, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(item.userName);
        holder.dateTv.setText(item.createTime);
        //解析数据
        holder.mMsgTv.setText(Utils.isContentHtml(item.remark));
        // The "all replies" link appears only above two replies: replyCount 3 shows "共3条回复", while
        // 2 or fewer hides it and clears its text.
        if (item.replyCount > 2) {
            holder.mReplycount.setVisibility(View.VISIBLE);
            holder.mReplycount.setText("共" + item.replyCount + "条回复");
            holder.mReplycount.setTag(position);
            holder.mReplycount.setOnClickListener(this);
        } else {
            holder.mReplycount.setVisibility(View.GONE);
            holder.mReplycount.setText("");
        }

        // A new GridLayoutManager and image adapter are built on every bind; the cast to Activity
        // requires this adapter to be constructed with an Activity context.
        if (item.imageRows != null && item.imageRows.size() > 0) {
            holder.mGridView.setVisibility(View.VISIBLE);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            holder.mGridView.setLayoutManager(layoutManager);
            DynamicImgItemAdapter adapter = new DynamicImgItemAdapter((Activity) context, item.imageRows);
            holder.mGridView.setAdapter(adapter);
            holder.mGridView.setTag(position);
        } else {
            holder.mGridView.setVisibility(View.GONE);
        }

        // Each bind creates a fresh reply adapter over this comment's replyRows and gives it
        // mDailyId, so nested taps open the composer for the same log.
        if (item.replyRows != null && item.replyRows.size() > 0) {
            holder.mListView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            holder.mListView.setLayoutManager(linearLayoutManager);
            DailyCommentItemAdapter commentItemAdapter = new DailyCommentItemAdapter(context, item.replyRows, mDailyId);
            holder.mListView.setAdapter(commentItemAdapter);
        } else {
            holder.mListView.setVisibility(View.GONE);
        }

        // The status view is hidden on every bind, whatever the item holds.
        holder.mStatusView.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public void onClick(final View v) {
        // The tag set in getView is the boxed row position; every view routed here has one.
        int position = (int) v.getTag();
        switch (v.getId()) {
            // The reply count link and the reply area do the same thing: report type 0 and the
            // comment id, and do nothing when no listener is set.
            case R.id.replycount://显示所有回复
                if (listener != null) {
                    listener.onClickInfo(0, lists.get(position).id);
                }
                break;
            case R.id.reply_linear:
                if (listener != null) {
                    listener.onClickInfo(0, lists.get(position).id);
                }
                break;
            // Opens the composer with the log id and this comment's id as replyId, so the new text
            // is posted as a reply to it.
            case R.id.reply_follow_view://回复or评论
                context.startActivity(new Intent(context, AddCommentActivity.class)
                        .putExtra("id", mDailyId)
                        .putExtra("replyId", lists.get(position).id));
                break;
        }
    }

    /**
     * Callback for taps that should show a comment's replies; this adapter always passes 0 as the
     * first argument.
     */
    public interface ReplyCommentListener {
        void onClickInfo(int name, int id);

    }

    private ReplyCommentListener listener;

    /**
     * Returns the adapter for chaining; onClick reads the field at tap time, so it may be set
     * before or after the list is shown.
     */
    public DailyCommentAdapter setReplyCommentListener(ReplyCommentListener listener) {
        this.listener = listener;
        return this;
    }



}
