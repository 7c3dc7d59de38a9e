/*
 * Shows follow-up reply records in a RecyclerView, one CommentListTextView per row built from a
 * FollowUpDeatilsReplyItem. A row with an empty replyUserName shows the author and remark. Any
 * other row shows a talk label between the author and the replied-to user. When a record has
 * images, the row also gets a find string and a 17dp icon size, and a tap on that link reaches
 * onFindImgClick with the row position as ID. Each ViewHolder registers this adapter as its
 * listener, and name, reply-name, comment and other taps all open
 * ProgressTranslateFollowUpActivity with the constructor's id and type.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.ProgressTranslateFollowUpActivity;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsReplyItem;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.CommentListTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProgressFollowUpDetailsItemAdapter extends RecyclerView.Adapter<ProgressFollowUpDetailsItemAdapter.ViewHolder> implements CommentListTextView.onCommentListener
{
    private Context context;
    private List<FollowUpDeatilsReplyItem> mList;
    private LayoutInflater inflater;
    /**
     * Both values are the same for every row: each navigation handler forwards them unchanged as
     * the "id" and "type" extras.
     */
    private int id, mType;

    public ProgressFollowUpDetailsItemAdapter(Context context, List<FollowUpDeatilsReplyItem> mList, int id,int type)
    {
        this.mList = mList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.id = id;
        this.mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating with a null parent means layout params declared on the item's root in XML are
        // not applied to it.
        return new ViewHolder(inflater.inflate(R.layout.home_project_rectification_noticeofrectificationdetails_followup_comment_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // Each row gets exactly one CommentInfo, and its ID is the bind position, which
        // onFindImgClick later uses to index mList.
        List<CommentListTextView.CommentInfo> infos = new ArrayList<>();
        // replyUserName must not be null, because equals is called on it directly.
        if (mList.get(position).replyUserName.equals(""))
        {
            // This is the plain-comment form: no talk label, an empty replied-to nickname, and the
            // full-width colon attached to the author instead.
            holder.commentMessage.setTalkStr("");
            // imageRows must be non-null, since its size is read on every bind.
            if (mList.get(position).imageRows.size() == 0)
                infos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark)
                        .setNickname(mList.get(position).userName + "：")
                        .setTonickname("")
                        .setID(position));
            else
            {
                // The trailing space separates the remark from the find string, and the icon
                // bounds are 17dp square in pixels.
                infos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark + " ").setFindStr("的查看图片").setNickname(mList.get(position).userName + "：").setTonickname("").setID(position));
                holder.commentMessage.setIconSize(new Rect(0, 0, Utils.dip2px(context, 17), Utils.dip2px(context, 17)));
            }
        }
        else
        {
            // In the reply form the colon moves to the replied-to name; for example, userName "A"
            // and replyUserName "B" give nickname "A" and tonickname "B：".
            holder.commentMessage.setTalkStr("回复");
            if (mList.get(position).imageRows.size() == 0)
                infos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark)
                        .setNickname(mList.get(position).userName).setTonickname(mList.get(position).replyUserName + "：")
                        .setID(position));
            else
            {
                infos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark + " ").setFindStr("的查看图片").setNickname(mList.get(position).userName).setTonickname(mList.get(position).replyUserName + "：").setID(position));
                holder.commentMessage.setIconSize(new Rect(0, 0, Utils.dip2px(context, 17), Utils.dip2px(context, 17)));
            }
        }
        // infos always holds exactly one entry, built fresh on each bind.
        holder.commentMessage.setData(infos);
    }

    @Override
    public int getItemCount()
    {
        return mList.size();
    }

    @Override
    public long getItemId(int position)
    {
        // The item id is the position itself, so it changes whenever rows shift.
        return position;
    }

    @Override
    public void onNickNameClick(int ID, CommentListTextView.CommentInfo info)
    {
        // The ID and info arguments are ignored here: whichever row was tapped, the same activity
        // opens with the adapter-wide id and type.
        Intent intent = new Intent(context, ProgressTranslateFollowUpActivity.class)
                .putExtra("type", mType)
                .putExtra("id", id);
        context.startActivity(intent);

    }

    @Override
    public void onToNickNameClick(int ID, CommentListTextView.CommentInfo info)
    {
        Intent intent = new Intent(context, ProgressTranslateFollowUpActivity.class)
                .putExtra("type", mType)
                .putExtra("id", id);
        context.startActivity(intent);

    }

    @Override
    public void onCommentItemClick(int ID, CommentListTextView.CommentInfo info)
    {
        Intent intent = new Intent(context, ProgressTranslateFollowUpActivity.class)
                .putExtra("type", mType)
                .putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onFindImgClick(int ID)
    {
        List<PicsItems> mImagData = new ArrayList<>();
        // Each panorama image starts its own web-view activity inside the loop, so several
        // panoramas mean several launches; other images are collected as URLs from
        // Utils.getImageFileUrl.
        for (int i = 0; i < mList.get(ID).imageRows.size(); i++)
        {
            if (mList.get(ID).imageRows.get(i).isPanorama == 1)
            {
                context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class)
                        .putExtra("path", mList.get(ID).imageRows.get(i).panoramaStr)
                        .putExtra("title", mList.get(ID).imageRows.get(i).shareTitle));
            } else
            {
                PicsItems picsItem = new PicsItems();
                picsItem.setImg_url(Utils.getImageFileUrl(mList.get(ID).imageRows.get(i).url));
                mImagData.add(picsItem);
            }
        }
        // For example, rows [panorama, image, image] launch one panorama page plus a photo viewer
        // with two pictures, opened at index 0; with only panoramas, no viewer opens.
        if (mImagData.size() > 0)
        {
            Intent intent = new Intent();// 创建Intent对象
            Bundle bundle = new Bundle();// 创建Bundle对象
            bundle.putInt("position", 0);// 装入数据
            bundle.putString("title", "文件预览");
            intent.putExtra("data", bundle);// 装入intent
            intent.putExtra("img_data", (Serializable) mImagData);
            intent.setClass(context, PhotoViewActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onOtherClick()
    {
        Intent intent = new Intent(context, ProgressTranslateFollowUpActivity.class)
                .putExtra("type", mType)
                .putExtra("id", id);
        context.startActivity(intent);
    }

    //ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder
    {
        public CommentListTextView commentMessage;

        public ViewHolder(View parentView)
        {
            super(parentView);
            commentMessage = parentView.findViewById(R.id.follow_up_comment_message);
            // The listener is the outer adapter, so every row's callbacks land in the handlers
            // above, and these handlers tell rows apart only through ID.
            commentMessage.setonCommentListener(ProgressFollowUpDetailsItemAdapter.this);
        }
    }

}
