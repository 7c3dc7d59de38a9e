/*
 * Renders follow-up records (FollowUpDeatilsItem) as rows with avatar, name, time and remark, plus
 * an optional three-column image grid, a nested reply list and a stamp image chosen by mType. Each
 * bind stores the row position as the tag of the clickable views, and the single onClick reads
 * that tag back to find the record. Tapping the reply view opens ProgressAddFollowUpActivity for
 * that record. Tapping the reply count or the reply area reports mType and the record id to the
 * listener set through setReplyCommentListener. mType and mId are fixed at construction and passed
 * to every nested reply adapter.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageTextView;

import java.util.List;

/**
 *跟进记录列表适配器
 */
public class ProgressDetailsCustomContentFollowUpAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater mInflater;
    private List<FollowUpDeatilsItem> lists;
    /**
     * Optional; while it is null, taps on the reply count or the reply area do nothing.
     */
    private ReplyCommentListener listener;
    /**
     * Type set by the caller: 2 and 5 hide the reply view, 1 shows a receipt stamp and 2 shows a
     * pass or fail stamp.
     */
    private int mType;
    /**
     * Parent id, sent as the "id" extra when replying and handed to each nested reply adapter.
     */
    private int mId;

    public ProgressDetailsCustomContentFollowUpAdapter(Context context,
                                                       List<FollowUpDeatilsItem> list, int mType, int pId) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.lists = list;
        this.mType = mType;
        this.mId = pId;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never called against it.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed placeholders; records are reached by position through
        // the tags set in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        FollowUpDeatilsItem item = lists.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_design_details_progress_customcontent_followup_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mMsgTv = (MessageTextView) convertView
                    .findViewById(R.id.msg_tv_coment_message);
            viewHolder.mGridView = (RecyclerView) convertView.findViewById(R.id.gridview_comment_message);
            viewHolder.mListView = (RecyclerView) convertView.findViewById(R.id.listview_comment_message);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
            viewHolder.headIv = (CircleImageView) convertView
                    .findViewById(R.id.head_dynamic);
            viewHolder.dateTv = (TextView) convertView
                    .findViewById(R.id.date_dynamic);
            viewHolder.mReplycount = (TextView) convertView.findViewById(R.id.replycount);
            viewHolder.mReplyLinear = (LinearLayout) convertView.findViewById(R.id.reply_linear);
            viewHolder.mReplyFollowView = convertView.findViewById(R.id.reply_follow_view);
            viewHolder.mStatusView = convertView.findViewById(R.id.status_view);
            // The adapter itself is the listener for every row, so onClick tells rows apart by the
            // view id and the position tag, not by the listener instance.
            viewHolder.mReplyFollowView.setOnClickListener(this);
            viewHolder.mReplyLinear.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 复用的行也要更新位置
        viewHolder.mReplyFollowView.setTag(position);
        viewHolder.mReplyLinear.setTag(position);
        // Both branches set visibility, so a recycled row never keeps the state of its previous
        // type.
        if (mType == 2 || mType == 5) {
            viewHolder.mReplyFollowView.setVisibility(View.GONE);
        } else {
            viewHolder.mReplyFollowView.setVisibility(View.VISIBLE);
        }
        ImagerLoaderUtil.getInstance(context)
                .displayMyImage(item.avatar, viewHolder.headIv, R.drawable.userhead_portrait);
        viewHolder.nameTv.setText(item.userName);
        viewHolder.dateTv.setText(item.createTime);
        viewHolder.mMsgTv.setText(item.remark);
        // The count text appears only above two replies, e.g. replyCount 5 gives "共5条回复"; 2 or
        // fewer hides it and clears the text. Its tag and listener are set only here, right before
        // it can become clickable.
        if (item.replyCount > 2) {
            viewHolder.mReplycount.setVisibility(View.VISIBLE);
            viewHolder.mReplycount.setText("共" + item.replyCount + "条回复");
            viewHolder.mReplycount.setTag(position);
            viewHolder.mReplycount.setOnClickListener(this);
        } else {
            viewHolder.mReplycount.setVisibility(View.GONE);
            viewHolder.mReplycount.setText("");
        }
        if (item.imageRows != null && item.imageRows.size() > 0) {
            viewHolder.mGridView.setVisibility(View.VISIBLE);
            // A new layout manager and image adapter are built on every bind. The cast needs the
            // context to be an Activity, otherwise it throws ClassCastException.
            RecyclerView.LayoutManager manager = new GridLayoutManager(context, 3);
            viewHolder.mGridView.setLayoutManager(manager);
            DynamicImgItemAdapter adapter = new DynamicImgItemAdapter((Activity) context, item.imageRows);
            viewHolder.mGridView.setAdapter(adapter);
            viewHolder.mGridView.setTag(position);
        } else {
            viewHolder.mGridView.setVisibility(View.GONE);
        }
        if (item.replyRows != null && item.replyRows.size() > 0) {
            viewHolder.mListView.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager manager1 = new LinearLayoutManager(context);
            viewHolder.mListView.setLayoutManager(manager1);
            // Replies get a new nested adapter on every bind, carrying the same mId and mType as
            // this adapter.
            ProgressFollowUpDetailsItemAdapter adapter1 = new ProgressFollowUpDetailsItemAdapter(context, item.replyRows, mId, mType);
            viewHolder.mListView.setAdapter(adapter1);
        } else {
            viewHolder.mListView.setVisibility(View.GONE);
        }
        // The stamp is chosen per bind. Type 1 always gets the receipt stamp. Type 2 picks by
        // stateStr, where only exactly "通过" counts as passed and null does not. Other types hide
        // the view. Each shown stamp is a newly decoded bitmap.
        if (mType == 1) {
            //收料
            viewHolder.mStatusView.setVisibility(View.VISIBLE);
            viewHolder.mStatusView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_receipt_stamp_nor)));
        } else if (mType == 2) {
            //验收
            viewHolder.mStatusView.setVisibility(View.VISIBLE);
            if ((item.stateStr != null && item.stateStr.equals("通过"))) {
                viewHolder.mStatusView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_by_seal_nor)));
            } else {
                viewHolder.mStatusView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_pass_stamp_nor)));
            }
        } else {
            viewHolder.mStatusView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        public MessageTextView mMsgTv;
        public RecyclerView mGridView;
        public RecyclerView mListView;
        public TextView nameTv;
        public CircleImageView headIv;
        public TextView dateTv;
        public TextView mReplycount;
        public LinearLayout mReplyLinear;
        public View mReplyFollowView;
        public View mStatusView;
    }

    @Override
    public void onClick(View view) {
        // Every view routed here had its Integer tag set in getView before its listener could
        // fire, so the unboxing cast gets a position.
        int position = (int) view.getTag();
        switch (view.getId()) {
            case R.id.reply_follow_view:
                //回复跟进记录
                Intent mIntent = new Intent(context, ProgressAddFollowUpActivity.class);
                // The activity receives typeId 2, this adapter's mId as "id", and the tapped
                // record's own id as "moduleid".
                mIntent.putExtra("typeId", 2);
                mIntent.putExtra("id", mId);
                mIntent.putExtra("moduleid", lists.get(position).id);
                context.startActivity(mIntent);
                break;
            // The count text and the reply area report the same pair, mType and the record id, and
            // the listener decides what happens next.
            case R.id.replycount:
                if (listener != null) {
                    listener.onClickInfo(mType, lists.get(position).id);
                }
                break;
            case R.id.reply_linear:
                if (listener != null) {
                    listener.onClickInfo(mType, lists.get(position).id);
                }
                break;
        }

    }

    public interface ReplyCommentListener {
        void onClickInfo(int type, int followupId);
    }

    /**
     * Returns this so the call can be chained directly onto the constructor.
     */
    public ProgressDetailsCustomContentFollowUpAdapter setReplyCommentListener(ReplyCommentListener listener) {
        this.listener = listener;
        return this;
    }
}
