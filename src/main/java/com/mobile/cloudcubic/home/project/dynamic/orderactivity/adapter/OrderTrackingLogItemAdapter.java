/*
 * Binds a list of tracking-log entries into rows. Each row shows the author's avatar, name, time,
 * memo and next tracking date, plus an optional reply block with its own text, date and picture
 * grid. getView fills rows through a ViewHolder and stores data in view tags: each picture grid
 * carries its URL array, and each reply area carries its row position. The adapter itself listens
 * to both. A picture tap rebuilds a picture list from the tapped grid's array and opens a
 * full-screen viewer. A reply tap opens the add-log screen for that row's log.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter;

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
import com.mobile.cloudcubic.home.customer.entity.DocuLog;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.OrderTrackingLogAddActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情-跟踪日志(二级评论)
 */
public class OrderTrackingLogItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Starts the viewer and add-log screens and supplies the inflater, resources and image loader
     * used by every row.
     */
    private Activity mContext;
    private List<DocuLog> newlog;
    private int resourceId;

    private LayoutInflater inflater;

    /**
     * Picture list handed to the viewer; onItemClick replaces it with a fresh list built from the
     * tapped grid's tag on each tap.
     */
    private ArrayList<PicsItems> thedatas;//大图数据
    private int projectId; //项目id
    /**
     * Stays 0 when the four-argument constructor is used, and is passed unchanged to the add-log
     * screen on every reply.
     */
    private int submitType; //提交类型

    public OrderTrackingLogItemAdapter(Activity mContext, List<DocuLog> newlog, int resourceId,int projectId) {
        this.mContext = mContext;
        this.resourceId = resourceId;
        this.newlog = newlog;
        this.projectId = projectId;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 带提交类型的构造方法
     * @param mContext
     * @param newlog
     * @param resourceId
     * @param projectId
     * @param submitType  回复时传给添加日志页面的提交类型
     */
    public OrderTrackingLogItemAdapter(Activity mContext, List<DocuLog> newlog, int resourceId,int projectId,int submitType) {
        this.mContext = mContext;
        this.resourceId = resourceId;
        this.newlog = newlog;
        this.projectId = projectId;
        this.submitType =submitType;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return newlog.size();
    }

    @Override
    public Object getItem(int position) {
        return newlog.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DocuLog log = (DocuLog) getItem(position);
        View view;
        ViewHolder viewHolder;
        // Rows are inflated only when no recycled view is given, and the ViewHolder kept in the
        // tag saves the lookups on reuse. Because views are reused, every field below is set again
        // on each call so no row shows another row's data.
        if (convertView == null) {
            view = inflater.inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.imgavatars = (CircleImageView) view.findViewById(R.id.img_circle);
            viewHolder.tx1 = (TextView) view.findViewById(R.id.text_mname);
            viewHolder.tx2 = (TextView) view.findViewById(R.id.text_time);
            viewHolder.tx3 = (TextView) view.findViewById(R.id.text_conten);
            viewHolder.tx4 = (TextView) view.findViewById(R.id.text_nexttime);
            viewHolder.tx5 = (TextView) view.findViewById(R.id.textup_conten);
            viewHolder.tx6 = (TextView) view.findViewById(R.id.textup_nexttime);
            viewHolder.huifu = (LinearLayout) view.findViewById(R.id.huifu_linear);
            viewHolder.list1 = (GridViewScroll) view.findViewById(R.id.newdoculog_grid);
            viewHolder.list2 = (GridViewScroll) view.findViewById(R.id.newdoculogup_grid);
            viewHolder.reply_rela = (RelativeLayout) view.findViewById(R.id.reply_rela);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(log.avatars, viewHolder.imgavatars, R.drawable.userhead_portrait);
        viewHolder.tx1.setText(log.userName);
        viewHolder.tx2.setText(log.createTime);
        // memo, replyMemo, imageRows and replyImageRows are read without null checks, so each log
        // must carry non-null values; an empty string or empty array is the case that hides a
        // part.
        if (log.memo.indexOf("回复@") == 0 && log.memo.indexOf("：") > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(log.memo);
            ForegroundColorSpan bankSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.wuse37));
            // Highlights from the "@" up to, but not including, the first full-width colon "："; a
            // memo with no such colon is shown as plain content.
            builder.setSpan(bankSpan, log.memo.indexOf("@"), log.memo.indexOf("："), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tx3.setText(builder);
        } else {
            viewHolder.tx3.setText(Utils.isContentHtml(log.memo));
        }
        // Only the block's visibility depends on the reply text; its date and pictures are still
        // filled when it is hidden.
        if (log.replyMemo.length() > 0) {
            viewHolder.huifu.setVisibility(View.VISIBLE);
        } else {
            viewHolder.huifu.setVisibility(View.GONE);
        }
        viewHolder.tx4.setText(log.nextTrackingDate);
        viewHolder.tx5.setText(log.replyMemo);
        viewHolder.tx6.setText(log.replyNextTrackingDate);
        if (log.imageRows.length > 0) {
            viewHolder.list1.setVisibility(View.VISIBLE);
            // The URL array in the tag lets onItemClick rebuild the full picture list from the
            // grid alone, without knowing the row.
            viewHolder.list1.setTag(log.imageRows);
            // Thumbnails are square at 0.2 of the dynamic width here, while the reply grid below
            // uses 0.19.
            viewHolder.list1.setAdapter(new GalleryImageAdapter(mContext, log.imageRows,
                    R.layout.home_push_subord_cardbusiness_item, (int) (DynamicView.dynamicWidth(mContext) * 0.2),
                    (int) (DynamicView.dynamicWidth(mContext) * 0.2), R.drawable.loadin));
            viewHolder.list1.setOnItemClickListener(this);
        } else {
            viewHolder.list1.setVisibility(View.GONE);
        }
        if (log.replyImageRows.length > 0) {
            viewHolder.list2.setVisibility(View.VISIBLE);
            viewHolder.list2.setTag(log.replyImageRows);
            viewHolder.list2.setAdapter(new GalleryImageAdapter(mContext, log.replyImageRows,
                    R.layout.home_push_subord_cardbusiness_item, (int) (DynamicView.dynamicWidth(mContext) * 0.19),
                    (int) (DynamicView.dynamicWidth(mContext) * 0.19), R.drawable.loadin));
            viewHolder.list2.setOnItemClickListener(this);
        } else {
            viewHolder.list2.setVisibility(View.GONE);
        }
        // onClick reads this position to pick the log being replied to; it is set on every bind
        // because a recycled row changes position.
        viewHolder.reply_rela.setTag(position);
        viewHolder.reply_rela.setOnClickListener(this);
        return view;
    }

    class ViewHolder {
        CircleImageView imgavatars;//头像
        TextView tx1;//姓名
        TextView tx2;//时间
        TextView tx3;
        LinearLayout huifu;
        TextView tx5;

        TextView tx4;//下次跟踪时间
        TextView tx6;//回复下次跟踪时间
        GridViewScroll list1;
        GridViewScroll list2;
        RelativeLayout reply_rela;//回复
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped grid's id decides which array is read. Each URL is wrapped in a PicsItems in
        // the same order, so the tapped index is also the viewer's start position.
        switch (parent.getId()) {
            case R.id.newdoculog_grid:
                String[] rowsData = (String[]) parent.getTag();
                thedatas = new ArrayList<>();
                for (int i = 0; i < rowsData.length; i++) {
                    PicsItems pitem = new PicsItems();
                    pitem.setImg_url("" + rowsData[i]);
                    thedatas.add(pitem);
                }
                break;
            case R.id.newdoculogup_grid:
                String[] replyImageRows = (String[]) parent.getTag();
                thedatas = new ArrayList<>();
                for (int i = 0; i < replyImageRows.length; i++) {
                    PicsItems pitem = new PicsItems();
                    pitem.setImg_url("" + replyImageRows[i]);
                    thedatas.add(pitem);
                }
                break;
            default:
                break;
        }
        // The viewer gets the start index and title in a bundle under "data" and the picture list
        // under "img_data".
        Intent aint = new Intent(mContext, PhotoViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("title", "跟踪日志");
        aint.putExtra("data", bundle);
        aint.putExtra("img_data", thedatas);
        mContext.startActivity(aint);
    }

    @Override
    public void onClick(View v) {
        // Reads the Integer tag set in getView; only the reply area is given this listener.
        int position = (int) v.getTag();
        Intent intent = new Intent(mContext, OrderTrackingLogAddActivity.class);
        // The add-log screen receives this row's trackingLogId as the entry being replied to, and
        // submitType is 0 if the adapter was built without one.
        intent.putExtra("logType", 2);
        intent.putExtra("submitType", submitType);
        intent.putExtra("projectId", projectId);
        intent.putExtra("replyId", newlog.get(position).trackingLogId);
        mContext.startActivity(intent);

    }
}
