/*
 * Shows a list of replies, one per row, as styled text with an optional nested list of
 * attachments. getView builds each row's text from the user name, the optional replied-to name and
 * the remark, then greys the reply word and colours the first "@name" mention. A tap on the text
 * broadcasts the reply's ids under two actions so that a listening screen can open its input box.
 * Holders cached in the view tag let recycled rows skip the view lookups, so every per-row
 * setting, including the attachment list's visibility, is set again on each bind.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论内容适配器（文本）
 */

public class DynamicFollowInfoCommentTextAdapter extends BaseAdapter {

    /**
     * The rows shown. The field holds the caller's list itself, not a copy, and getCount and
     * getView read it on every call.
     */
    private List<ReplyRows> replyRowses;
    private Context context;
    private LayoutInflater layoutInflater;
    private final String TAG = "CommentTextAdapter";

    public DynamicFollowInfoCommentTextAdapter(Context context, List<ReplyRows> list) {
        this.context = context;
        this.replyRowses = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before any data has arrived.
        return replyRowses == null ? 0 : replyRowses.size();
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
        // Views are inflated and the two child views looked up only for a new row; a recycled row
        // gets its holder back from the tag.
        TextViewHolder holder = null;
        if (convertView == null){
            convertView = layoutInflater.inflate(R.layout.home_project_followinfo_textitem,null);
            holder = new TextViewHolder();
            holder.textView = (TextView)convertView.findViewById(R.id.tv_text);
            holder.mListView = (RecyclerView) convertView.findViewById(R.id.listview_projectdynamic);
            convertView.setTag(holder);
        }
        else{
            holder =(TextViewHolder) convertView.getTag();
        }
        String name = replyRowses.get(position).userName;
        String replyName = replyRowses.get(position).replyUserName;
        String content = replyRowses.get(position).remark;
        // A reply reads "name回复replyName：remark" and any other row reads "name：remark". For
        // example, name Li, replyName Wang and remark ok give "Li回复Wang：ok".
        String show_text = "";
        if (replyRowses.get(position).IsReply == 1){
            show_text = name + "回复" + replyName + "：" + content;
        }
        else {
            show_text = name + "：" + content;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(show_text);
        // LinkMovementMethod lets clickable spans inside the text receive taps.
        holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Colours the two characters right after the name, which is the "回复" word, only when
        // IsReply == 1 and replyName is non-empty; non-reply rows are left uncoloured.
        if (replyRowses.get(position).IsReply == 1 && !"".equals(replyName)){
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt)),
                    name.length(), name.length()+2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Only the first occurrence of "@"+name is coloured. With name Li and remark "@Li ok",
        // show_text is "Li：@Li ok", indexOf returns 3 and the blue span covers 3 to 6.
        String target = "@"+name;
        if (show_text.contains(target)) {
            int start = show_text.indexOf(target);
            ForegroundColorSpan c = new ForegroundColorSpan(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
            style.setSpan(c, start, start + target.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.textView.setText(style);
        // The listener is set again on every bind so that it captures this row's position rather
        // than the position of the row the view was recycled from.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same four extras and isSecondLevel are sent twice, first under the action
                // InputViewDynamic and then under InputView, so a receiver registered for either
                // action gets them.
                Intent intent = new Intent();
                intent.setAction("InputViewDynamic");
                intent.putExtra("parentmarkId",replyRowses.get(position).id);
                intent.putExtra("replayUserId", replyRowses.get(position).fromUserID);
                intent.putExtra("userName", replyRowses.get(position).userName);
                intent.putExtra("projectid", replyRowses.get(position).projectid);
                if (replyRowses.get(position).currentUserID == replyRowses.get(position).fromUserID){
                    intent.putExtra("isSecondLevel",1);//自己回复自己视为一级回复
                }
                else {
                    intent.putExtra("isSecondLevel",2);//别人回复自己视为二级回复
                }
                context.sendBroadcast(intent);

                Intent intent2 = new Intent();
                intent2.setAction("InputView");
                intent2.putExtra("parentmarkId",replyRowses.get(position).id);
                intent2.putExtra("replayUserId", replyRowses.get(position).fromUserID);
                intent2.putExtra("userName", replyRowses.get(position).userName);
                intent2.putExtra("projectid", replyRowses.get(position).projectid);
                if (replyRowses.get(position).currentUserID == replyRowses.get(position).fromUserID){
                    intent2.putExtra("isSecondLevel",1);//自己回复自己视为一级回复
                }
                else {
                    intent2.putExtra("isSecondLevel",2);//别人回复自己视为二级回复
                }
                context.sendBroadcast(intent2);
            }
        });
        // A new layout manager and a new ProjectDynamicFileAdapter are built on each bind.
        // Vertical and nested scrolling are off so the whole attachment list lays out inside the
        // row. The GONE branch hides a list left over from a recycled row.
        if(replyRowses.get(position).attaRows.size() > 0) {
            holder.mListView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context)
                    {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
            holder.mListView.setNestedScrollingEnabled(false);
            holder.mListView.setLayoutManager(layoutManager);
            ProjectDynamicFileAdapter adapter = new ProjectDynamicFileAdapter(context, replyRowses.get(position).attaRows);
            holder.mListView.setAdapter(adapter);
        }else{
            holder.mListView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 自定义span中间对齐方式
     *
     */
    private class MiddleSpan extends ImageSpan {

        public MiddleSpan(Drawable b, int verticalAlignment) {
            super(b, verticalAlignment);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // This centres the drawable on the middle of the text. With baseline y 100, ascent -40
            // and descent 10, the middle is (110+60)/2 = 85, so a drawable 30 high is moved to 70
            // and spans 70 to 100.
            int transY = (y + fm.descent + y + fm.ascent) / 2
                    - b.getBounds().bottom / 2;

            // save and restore keep the translation from shifting anything drawn on the canvas
            // afterwards.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 包含ImageSpan的评论点击事件
     *
     */
    private class TextClick extends ClickableSpan{

        int position;

        public TextClick(int position){
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            // Each path in this row's picList becomes a PicsItems holding the full URL from
            // Utils.getImageFileUrl. PhotoViewActivity then opens on the first image with a fixed
            // title. An empty picList yields an empty image list.
            List<String> mList = replyRowses.get(position).picList;
            Intent mIntent = new Intent(context,PhotoViewActivity.class);
            ArrayList<PicsItems> mItems = new ArrayList<PicsItems>();
            for (int i = 0;i < mList.size();i++){
                PicsItems mPicsItem = new PicsItems();
                mPicsItem.setImg_url(Utils.getImageFileUrl(mList.get(i)));
                mItems.add(mPicsItem);
            }
            Bundle data = new Bundle();
            data.putInt("position",0);
            data.putString("title","图片详情");
            mIntent.putExtra("data", data);
            mIntent.putExtra("img_data", mItems);
            context.startActivity(mIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set and super is not called, so the default link underline is not
            // drawn.
            ds.setColor(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        }
    }

    private class TextViewHolder{
        TextView textView;
        RecyclerView mListView;
    }
}
