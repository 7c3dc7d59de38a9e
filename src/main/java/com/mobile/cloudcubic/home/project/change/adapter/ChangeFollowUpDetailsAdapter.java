/*
 * Binds one row per follow-up entry in a ListView: avatar, name, time and remark, plus a
 * three-column image grid and a nested RecyclerView of replies driven by
 * ChangeFollowUpDetailsItemAdapter. The projectId and id set through setProjectId are handed to
 * each nested reply adapter and put into the intent that opens AddFollowUpActivity, so
 * setProjectId should be called before rows are bound. Taps on the reply area and the reply total
 * go out through ReplyCommentListener with the entry's id. Every clickable view carries its row
 * position as its tag, and onClick reads it back.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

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
import com.mobile.cloudcubic.home.project.change.AddFollowUpActivity;
import com.mobile.cloudcubic.home.project.rectification.adapter.DynamicImgItemAdapter;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageTextView;

import java.util.List;

public class ChangeFollowUpDetailsAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    private List<FollowUpDeatilsItem> lists;
    private LayoutInflater mInflater;
    private ReplyCommentListener listener;
    /**
     * Set only through setProjectId and sent as the "id" extra when replying to a follow-up.
     */
    private int id;
    /**
     * Passed to every nested reply adapter and sent as the "commentId" extra; it stays 0 until
     * setProjectId runs.
     */
    private int projectId;

    public ChangeFollowUpDetailsAdapter(Context context, List<FollowUpDeatilsItem> lists) {
        super();
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row in that case.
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
        // Listeners are attached only when a row view is first inflated; reused views keep them,
        // so only the tags below need refreshing.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_rectification_noticeofrectificationdetails_followup_item, null);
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
            holder.mReplyFollowView.setOnClickListener(this);
            holder.mReplyLinear.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tags are rewritten on every bind because a recycled view may now show another position,
        // and onClick reads the position from here.
        holder.mReplyFollowView.setTag(position);
        holder.mReplyLinear.setTag(position);
        ImagerLoaderUtil.getInstance(context).displayMyImage(item.avatar, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(item.userName);
        holder.dateTv.setText(item.createTime);
        holder.mMsgTv.setText(item.remark);

        // The total only appears for more than two replies: a replyCount of 3 shows the link and 2
        // hides it. Its tag and listener are set here because they are only needed while it is
        // visible.
        if (item.replyCount > 2) {
            holder.mReplycount.setVisibility(View.VISIBLE);
            holder.mReplycount.setText("共" + item.replyCount + "条回复");
            holder.mReplycount.setTag(position);
            holder.mReplycount.setOnClickListener(this);
        } else {
            holder.mReplycount.setVisibility(View.GONE);
            holder.mReplycount.setText("");
        }

        // A fresh GridLayoutManager and DynamicImgItemAdapter are built on each bind, and the cast
        // requires the context to be an Activity.
        if (item.imageRows != null && item.imageRows.size() > 0) {
            holder.mGridView.setVisibility(View.VISIBLE);
            GridLayoutManager manager=new GridLayoutManager(context,3);
            holder.mGridView.setLayoutManager(manager);
            DynamicImgItemAdapter imgAdapter = new DynamicImgItemAdapter((Activity) context,item.imageRows);
            holder.mGridView.setAdapter(imgAdapter);
            holder.mGridView.setTag(position);
        } else {
            holder.mGridView.setVisibility(View.GONE);
        }
        // 回复
        if (item.replyRows != null && item.replyRows.size() > 0) {
            holder.mListView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            holder.mListView.setLayoutManager(linearLayoutManager);
            // Each reply list gets its own adapter carrying this entry's id and the adapter-wide
            // projectId, which its taps forward to ChangeFollowInfoDetailsActivity.
            ChangeFollowUpDetailsItemAdapter itemAdapter = new ChangeFollowUpDetailsItemAdapter(context, item.replyRows,item.id,projectId);
            holder.mListView.setAdapter(itemAdapter);
        } else {
            holder.mListView.setVisibility(View.GONE);
        }
        // 每条被确认动态
        holder.mStatusView.setVisibility(View.GONE);
        return convertView;
    }

    public void setProjectId(int projectId,int id) {
        this.projectId = projectId;
        this.id=id;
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
    public void onClick(View v) {
        // Every view routed here had an Integer position tag set in getView, and this unboxing
        // cast depends on that.
        int position = (int) v.getTag();
        switch (v.getId()) {
            //回复跟进
            case R.id.reply_follow_view:
                Intent addFollowIntent = new Intent(context, AddFollowUpActivity.class);
                // The extra named commentId carries projectId, while replyId carries the tapped
                // entry's own id.
                addFollowIntent.putExtra("commentId", projectId);
                addFollowIntent.putExtra("id",id);
                addFollowIntent.putExtra("replyId", lists.get(position).id);
                context.startActivity(addFollowIntent);
                break;
            //点击回复
            case R.id.reply_linear:
                // Without a registered listener the tap does nothing.
                if (listener != null) {
                    listener.onClickInfo(lists.get(position).id);
                }
                break;
            //共多少回复
            case R.id.replycount:
                // Same callback as reply_linear, so tapping the reply total and tapping the reply
                // area behave alike.
                if (listener != null) {
                    listener.onClickInfo(lists.get(position).id);
                }
                break;
        }
    }
    /**
     * Receives the id of the follow-up entry whose reply area or reply total was tapped.
     */
    public interface ReplyCommentListener {
        void onClickInfo(int id);
    }
    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ChangeFollowUpDetailsAdapter setReplyCommentListener(ReplyCommentListener listener) {
        this.listener = listener;
        return this;
    }
}
