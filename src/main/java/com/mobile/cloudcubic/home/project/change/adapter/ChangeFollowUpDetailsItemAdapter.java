/*
 * Shows the replies under one follow-up entry as CommentListTextView rows and turns their taps
 * into navigation. Each bind packs one reply into a single CommentInfo: the author's name, an
 * optional replied-to name joined by a reply word, the remark, and a view-images link when the
 * reply has images. Name, comment and other taps all open ChangeFollowInfoDetailsActivity with the
 * projectId and id given to the constructor, whichever row was tapped. The image link opens
 * PhotoViewActivity over that reply's images.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.change.ChangeFollowInfoDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsReplyItem;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.CommentListTextView;

import java.util.ArrayList;
import java.util.List;

public class ChangeFollowUpDetailsItemAdapter extends RecyclerView.Adapter<ChangeFollowUpDetailsItemAdapter.ViewHolder>implements CommentListTextView.onCommentListener {
    private Context context;
    private List<FollowUpDeatilsReplyItem> mList;
    private LayoutInflater inflater;
    private int projectId;
    /**
     * The id of the parent follow-up entry, as passed in by ChangeFollowUpDetailsAdapter.
     */
    private int id;

    public ChangeFollowUpDetailsItemAdapter(Context context, List<FollowUpDeatilsReplyItem> mList,int id,int projectId) {
        this.mList = mList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.id=id;
        this.projectId=projectId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_project_rectification_noticeofrectificationdetails_followup_comment_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        List<CommentListTextView.CommentInfo> commentInfos=new ArrayList<>();
        // An empty replyUserName marks a top-level reply: no reply word is shown and the colon
        // follows the author's name. Otherwise the colon moves after the replied-to name.
        // replyUserName and imageRows must be non-null, since equals and size are called on them.
        if (mList.get(position).replyUserName.equals("")){
            holder.commentMessage.setTalkStr("");
            if (mList.get(position).imageRows.size()==0){
                commentInfos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark).setNickname(mList.get(position).userName+"：").setTonickname("").setID(position));
            }else {
                // When images exist, a space separates the remark from the view-images link text
                // and the link icon is set to a 17 dp square. setID records the row position in
                // the CommentInfo.
                commentInfos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark+" ").setFindStr("的查看图片").setNickname(mList.get(position).userName+"：").setTonickname("").setID(position));
                holder.commentMessage.setIconSize(new Rect(0, 0, Utils.dip2px(context, 17), Utils.dip2px(context, 17)));
            }
        }else {
            // The reply word sits between the two names, so the row reads as author, reply word,
            // then target name followed by the colon.
            holder.commentMessage.setTalkStr("回复");
            if (mList.get(position).imageRows.size() == 0) {
                commentInfos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark).setNickname(mList.get(position).userName).setTonickname(mList.get(position).replyUserName+"：").setID(position));
            } else {
                commentInfos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark+" ").setFindStr("的查看图片").setNickname(mList.get(position).userName).setTonickname(mList.get(position).replyUserName+"：").setID(position));
                holder.commentMessage.setIconSize(new Rect(0, 0, Utils.dip2px(context, 17), Utils.dip2px(context, 17)));
            }
        }
        // The list holds exactly one CommentInfo for this row.
        holder.commentMessage.setData(commentInfos);
    }

    @Override
    public int getItemCount() {
        // mList must be non-null; there is no null check here as there is in the outer adapter.
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id; RecyclerView only consults it when stable ids are enabled.
        return position;
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        public CommentListTextView commentMessage;
        public ViewHolder(View v) {
            super(v);
            commentMessage = (CommentListTextView) v.findViewById(R.id.follow_up_comment_message);
            // The adapter itself is the listener, registered once per holder when the holder is
            // created.
            commentMessage.setonCommentListener( ChangeFollowUpDetailsItemAdapter.this);
        }
    }

    //评论人姓名监听
    @Override
    public void onNickNameClick(int position, CommentListTextView.CommentInfo info) {
        // The tapped position and info are not used, so every name tap leads to the same details
        // screen for the parent entry.
        Intent intent = new Intent(context, ChangeFollowInfoDetailsActivity.class);
        intent.putExtra("projectId",projectId);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    //回复人姓名监听
    @Override
    public void onToNickNameClick(int position, CommentListTextView.CommentInfo info) {
        Intent intent = new Intent(context, ChangeFollowInfoDetailsActivity.class);
        intent.putExtra("projectId",projectId);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    //评论模块
    @Override
    public void onCommentItemClick(int position, CommentListTextView.CommentInfo info) {
        Intent intent = new Intent(context, ChangeFollowInfoDetailsActivity.class);
        intent.putExtra("projectId",projectId);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    //查看图片
    @Override
    public void onFindImgClick(int position) {
        // position indexes mList, and each image url is passed through Utils.getImageFileUrl
        // before being handed to the viewer.
        ArrayList<PicsItems> itemsList = new ArrayList<>();
        for (int i = 0; i < mList.get(position).imageRows.size(); i++) {
            PicsItems picsItems = new PicsItems();
            picsItems.setImg_url(Utils.getImageFileUrl(mList.get(position).imageRows.get(i).url));
            itemsList.add(picsItems);
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The viewer is told to start at index 0 rather than at any particular image.
        bundle.putInt("position",0);
        bundle.putString("title","变更预览");
        intent.putExtra("data", bundle);
        intent.putExtra("img_data", itemsList);
        intent.setClass(context, PhotoViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onOtherClick() {
        // Taps elsewhere on the comment text open the same details screen as the name and comment
        // taps.
        Intent intent = new Intent(context, ChangeFollowInfoDetailsActivity.class);
        intent.putExtra("projectId",projectId);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
}
