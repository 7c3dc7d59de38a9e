/*
 * Renders each tracking entry of one group: avatar, name, time, remark, an image grid, a nested
 * reply list and a stamp chosen by mType. Clickable views carry the row position as their tag, and
 * onClick uses it to find the entry in lists. Tapping the reply button opens
 * AddRectificationFollowOfReviewOfReceiptActivity for that entry. Tapping the reply area or the
 * reply count passes the type and entry id to the ReplyCommentListener, which has to be set
 * through setReplyCommentListener first. The inner DynamicImgItemAdapter and
 * FollowUpDetailsItemAdapter are rebuilt on every bind.
 */
package com.mobile.cloudcubic.home.project.rectification.adapter;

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
import com.mobile.cloudcubic.home.project.rectification.AddRectificationFollowOfReviewOfReceiptActivity;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageTextView;

import java.util.List;

public class FollowUpDetailsAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;
    private List<FollowUpDeatilsItem> lists;
    private Context context;
    /**
     * Optional; while it is null, taps on the reply area and the reply count do nothing.
     */
    private ReplyCommentListener listener;
    /**
     * Chooses the stamp: 1 and 2 show one, any other value hides it. It is also forwarded in every
     * launch and to the reply adapters.
     */
    private int mType;

    public FollowUpDetailsAdapter(Context context, List<FollowUpDeatilsItem> lists, int type) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.lists = lists;
        this.mType = type;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // lists is indexed before the recycle check; getCount returns 0 for a null list, so
        // getView is only reached with a non-null list.
        FollowUpDeatilsItem data = lists.get(position);
        if (convertView == null) {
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
            // The listeners are set when the view is first inflated. The tags are set again on
            // every bind, so clicks on reply_follow_view and reply_linear refer to the entry
            // shown. replycount is re-tagged on every bind.
            holder.mReplyFollowView.setTag(position);
            holder.mReplyFollowView.setOnClickListener(this);
            holder.mReplyLinear.setTag(position);
            holder.mReplyLinear.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mReplyFollowView.setTag(position);
        holder.mReplyLinear.setTag(position);
        ImagerLoaderUtil.getInstance(context).displayMyImage(data.avatar, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(data.userName);
        holder.dateTv.setText(data.createTime);
        holder.mMsgTv.setText(data.remark);//内容
        // The count row appears only above two replies; for example replyCount 5 shows "共5条回复".
        // With two or fewer the row is hidden and its text cleared, and a GONE view cannot be
        // tapped.
        if (data.replyCount > 2) {
            holder.mReplycount.setVisibility(View.VISIBLE);
            holder.mReplycount.setText("共" + data.replyCount + "条回复");
            holder.mReplycount.setTag(position);
            holder.mReplycount.setOnClickListener(this);
        } else {
            holder.mReplycount.setVisibility(View.GONE);
            holder.mReplycount.setText("");
        }
        if (data.imageRows != null && data.imageRows.size() > 0) {
            holder.mGridView.setVisibility(View.VISIBLE);
            // Three columns, matching the one-third width that DynamicImgItemAdapter gives each
            // thumbnail.
            GridLayoutManager mGridManager = new GridLayoutManager(context, 3);
            holder.mGridView.setLayoutManager(mGridManager);
            // context must be an Activity here, or the cast throws; DynamicImgItemAdapter needs an
            // Activity to start activities.
            holder.mGridView.setAdapter(new DynamicImgItemAdapter((Activity) context, data.imageRows));
            holder.mGridView.setTag(position);
        } else {//没有图片
            holder.mGridView.setVisibility(View.GONE);
        }
        if (data.replyRows != null && data.replyRows.size() > 0) {
            holder.mListView.setVisibility(View.VISIBLE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            holder.mListView.setLayoutManager(mLayoutManager);
            // Each reply adapter gets this entry's id and the group type, so taps on a reply open
            // details for this entry.
            FollowUpDetailsItemAdapter mAdapter = new FollowUpDetailsItemAdapter(context, data.replyRows, data.id, mType);
            holder.mListView.setAdapter(mAdapter);
        } else {
            holder.mListView.setVisibility(View.GONE);
        }
        if (mType == 1) {//整改回执
            holder.mStatusView.setVisibility(View.VISIBLE);
            holder.mStatusView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_receipt_stamp_nor)));
        } else if (mType == 2) {//整改复查
            holder.mStatusView.setVisibility(View.VISIBLE);
            // For type 2, stateStr must be non-null: exactly "通过" selects icon_by_seal_nor, and
            // any other value selects icon_pass_stamp_nor.
            if (data.stateStr.equals("通过")) {
                holder.mStatusView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_by_seal_nor)));
            } else {
                holder.mStatusView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_pass_stamp_nor)));
            }
        } else {
            holder.mStatusView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Every view that uses this listener gets an int position tag before its listener is
        // attached, so this cast succeeds.
        int num = (int) v.getTag();
        switch (v.getId()) {
            case R.id.reply_follow_view://回复
                Intent intent = new Intent(context, AddRectificationFollowOfReviewOfReceiptActivity.class);
                intent.putExtra("typeId", 4);
                intent.putExtra("id", lists.get(num).id);
                intent.putExtra("moduleid", mType);
                context.startActivity(intent);
                break;
            // The reply area and the reply count lead to the same listener call.
            case R.id.reply_linear:
                if (listener != null) {
                    listener.onClickInfo(mType, lists.get(num).id);
                }
                break;
            case R.id.replycount:
                if (listener != null) {
                    listener.onClickInfo(mType, lists.get(num).id);
                }
                break;
        }
    }

    public interface ReplyCommentListener {
        void onClickInfo(int type, int trackId);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public FollowUpDetailsAdapter setReplyCommentListener(ReplyCommentListener listener) {
        this.listener = listener;
        return this;
    }

    class ViewHolder {
        public TextView nameTv;
        public CircleImageView headIv;
        public TextView dateTv;
        public MessageTextView mMsgTv;
        public TextView mReplycount;
        public RecyclerView mGridView;
        public RecyclerView mListView;
        public View mReplyFollowView;
        public LinearLayout mReplyLinear;
        public View mStatusView;
    }
}
