/*
 * Binds follow-up entries into list rows. Each row shows the author's avatar, name and time, and
 * the remark. It can also show a reply-count label, a three-column image grid and a nested reply
 * list. Row views are inflated once and cached in a ViewHolder stored as the row's tag. The
 * clickable views carry their row position as a tag, so the single onClick can look the entry up
 * in lists. The reply area and the count label report to the listener set through
 * setReplyCommentListener. The follow-up view opens
 * AddRectificationFollowOfReviewOfReceiptActivity for that entry.
 */
package com.mobile.cloudcubic.home.project.rectification.adapter;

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
import com.mobile.cloudcubic.home.project.rectification.AddRectificationFollowOfReviewOfReceiptActivity;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageTextView;

import java.util.List;

/**
 * The adapter itself is the click listener for every row, and onClick tells the targets apart by
 * view id.
 */
public class RecfiticationInfoDetailsAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<FollowUpDeatilsItem> lists;
    private LayoutInflater mInflater;
    /**
     * Stays null until setReplyCommentListener is called; while null, taps on the reply area and
     * the count label do nothing.
     */
    private ReplyCommentListener listener;
    /**
     * Passed on unchanged as the module id to the nested reply adapter, to the listener callback
     * and to the launched activity's "moduleid" extra.
     */
    private int mType = 0;

    public RecfiticationInfoDetailsAdapter(Context mContext, List<FollowUpDeatilsItem> lists, int mType) {
        this.context = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.lists = lists;
        this.mType = mType;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list instead of failing.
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
        FollowUpDeatilsItem item = lists.get(position);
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

            // Listeners are attached only when a row is first inflated, since one adapter instance
            // serves all rows and the position comes from the tag.
            holder.mReplyFollowView.setOnClickListener(this);
            holder.mReplyLinear.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tags are refreshed on every bind so recycled rows report their current position
        holder.mReplyFollowView.setTag(position);
        holder.mReplyLinear.setTag(position);

        ImagerLoaderUtil.getInstance(context).displayMyImage(item.avatar, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(item.userName);
        holder.dateTv.setText(item.createTime);
        // An empty replyUserName marks a top-level remark shown as plain text; otherwise
        // setCommentMessage shows the remark as a reply to that user.
        if (item.replyUserName.equals(""))
            holder.mMsgTv.setText(item.remark);
        else
            holder.mMsgTv.setCommentMessage("回复" + item.replyUserName, "", item.remark);

        // For example, replyCount 5 shows the total label and makes it clickable, while 2 or fewer
        // hides it and clears the text so a recycled row shows no stale count.
        if (item.replyCount > 2) {
            holder.mReplycount.setVisibility(View.VISIBLE);
            holder.mReplycount.setText("共" + item.replyCount + "条回复");
            holder.mReplycount.setTag(position);
            holder.mReplycount.setOnClickListener(this);
        } else {
            holder.mReplycount.setVisibility(View.GONE);
            holder.mReplycount.setText("");
        }

        // A new layout manager and adapter are built on every bind, so a recycled row never keeps
        // the previous entry's images; the context must be an Activity or the cast throws.
        if (item.imageRows != null && item.imageRows.size() > 0) {
            holder.mGridView.setVisibility(View.VISIBLE);
            GridLayoutManager mGridManager = new GridLayoutManager(context, 3);
            holder.mGridView.setLayoutManager(mGridManager);
            holder.mGridView.setAdapter(new DynamicImgItemAdapter((Activity) context, item.imageRows));
            holder.mGridView.setTag(position);
        } else holder.mGridView.setVisibility(View.GONE);

        // The nested list gets the parent entry id and mType so its rows act on this entry; with
        // no replies it is hidden.
        if (item.replyRows != null && item.replyRows.size() > 0) {
            holder.mListView.setVisibility(View.VISIBLE);
            LinearLayoutManager mManager = new LinearLayoutManager(context);
            holder.mListView.setLayoutManager(mManager);
            holder.mListView.setAdapter(new FollowUpDetailsItemAdapter(context, item.replyRows, item.id, mType));
        } else holder.mListView.setVisibility(View.GONE);

        holder.mStatusView.setVisibility(View.GONE);

        // The first row is white and the rest use the shared background; both branches set a color
        // because recycled rows keep their old one.
        if (position == 0) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.background_white));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.background_all));
        }
        return convertView;
    }

    class ViewHolder {
        public MessageTextView mMsgTv;
        public RecyclerView mGridView, mListView;
        public CircleImageView headIv;
        public TextView nameTv, dateTv, mReplycount;
        public LinearLayout mReplyLinear;
        public View mReplyFollowView, mStatusView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set during getView, unboxed here to index lists.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.reply_linear:
            case R.id.replycount:
                if (listener != null)
                    listener.onClickInfo(mType, lists.get(position).id);
                break;
            case R.id.reply_follow_view:
                // typeId is fixed at 4 for this path, and the entry id and mType tell the activity
                // which entry and module the follow-up belongs to.
                Intent intent = new Intent(context, AddRectificationFollowOfReviewOfReceiptActivity.class);
                intent.putExtra("typeId", 4);
                intent.putExtra("id", lists.get(position).id);
                intent.putExtra("moduleid", mType);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Returns this so the listener can be set in the same expression as the constructor.
     */
    public RecfiticationInfoDetailsAdapter setReplyCommentListener(ReplyCommentListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ReplyCommentListener {
        void onClickInfo(int moduleid, int id);
    }
}
