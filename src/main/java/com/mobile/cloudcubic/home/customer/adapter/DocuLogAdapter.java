/*
 * Binds each follow-up log entry (DocuLog) into a row: avatar, name, time, memo text with the
 * reply target tinted, an optional reply block, and two image grids for the entry's pictures and
 * the reply's pictures. Each grid gets its own GalleryImageAdapter over a URL array, and the same
 * array is stored as the grid's tag. onItemClick reads that tag to rebuild a list of PicsItems and
 * opens PhotoViewActivity at the tapped index. Tapping the reply area reads the row position from
 * its tag and opens AddNewLogActivity with the project id and that entry's trackingLogId.
 */
package com.mobile.cloudcubic.home.customer.adapter;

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
import com.mobile.cloudcubic.home.customer.AddNewLogActivity;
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

/**
 * 客户详情-文档-日志
 */

public class DocuLogAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Activity mContext;
    private LayoutInflater inflater;
    private int resourceId;
    private List<DocuLog> newlog;
    /**
     * Rebuilt on every grid tap from the tapped grid's tag; holds the pictures handed to the photo
     * viewer.
     */
    private ArrayList<PicsItems> thedatas;
    /**
     * Passed unchanged as "id" when the reply screen is opened.
     */
    private int projectId;

    public DocuLogAdapter(Activity context, List<DocuLog> list, int resourceId, int projectId) {
        this.mContext = context;
        this.resourceId = resourceId;
        this.newlog = list;
        this.projectId = projectId;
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
    public View getView(int positon, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        DocuLog docu = (DocuLog) getItem(positon);
        if (convertView == null) {
            // Inflated with a null parent, so the layout root's layout params are not generated
            // from a parent; view lookups run only for newly inflated rows and are then cached in
            // the holder through the tag.
            convertView = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.imgavatars = (CircleImageView) convertView.findViewById(R.id.img_circle);
            holder.tx1 = (TextView) convertView.findViewById(R.id.text_mname);//姓名
            holder.tx2 = (TextView) convertView.findViewById(R.id.text_time);//时间
            holder.tx3 = (TextView) convertView.findViewById(R.id.text_conten);//内容
            holder.tx4 = (TextView) convertView.findViewById(R.id.text_nexttime);//下次跟进时间
            holder.tx5 = (TextView) convertView.findViewById(R.id.textup_conten);//回复内容
            holder.tx6 = (TextView) convertView.findViewById(R.id.textup_nexttime);//回复下次跟进时间
            holder.huifu = (LinearLayout) convertView.findViewById(R.id.huifu_linear);//回复
            holder.list1 = (GridViewScroll) convertView.findViewById(R.id.newdoculog_grid);//内容图片
            holder.list2 = (GridViewScroll) convertView.findViewById(R.id.newdoculogup_grid);//回复内容图片
            holder.reply_rela = (RelativeLayout) convertView.findViewById(R.id.reply_rela);//回复
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(docu.avatars, holder.imgavatars, R.drawable.userhead_portrait);
        holder.tx1.setText(docu.userName);
        holder.tx2.setText(docu.createTime);
        // Only a memo that starts exactly with the reply prefix gets coloring; if the prefix
        // appears later, for example at index 5, the memo is shown as plain text.
        if (docu.memo.indexOf("回复@") == 0) {//回复
            SpannableStringBuilder builder = new SpannableStringBuilder(docu.memo);
            ForegroundColorSpan foregroundColorSpanRed = new ForegroundColorSpan(mContext.getResources().getColor(R.color.wuse37));
            // The tinted range runs from the '@' up to, but not including, the full-width colon:
            // with '@' at index 2 and '：' at index 7, characters 2 to 6 are colored.
            int a = docu.memo.indexOf("@");
            int b = docu.memo.indexOf("：");
            // When the memo has no full-width colon, b is -1 and setSpan throws; the catch lets
            // the memo still be shown, just without color.
            try {
                builder.setSpan(foregroundColorSpanRed, a, b, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tx3.setText(builder);
        } else {
            holder.tx3.setText(docu.memo);
        }

        // The reply block is shown only for a non-empty reply memo, but the reply texts below are
        // set either way, so a reused row never keeps values from an earlier entry.
        if (docu.replyMemo.length() > 0) {//回复的内容
            holder.huifu.setVisibility(View.VISIBLE);
        } else {
            holder.huifu.setVisibility(View.GONE);
        }
        holder.tx4.setText(docu.nextTrackingDate);
        holder.tx5.setText(Utils.isContentHtml(docu.replyMemo));
        holder.tx6.setText(docu.replyNextTrackingDate);
        if (docu.imageRows.length > 0) {//有无相册
            holder.list1.setVisibility(View.VISIBLE);
            // The URL array is kept as the grid's tag because onItemClick receives only the grid,
            // and it builds the viewer list from this tag.
            holder.list1.setTag(docu.imageRows);
            // Thumbnails are 0.2 of the width from DynamicView.dynamicWidth, truncated to int: a
            // width of 1080 gives 216 by 216.
            holder.list1.setAdapter(new GalleryImageAdapter(mContext, docu.imageRows, R.layout.home_push_subord_cardbusiness_item, (int) (DynamicView.dynamicWidth(mContext) * 0.2), (int) (DynamicView.dynamicWidth(mContext) * 0.2), R.drawable.loadin));
            holder.list1.setOnItemClickListener(this);
        } else {
            holder.list1.setVisibility(View.GONE);
        }
        if (docu.replyImageRows.length > 0) {//回复
            holder.list2.setVisibility(View.VISIBLE);
            holder.list2.setTag(docu.replyImageRows);
            // Reply thumbnails are slightly smaller at 0.19 of the width: a width of 1080 gives
            // 205, from 205.2 truncated.
            holder.list2.setAdapter(new GalleryImageAdapter(mContext, docu.replyImageRows, R.layout.home_push_subord_cardbusiness_item, (int) (DynamicView.dynamicWidth(mContext) * 0.19), (int) (DynamicView.dynamicWidth(mContext) * 0.19), R.drawable.loadin));
            holder.list2.setOnItemClickListener(this);
        } else {
            holder.list2.setVisibility(View.GONE);
        }
        // The row position is stored on the reply area so the single shared onClick can find which
        // entry was tapped.
        holder.reply_rela.setTag(positon);
        holder.reply_rela.setOnClickListener(this);
        return convertView;
    }

    /**
     * Handles taps on either image grid. Both cases copy the grid's tagged URL array into new
     * PicsItems, so thedatas holds exactly the tapped grid's pictures, and the tapped cell's
     * position becomes the viewer's start index under "position".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String[] datas = null;
        int index = 0;
        switch (parent.getId()) {
            case R.id.newdoculog_grid://内容
                datas = (String[]) parent.getTag();
                thedatas = new ArrayList();
                while (datas.length > index) {
                    PicsItems demo = new PicsItems();
                    demo.setImg_url(datas[index] + "");
                    thedatas.add(demo);
                    index++;
                }
                break;
            case R.id.newdoculogup_grid://回复
                datas = (String[]) parent.getTag();
                thedatas = new ArrayList();
                while (datas.length > index) {
                    PicsItems demo = new PicsItems();
                    demo.setImg_url(datas[index] + "");
                    thedatas.add(demo);
                    index++;
                }
                break;
        }
        Intent intent1 = new Intent(mContext, PhotoViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("title", "跟踪日志");
        intent1.putExtra("data", bundle);
        intent1.putExtra("img_data", thedatas);
        mContext.startActivity(intent1);
    }

    /**
     * Shared by every row's reply area: the position tag set in getView maps back to the DocuLog,
     * whose trackingLogId is sent as "replyId" together with the project id and "num" 2.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(mContext, AddNewLogActivity.class);
        bundle.putInt("id", projectId);
        bundle.putInt("replyId", newlog.get((int) v.getTag()).trackingLogId);
        bundle.putInt("num", 2);//回复
        intent.putExtra("data", bundle);
        mContext.startActivity(intent);
    }

    /**
     * Caches row views so getView does the findViewById lookups only once per inflated row.
     */
    class ViewHolder {
        RelativeLayout reply_rela;//回复
        CircleImageView imgavatars;//头像
        TextView tx1, tx2, tx3, tx4;
        TextView tx5, tx6;
        LinearLayout huifu;//回复内容
        GridViewScroll list1, list2;
    }
}
