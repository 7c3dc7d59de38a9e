/*
 * Renders the follow-up records of a notice as rows with avatar, name, time, remark, an optional
 * three-column image grid, nested replies and a stamp image chosen by mType. getView writes the
 * row position into the tags of the clickable views, and onClick uses that tag to look up the
 * record. The reply view starts ProgressAddFollowUpActivity for the tapped record. The reply count
 * and the reply area forward mType and the record id to the ReplyCommentListener, which
 * ProgressFollowUpAdapter supplies by chaining setReplyCommentListener onto the constructor. The
 * mType and mId given at construction are passed to every nested reply adapter.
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
 *项目-通知单
 *通知单列表跟进记录
 */
public class ProgressFollowUpDetailsAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater mInflater;
    private List<FollowUpDeatilsItem> lists;
    /**
     * Set through setReplyCommentListener; while it is null, taps on the reply count or the reply
     * area are ignored.
     */
    private ReplyCommentListener listener;
    /**
     * Group type from the caller: 2 and 5 hide the reply view, 1 shows a receipt stamp and 2 a
     * pass or fail stamp.
     */
    private int mType;
    /**
     * Notice id, sent as "id" when replying and passed to each nested reply adapter.
     */
    private int mId;

    public ProgressFollowUpDetailsAdapter(Context context,
                                          List<FollowUpDeatilsItem> list,int mType,int pId) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.lists = list;
        this.mType = mType;
        this.mId = pId;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so getView never indexes into it.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Records are reached by position through view tags, not through getItem or getItemId,
        // which return placeholders.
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
            convertView = mInflater.inflate(R.layout.home_project_rectification_noticeofrectificationdetails_followup_item, null);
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
            // One listener, this adapter, serves every row, and onClick separates taps by view id
            // and the stored position.
            viewHolder.mReplyFollowView.setOnClickListener(this);
            viewHolder.mReplyLinear.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 复用的行也要更新位置
        viewHolder.mReplyFollowView.setTag(position);
        viewHolder.mReplyLinear.setTag(position);
        // Visibility is set in both branches, so a recycled row cannot carry over the reply view
        // state of its previous type.
        if(mType ==2 || mType ==5){
            viewHolder.mReplyFollowView.setVisibility(View.GONE);
        }else{
            viewHolder.mReplyFollowView.setVisibility(View.VISIBLE);
        }
        ImagerLoaderUtil.getInstance(context)
                .displayMyImage(item.avatar,viewHolder.headIv, R.drawable.userhead_portrait);
        viewHolder.nameTv.setText(item.userName);
        viewHolder.dateTv.setText(item.createTime);
        viewHolder.mMsgTv.setText(item.remark);
        // The count text is shown only above two replies, e.g. replyCount 3 gives "共3条回复". At 2 or
        // fewer it is hidden and emptied. Its tag and listener are set here together, so it is
        // never clickable without a position.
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
            // The grid's layout manager and image adapter are recreated on every bind, and the
            // cast requires an Activity context or it throws ClassCastException.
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
            // The nested reply adapter is rebuilt on every bind with this adapter's mId and mType.
            ProgressFollowUpDetailsItemAdapter adapter1 = new ProgressFollowUpDetailsItemAdapter(context, item.replyRows,mId,mType);
            viewHolder.mListView.setAdapter(adapter1);
        } else {
            viewHolder.mListView.setVisibility(View.GONE);
        }
        // Type 1 always stamps as received. Type 2 stamps as passed only when stateStr is exactly
        // "通过", and a null stateStr counts as not passed. Other types hide the stamp. Each stamp
        // bitmap is decoded again on every bind.
        if (mType == 1) {
            //收料
            viewHolder.mStatusView.setVisibility(View.VISIBLE);
            viewHolder.mStatusView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_receipt_stamp_nor)));
        } else if (mType == 2) {
            //验收
            viewHolder.mStatusView.setVisibility(View.VISIBLE);
            if((item.stateStr != null && item.stateStr.equals("通过"))){
                // 图章---已通过
                viewHolder.mStatusView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_by_seal_nor)));
            } else{
                   // 图章 --未通过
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
    public void onClick(View v) {
        // Each view that reaches here got its Integer tag in getView before its listener could
        // fire, so the cast yields a valid position.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.reply_follow_view:
                //回复跟进记录
                Intent mIntent = new Intent(context, ProgressAddFollowUpActivity.class);
                // Starts the reply screen with typeId 2, the notice id as "id", and the tapped
                // record's id as "moduleid".
                mIntent.putExtra("typeId", 2);
                mIntent.putExtra("id", mId);
                mIntent.putExtra("moduleid",lists.get(position).id);
                context.startActivity(mIntent);
                break;
            // The count text and the reply area report the same values, mType and the record id,
            // and the listener chooses what opens.
            case R.id.replycount:
                if (listener != null) {
                    listener.onClickInfo(mType,lists.get(position).id);
                }
                break;
            case R.id.reply_linear:
                if (listener != null) {
                    listener.onClickInfo(mType,lists.get(position).id);
                }
                break;
        }

    }

    public interface ReplyCommentListener {
        void onClickInfo(int type, int followupId);
    }

    /**
     * Returns this so the setter can be chained right after the constructor.
     */
    public ProgressFollowUpDetailsAdapter setReplyCommentListener(ReplyCommentListener listener) {
        this.listener = listener;
        return this;
    }
}
