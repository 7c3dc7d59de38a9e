/*
 * Binds each DocuLog tracking-log entry to a list row showing the avatar, author, time and memo
 * (with a tinted reply prefix), plus an optional reply block and up to two image grids. Row views
 * are reused through a ViewHolder stored as the row view's tag. The adapter is also the click
 * listener for both image grids and for each row's reply area. Each grid carries its String[] of
 * image URLs as its tag, and each reply area carries its row position. This lets the shared
 * listeners pick the right data: a grid tap opens PhotoViewActivity over that grid's images, and a
 * reply tap opens BidTrackingLogAddActivity.
 */
package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.adapter.GalleryImageAdapter;
import com.mobile.cloudcubic.home.customer.bid.BidTrackingLogAddActivity;
import com.mobile.cloudcubic.home.customer.entity.DocuLog;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;
import java.util.List;

public class BidTrackingLogItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,View.OnClickListener{
    private Activity mContext;
    /**
     * The constructor replaces this with the caller's list reference, so later changes the caller
     * makes to that list appear after a data-set-changed notification.
     */
    private List<DocuLog> newlog=new ArrayList<DocuLog>();
    private int resourceId;
    private LayoutInflater inflater;
    /**
     * Rebuilt on every grid tap from the tapped grid's tag, then handed to the photo viewer.
     */
    private ArrayList<PicsItems> thedatas;
    /**
     * Passed through unchanged to BidTrackingLogAddActivity when a reply is started.
     */
    private int projectId = 0;

    public BidTrackingLogItemAdapter(Activity mContext, List<DocuLog> newlog, int resourceId,int projectId) {
        this.mContext = mContext;
        this.resourceId = resourceId;
        this.newlog=newlog;
        this.projectId = projectId;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return newlog.size();
    }


