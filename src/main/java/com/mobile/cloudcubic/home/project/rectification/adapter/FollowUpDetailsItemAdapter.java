/*
 * Shows the replies under one tracking entry, each as one CommentListTextView line.
 * onBindViewHolder turns a reply into a single CommentInfo. An empty replyUserName makes a plain
 * comment of the form "name：remark"; otherwise it is a reply, with the talk string "回复" between
 * the author and the replied-to name. Replies with images also get a find string and an icon size
 * for an image link. The adapter listens to every CommentListTextView. Taps on names, the comment
 * or elsewhere open RectificationInfoDetailsActivity for the parent entry, while the image link
 * opens PhotoViewActivity over that reply's images.
 */
package com.mobile.cloudcubic.home.project.rectification.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.rectification.RectificationInfoDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsReplyItem;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.CommentListTextView;

import java.util.ArrayList;
import java.util.List;

public class FollowUpDetailsItemAdapter extends RecyclerView.Adapter<FollowUpDetailsItemAdapter.ViewHolder>
        implements CommentListTextView.onCommentListener {

    private List<FollowUpDeatilsReplyItem> mList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * The parent entry's id; it is sent as "trackId", while the "id" extra is always 0 in this
     * adapter's launches.
     */
    private int id;
    private int mType;

    public FollowUpDetailsItemAdapter(Context context, List<FollowUpDeatilsReplyItem> list, int id, int type) {
        this.mList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.id = id;
        this.mType = type;
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.home_project_rectification_noticeofrectificationdetails_followup_comment_item,
                null));
    }

    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // A new one-element list on every bind; setData replaces whatever the recycled view showed
        // before.
        List<CommentListTextView.CommentInfo> data = new ArrayList<>();
        // replyUserName and imageRows must be non-null. Only an exactly empty name is treated as a
        // plain comment.
        if (mList.get(i).replyUserName.equals("")) {//评论
            // The talk string is cleared on comment rows because a recycled view may still hold
            // "回复" from a reply row.
            viewHolder.commentMessage.setTalkStr("");
            if (mList.get(i).imageRows.size() == 0) {
                // setID records the row index i in the CommentInfo.
                data.add(new CommentListTextView.CommentInfo().setComment(mList.get(i).remark).setNickname(mList.get(i).userName + "：").
                        setTonickname("").setID(i));
            } else {
                // A trailing space is added to the remark before the find string is shown.
                data.add(new CommentListTextView.CommentInfo().setComment(mList.get(i).remark + " ").setFindStr("的查看图片").setNickname(mList.get(i).userName + "：").
                        setTonickname("").setID(i));
                // Sets a 17 dp square icon bound, converted to pixels for the screen density, on
                // rows that have images.
                viewHolder.commentMessage.setIconSize(new Rect(0, 0, Utils.dip2px(context, 17), Utils.dip2px(context, 17)));
            }
        } else {//回复
            viewHolder.commentMessage.setTalkStr("回复");
            if (mList.get(i).imageRows.size() == 0) {
                data.add(new CommentListTextView.CommentInfo().setComment(mList.get(i).remark).setNickname(mList.get(i).userName).
                        setTonickname(mList.get(i).replyUserName + "：").setID(i));
            } else {
                data.add(new CommentListTextView.CommentInfo().setComment(mList.get(i).remark + " ").setFindStr("的查看图片").setNickname(mList.get(i).userName).
                        setTonickname(mList.get(i).replyUserName + "：").setID(i));
                viewHolder.commentMessage.setIconSize(new Rect(0, 0, Utils.dip2px(context, 17), Utils.dip2px(context, 17)));
            }
        }
        viewHolder.commentMessage.setData(data);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onNickNameClick(int position, CommentListTextView.CommentInfo commentInfo) {
        Intent intent = new Intent(context, RectificationInfoDetailsActivity.class);
        intent.putExtra("type", mType);
        // Always 0 here; the parent entry goes in "trackId".
        intent.putExtra("id", 0);
        intent.putExtra("trackId", id);
        context.startActivity(intent);
    }

    @Override
    public void onToNickNameClick(int position, CommentListTextView.CommentInfo commentInfo) {
        Intent intent = new Intent(context, RectificationInfoDetailsActivity.class);
        intent.putExtra("type", mType);
        intent.putExtra("id", 0);
        intent.putExtra("trackId", id);
        context.startActivity(intent);
    }

    @Override
    public void onCommentItemClick(int position, CommentListTextView.CommentInfo commentInfo) {
        Intent intent = new Intent(context, RectificationInfoDetailsActivity.class);
        intent.putExtra("type", mType);
        intent.putExtra("id", 0);
        intent.putExtra("trackId", id);
        context.startActivity(intent);
    }

    @Override
    public void onFindImgClick(int position) {
        List<PicsItems> list = new ArrayList<>();
        for (int i = 0; i < mList.get(position).imageRows.size(); i++) {
            PicsItems items = new PicsItems();
            items.setImg_url(Utils.getImageFileUrl(mList.get(position).imageRows.get(i).url));
            list.add(items);
        }
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putInt("position", 0);
        data.putString("title", "整改预览");
        intent.putExtra("data", data);
        intent.putExtra("img_data", (ArrayList<PicsItems>) list);
        intent.setClass(context, PhotoViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onOtherClick() {
        Intent intent = new Intent(context, RectificationInfoDetailsActivity.class);
        intent.putExtra("type", mType);
        intent.putExtra("id", 0);
        intent.putExtra("trackId", id);
        context.startActivity(intent);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public CommentListTextView commentMessage;

        public ViewHolder(View view) {
            super(view);
            commentMessage = view.findViewById(R.id.follow_up_comment_message);
            // Registered once per holder, so every row's callbacks come to this adapter.
            commentMessage.setonCommentListener(FollowUpDetailsItemAdapter.this);
        }
    }
}
