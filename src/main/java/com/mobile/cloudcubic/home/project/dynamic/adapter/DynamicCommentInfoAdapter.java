/*
 * Renders each reply in a comment thread as a list row with avatar, author name, time, a styled
 * text line and a three-column picture grid. getView inflates a row once, caches its child views
 * in an InfoViewHolder stored as the view tag, and rebinds every field from commentContents by
 * position on each call, so a recycled row does not keep stale content. Tapping a row's reply icon
 * opens nothing itself; it sends a broadcast with the action InputViewDynamicFollow that carries
 * the comment's ids and author, for whatever receiver the host screen registers.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.mobile.cloudcubic.home.customer.news.adapter.PicItemDecoration;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

public class DynamicCommentInfoAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Backing rows. getCount treats null as an empty list. The click handlers read this list by
     * position at tap time, not at bind time, so it must still hold the same items when a reply
     * icon is tapped.
     */
    private List<ReplyRows> commentContents;

    public DynamicCommentInfoAdapter(Context context, List<ReplyRows> commentContents) {
        this.context = context;
        this.commentContents = commentContents;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        InfoViewHolder holder = null;
        View view = convertView;
        if(null == view){
            holder = new InfoViewHolder();
            view = layoutInflater.inflate(R.layout.home_customer_comment_item,null);
            holder.line = view.findViewById(R.id.line);
            holder.recyvPicture = (RecyclerView) view.findViewById(R.id.recyv_picture);
            holder.contentTv = (TextView) view.findViewById(R.id.tv_content);
            holder.nameTv = (TextView) view.findViewById(R.id.tv_name);
            holder.timeTv = (TextView) view.findViewById(R.id.tv_time);
            holder.headIV = (CircleImageView) view.findViewById(R.id.iv_head);
            holder.replyIv = (ImageView) view.findViewById(R.id.iv_reply);
            view.setTag(holder);
        }else{
            holder = (InfoViewHolder) view.getTag();
        }
        // Only the last row hides its divider. The else branch restores it because a recycled row
        // may have been the last one before.
        if (position == getCount() - 1) {
            holder.line.setVisibility(View.GONE);
        }else {
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.nameTv.setText(commentContents.get(position).userName);
        String replyUserName = commentContents.get(position).replyUserName;
        String str;
        // IsReply == 1 builds userName回复replyUserName：remark, and any other value gives
        // userName：remark. For example, user A replying to B with ok yields A回复B：ok.
        if(commentContents.get(position).IsReply == 1){
            str = commentContents.get(position).userName + "回复" + replyUserName + "：" + commentContents.get(position).remark;
        }else{
            str = commentContents.get(position).userName + "：" + commentContents.get(position).remark;
        }
        holder.timeTv.setText(commentContents.get(position).replyTime);
        //加载头像信息
        ImagerLoaderUtil.getInstance(context).displayMyImage(commentContents.get(position).replyHead, holder.headIV,R.drawable.userhead_portrait);
        // 名字后面的两个字符显示为辅助色
        SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
        holder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Greys the two characters right after the author name. In the reply form these are 回复, so
        // for A回复B：ok the span runs from index 1 up to 3 exclusive.
        if(!replyUserName.equals("")){
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt)), commentContents.get(position).userName.length(),
                    commentContents.get(position).userName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //局部@内容变化
        String color = "@" + commentContents.get(position).userName;
        // Highlights the first occurrence of @ plus the author's own name in blue. Because str
        // starts with the bare name, a match can only come from the reply target or the remark
        // text.
        if(str.contains(color)){
            int highlightStart = str.indexOf(color); // 要高亮的开始位置
            int highlightEnd = color.length() + highlightStart; // 要高亮的结束位置
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare)), highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.contentTv.setText(spannableString);

        // Each bind creates a new three-column layout manager and a new PictureAdapter over this
        // comment's picList, so a recycled row shows the current comment's pictures.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context,3);
        holder.recyvPicture.setLayoutManager(mLayoutManager);
        holder.recyvPicture.addItemDecoration(new PicItemDecoration(0));
        holder.recyvPicture.setAdapter(new PictureAdapter(context,commentContents.get(position).picList,true));
        // The listener is replaced on every bind and captures the final position, so it reads that
        // comment's data from commentContents when the tap happens.
        holder.replyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("InputViewDynamicFollow");
                intent.putExtra("parentmarkId",commentContents.get(position).id);
                intent.putExtra("replayUserId",commentContents.get(position).fromUserID);
                intent.putExtra("userName",commentContents.get(position).userName);
                intent.putExtra("projectid",commentContents.get(position).projectid);
                // isSecondLevel is 1 when currentUserID equals fromUserID and 2 otherwise. The
                // receiver gets it together with parentmarkId, replayUserId, userName and
                // projectid.
                if(commentContents.get(position).currentUserID == commentContents.get(position).fromUserID){
                    intent.putExtra("isSecondLevel",1);
                }else{
                    intent.putExtra("isSecondLevel",2);
                }
                context.sendBroadcast(intent);
            }
        });
        return view;
    }

    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    private class InfoViewHolder{
        View line;
        TextView contentTv;
        TextView nameTv,timeTv;
        CircleImageView headIV;
        ImageView replyIv;
        RecyclerView recyvPicture;
    }

}
