/*
 * Renders the replies under one daily-log comment in a RecyclerView, each row holding a single
 * CommentListTextView entry. onBindViewHolder chooses a direct form "user：text" or a reply form
 * "user 回复 target：text" from whether replyUserName is empty, and appends an image link when the
 * reply has images. Taps on the row, the nickname, the target nickname or the text all open
 * AddCommentActivity with the log id and the reply's replyId; taps elsewhere and on the image link
 * do nothing.
 */
package com.mobile.cloudcubic.home.coordination.workplan.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workplan.news.activity.AddCommentActivity;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsReplyItem;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.CommentListTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志评论适配器
 */
public class DailyCommentItemAdapter extends RecyclerView.Adapter<DailyCommentItemAdapter.ViewHolder>
        implements View.OnClickListener, CommentListTextView.onCommentListener {

    private Context context;
    private LayoutInflater inflater;
    private List<FollowUpDeatilsReplyItem> mList;
    /**
     * Log id forwarded as the "id" extra when the composer is opened.
     */
    private int id;

    public DailyCommentItemAdapter(Context context, List<FollowUpDeatilsReplyItem> mList,int id) {
        this.mList = mList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.id = id;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.home_project_rectification_noticeofrectificationdetails_followup_comment_item, null);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        List<CommentListTextView.CommentInfo> infos = new ArrayList<>();
        // replyUserName and imageRows must be non-null here. An empty replyUserName means a direct
        // comment: no joiner, the full-width colon follows the author and the target is empty;
        // otherwise "回复" joins the names and the colon moves to the target, e.g. author A and
        // target B render as "A 回复 B：text".
        if (mList.get(position).replyUserName.equals("")) {
            holder.commentMessage.setTalkStr("");
            if (mList.get(position).imageRows.size() == 0) {
                // The entry is tagged with the adapter position as its ID.
                infos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark).setNickname(mList.get(position).userName + "：").setTonickname("").setID(position));
            } else {
                // With images the text gets a trailing space and the link text "的查看图片", and the
                // link icon is sized to a 17dp square converted to pixels.
                infos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark + " ").setFindStr("的查看图片").setNickname(mList.get(position).userName + "：").setTonickname("").setID(position));
                holder.commentMessage.setIconSize(new Rect(0, 0, Utils.dip2px(context, 17), Utils.dip2px(context, 17)));
            }
        } else {
            holder.commentMessage.setTalkStr("回复");
            if (mList.get(position).imageRows.size() == 0) {
                infos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark).setNickname(mList.get(position).userName).setTonickname(mList.get(position).replyUserName + "：").setID(position));
            } else {
                infos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark + " ").setFindStr("的查看图片").setNickname(mList.get(position).userName).setTonickname(mList.get(position).replyUserName + "：").setID(position));
                holder.commentMessage.setIconSize(new Rect(0, 0, Utils.dip2px(context, 17), Utils.dip2px(context, 17)));
            }
        }
        // Each row gets exactly one entry, and this adapter receives its name and text callbacks.
        holder.commentMessage.setData(infos);
        holder.commentMessage.setonCommentListener(this);


        // The root view carries the position so onClick can find the reply.
        holder.view.setTag(position);
        holder.view.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public void onClick(View v) {
        // A row tap replies to the reply's replyId rather than to the comment that holds it.
        final int position = (int) v.getTag();
        context.startActivity(new Intent(context, AddCommentActivity.class)
                .putExtra("id", id)
                .putExtra("replyId", mList.get(position).replyId));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onNickNameClick(int position, CommentListTextView.CommentInfo commentInfo) {
        context.startActivity(new Intent(context, AddCommentActivity.class)
                .putExtra("id", id)
                .putExtra("replyId", mList.get(position).replyId));
    }

    @Override
    public void onToNickNameClick(int position, CommentListTextView.CommentInfo commentInfo) {
        context.startActivity(new Intent(context, AddCommentActivity.class)
                .putExtra("id", id)
                .putExtra("replyId", mList.get(position).replyId));

    }

    @Override
    public void onCommentItemClick(int position, CommentListTextView.CommentInfo commentInfo) {
        context.startActivity(new Intent(context, AddCommentActivity.class)
                .putExtra("id", id)
                .putExtra("replyId", mList.get(position).replyId));
    }

    /**
     * Taps outside the names and text are ignored.
     */
    @Override
    public void onOtherClick() {

    }

    /**
     * Taps on the image link are ignored here.
     */
    @Override
    public void onFindImgClick(int position) {

    }


    /**
     * Keeps the root view, which is tagged for clicks, and the text view that renders the reply.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public CommentListTextView commentMessage;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            commentMessage = (CommentListTextView) view.findViewById(R.id.follow_up_comment_message);
        }
    }


}
