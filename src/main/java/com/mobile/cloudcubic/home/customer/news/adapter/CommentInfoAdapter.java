/*
 * Renders a ListView of comments, where each row has the author's head, name, time, a styled
 * content line, a three-column picture grid and a reply button. Content is built as "replyUserName
 * + remark". The reply prefix is greyed, and the first "@" plus the commenter's own name is
 * coloured blue. Tapping reply opens AddNewLogActivity, passing the row's id and replyId and the
 * value 2 under "num". Row views are cached in an InfoViewHolder stored as the view tag.
 */
package com.mobile.cloudcubic.home.customer.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.AddNewLogActivity;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

/**
 * 评论列表
 */
public class CommentInfoAdapter extends BaseAdapter {
    private Context context;
    private List<ReplyRows> commentContents;
    private LayoutInflater layoutInflater;

    /**
     * Holds the caller's list by reference, so later changes to it only show after the adapter is
     * told the data changed.
     */
    public CommentInfoAdapter(Context context, List<ReplyRows> commentContents){
        this.context = context;
        this.commentContents = commentContents;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields an empty ListView instead of an exception.
        return commentContents == null ? 0 : commentContents.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        InfoViewHolder infoViewHolder;
        // The row layout is inflated and its views looked up only for a new row. A recycled
        // convertView brings its holder back through getTag.
        if (convertView == null){
            infoViewHolder = new InfoViewHolder();
            convertView = layoutInflater.inflate(R.layout.home_customer_comment_item,null);
            infoViewHolder.line = convertView.findViewById(R.id.line);
            infoViewHolder.recyvPicture = (RecyclerView) convertView.findViewById(R.id.recyv_picture);
            infoViewHolder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            infoViewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            infoViewHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            infoViewHolder.headIV = (CircleImageView) convertView.findViewById(R.id.iv_head);
            infoViewHolder.replyIv = (ImageView) convertView.findViewById(R.id.iv_reply);
            convertView.setTag(infoViewHolder);
        }else {
            infoViewHolder = (InfoViewHolder) convertView.getTag();
        }
        // The last comment uses GONE, so no divider or space is left below it.
        if (position == getCount()-1){
            infoViewHolder.line.setVisibility(View.GONE);
        }else {
            infoViewHolder.line.setVisibility(View.VISIBLE);
        }
        infoViewHolder.nameTv.setText(commentContents.get(position).userName);
        String replyUserName = commentContents.get(position).replyUserName;
        String replyContent ;
        // replyUserName must be non-null, and an empty value means a plain comment. For example, a
        // replyUserName of "ABC" and a remark of "hi" give "ABChi", with characters 0 to 3 greyed
        // below.
        if (replyUserName.equals("")){
            replyContent = commentContents.get(position).remark;
        }else {
            replyContent = replyUserName+commentContents.get(position).remark;
        }
        infoViewHolder.timeTv.setText(commentContents.get(position).replyTime);
        ImagerLoaderUtil.getInstance(context).displayMyImage(commentContents.get(position).replyHead,infoViewHolder.headIV,R.drawable.userhead_portrait);

        SpannableStringBuilder spStr = new SpannableStringBuilder(replyContent);
        infoViewHolder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        if (!replyUserName.equals("")){
            ForegroundColorSpan replyNamespan = new ForegroundColorSpan(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            spStr.setSpan(replyNamespan,0,replyUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Only the first occurrence is coloured, because indexOf is used. For a userName of "Ann"
        // and content "X@Ann ok", indexOf returns 1 and the blue span covers 1 to 5.
        final String atStr = "@" + commentContents.get(position).userName;
        if (replyContent.contains(atStr)){
            int startIndex = replyContent.indexOf(atStr);
            ForegroundColorSpan tagspan = new ForegroundColorSpan(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
            spStr.setSpan(tagspan,startIndex,startIndex+atStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        infoViewHolder.contentTv.setText(spStr);
        // Every bind sets a new three-column grid manager, a PicItemDecoration and a fresh
        // PictureAdapter over this row's picList, which is passed with the flag true.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,3);
        infoViewHolder.recyvPicture.setLayoutManager(gridLayoutManager);
        infoViewHolder.recyvPicture.addItemDecoration(new PicItemDecoration(0));
        PictureAdapter pictureAdapter = new PictureAdapter(context,commentContents.get(position).picList,true);
        infoViewHolder.recyvPicture.setAdapter(pictureAdapter);

        // The listener captures the final position, so a click always refers to the row as it was
        // when bound. The extras go inside a Bundle stored under the key "data" rather than
        // directly on the Intent.
        infoViewHolder.replyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(context, AddNewLogActivity.class);
                bundle.putInt("id",commentContents.get(position).id);
                bundle.putInt("replyId",commentContents.get(position).replyId);
                bundle.putInt("num",2);
                intent.putExtra("data",bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Plain view cache kept as the row tag; it carries no data of its own.
     */
    private class InfoViewHolder{
        CircleImageView headIV;
        ImageView replyIv;
        TextView nameTv,contentTv,timeTv;
        RecyclerView recyvPicture;
        View line;
    }
}