    @Override
    public Object getItem(int i) {
        return newlog.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        public CircleImageView imgavatars;
        public TextView tx1,tx2,tx3,tx4,tx5,tx6;
        public  GridViewScroll list1,list2;
        public LinearLayout huifu;
        public RelativeLayout reply_rela;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DocuLog mdoculog = (DocuLog) getItem(i);
        ViewHolder viewholder = null;
        if (view == null) {
            // Inflated without a parent, so the root layout params in the resource are not
            // resolved against viewGroup.
            view = inflater.inflate(resourceId, null);
            viewholder = new ViewHolder();
            viewholder.imgavatars = view.findViewById(R.id.img_circle);
            viewholder.tx1 = view.findViewById(R.id.text_mname);
            viewholder.tx2 = view.findViewById(R.id.text_time);
            viewholder.tx3 = view.findViewById(R.id.text_conten);
            viewholder.tx4 = view.findViewById(R.id.text_nexttime);
            viewholder.tx5 = view.findViewById(R.id.textup_conten);
            viewholder.tx6 = view.findViewById(R.id.textup_nexttime);
            viewholder.huifu= view.findViewById(R.id.huifu_linear);
            viewholder.list1= view.findViewById(R.id.newdoculog_grid);
            viewholder.list2=view.findViewById(R.id.newdoculogup_grid);
            viewholder.reply_rela = view.findViewById(R.id.reply_rela);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mdoculog.avatars, viewholder.imgavatars, R.drawable.userhead_portrait);
        viewholder.tx1.setText(mdoculog.userName);
        viewholder.tx2.setText(mdoculog.createTime);
        // Memos that start with "回复@" get the span from "@" up to the full-width colon tinted. If
        // the memo has no full-width colon, it is shown as plain content instead.
        if(mdoculog.memo.indexOf("回复@")==0 && mdoculog.memo.indexOf("：")>0){
            SpannableStringBuilder builder = new SpannableStringBuilder(mdoculog.memo);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.wuse37));
            // Example: for the memo "回复@X：hi", indexOf("@") is 2 and indexOf("：") is 4, so the
            // span covers "@X". The colon itself stays untinted because the span end is exclusive.
            builder.setSpan(redSpan, mdoculog.memo.indexOf("@"),mdoculog.memo.indexOf("："), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewholder.tx3.setText(builder);
        }else{
            viewholder.tx3.setText(Utils.isContentHtml(mdoculog.memo)); //内容
        }
        // The reply block is shown only for a non-empty replyMemo, but its texts are set either
        // way.
        if(mdoculog.replyMemo.length()>0){
            viewholder.huifu.setVisibility(View.VISIBLE);
        }else{
            viewholder.huifu.setVisibility(View.GONE);
        }
        viewholder.tx4.setText(mdoculog.nextTrackingDate);
        viewholder.tx5.setText(mdoculog.replyMemo);
        viewholder.tx6.setText(mdoculog.replyNextTrackingDate);
        // Both grids are rebound on every call because a reused row still holds the previous row's
        // adapter, tag and visibility. Memo thumbnails are 20% of the dynamic width and reply
        // thumbnails 19%; for a width of 1080 that gives 216 and 205 pixels.
        if(mdoculog.imageRows.length>0){
            viewholder.list1.setVisibility(View.VISIBLE);
            // onItemClick reads this array back through the grid's tag.
            viewholder.list1.setTag(mdoculog.imageRows);
            viewholder.list1.setAdapter(new GalleryImageAdapter(mContext, mdoculog.imageRows, R.layout.home_push_subord_cardbusiness_item, (int) (DynamicView.dynamicWidth(mContext) * 0.2), (int) (DynamicView.dynamicWidth(mContext) * 0.2), R.drawable.loadin));
            viewholder.list1.setOnItemClickListener(this);
        }else{
            viewholder.list1.setVisibility(View.GONE);
        }
        if(mdoculog.replyImageRows.length>0){
            viewholder.list2.setVisibility(View.VISIBLE);
            viewholder.list2.setTag(mdoculog.replyImageRows);
            viewholder.list2.setAdapter(new GalleryImageAdapter(mContext, mdoculog.replyImageRows, R.layout.home_push_subord_cardbusiness_item, (int) (DynamicView.dynamicWidth(mContext) * 0.19), (int) (DynamicView.dynamicWidth(mContext) * 0.19), R.drawable.loadin));
            viewholder.list2.setOnItemClickListener(this);
        }else{
            viewholder.list2.setVisibility(View.GONE);
        }
        // The position is stored on every bind, because a recycled row may now stand for a
        // different entry; onClick uses it to find the DocuLog.
        viewholder.reply_rela.setTag(i);
        viewholder.reply_rela.setOnClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()){
            case R.id.newdoculog_grid:
                String[]  list1= (String[]) adapterView.getTag();
                thedatas=new ArrayList<>();
                for(int ii=0;ii<list1.length;ii++){
                    PicsItems picsItems=new PicsItems();
                    picsItems.setImg_url(""+list1[ii]);
                    thedatas.add(picsItems);
                }
                break;
            case R.id.newdoculogup_grid:
                String[]  list2= (String[]) adapterView.getTag();
                thedatas=new ArrayList<>();
                for(int ii=0;ii<list2.length;ii++){
                    PicsItems picsItems=new PicsItems();
                    picsItems.setImg_url(""+list2[ii]);
                    thedatas.add(picsItems);
                }
                break;
        }
        Intent intent = new Intent(mContext, PhotoViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", i);
        bundle.putString("title", "跟踪日志");
        intent.putExtra("data", bundle);
        intent.putExtra("img_data", thedatas);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Only reply_rela views register this listener, so the tag is the Integer row position set
        // in getView. logType 2 together with replyId opens the add screen as a reply to that
        // entry.
        Intent intent = new Intent(mContext, BidTrackingLogAddActivity.class);
        intent.putExtra("logType",2);
        intent.putExtra("projectId",projectId);
        intent.putExtra("replyId",newlog.get((Integer) view.getTag()).trackingLogId);
        mContext.startActivity(intent);
    }
}
