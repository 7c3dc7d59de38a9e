/*
 * Shows a compact preview of at most three replies in a ListView. The first two rows render reply
 * text, and the third row is replaced by a clickable total count. A reply's text gets a grey
 * reply-name prefix and a blue "@" mention. When the reply has pictures, it also gets an inline
 * icon followed by a blue clickable label. TextClick routes span taps: position 2 goes to the
 * follow detail screen through jumpDetail, and other positions open PhotoViewActivity over that
 * reply's pictures. MiddleSpan vertically centres the icon on the text line.
 */
package com.mobile.cloudcubic.home.customer.news.adapter;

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

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.activity.FollowDetailInfoActivity;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论富文本
 */
public class CommentTextAdapter extends BaseAdapter {
    private final String TAG = "CommentTextAdapter";
    private Context context;
    private List<ReplyRows> replyRowses;
    private LayoutInflater layoutInflater;

    public CommentTextAdapter(Context context, List<ReplyRows> replyRowses){
        this.context = context;
        this.replyRowses = replyRowses;
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // Caps the list at three rows. With 5 replies it shows replies 0 and 1, then "共5条回复>>".
        // With 2 replies it shows both and no summary row. With exactly 3, the third reply's text
        // is never shown.
        return replyRowses == null ? 0 : Math.min(replyRowses.size(), 3);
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
        TextViewHolder textViewHolder;
        if (convertView == null){
            convertView = layoutInflater.inflate(R.layout.home_customer_followinfo_textitem,null);
            textViewHolder = new TextViewHolder();
            textViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(textViewHolder);
        }else {
            textViewHolder = (TextViewHolder) convertView.getTag();
        }
        // Position 2 always shows the total count instead of that reply's text, so at most
        // positions 0 and 1 show real replies; N is the whole list size.
        if (position == 2){
            // The whole summary string is one TextClick(2). Its tap calls jumpDetail(2), which
            // reads id and projectid from the reply at index 2.
            String showStr = "共"+replyRowses.size()+"条回复>>";
            SpannableStringBuilder ssbBuilder = new SpannableStringBuilder(showStr);
            TextClick textClick = new TextClick(position);
            ssbBuilder.setSpan(textClick,0,showStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textViewHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());
            textViewHolder.textView.setText(ssbBuilder);
        }else {
            String userName = replyRowses.get(position).userName;
            String replyUserName = replyRowses.get(position).replyUserName;
            String remark = replyRowses.get(position).remark;
            String replyContent = replyUserName + remark;
            // For a reply, remark becomes the name prefix plus the text, so the grey span at
            // 0..replyUserName.length() lines up with the prefix.
            if (!replyUserName.equals("")){
                remark = replyContent;
            }
            if (replyRowses.get(position).picList.size() > 0){
                // Appends an eight-character marker: four placeholder characters that the icon
                // will cover, then a four-character label. The offsets below depend on these exact
                // lengths.
                remark = remark + "icon查看图片";
            }
            SpannableStringBuilder spStr = new SpannableStringBuilder(remark);
            textViewHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());
            if (!replyUserName.equals("")){
                ForegroundColorSpan replyNamespan = new ForegroundColorSpan(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                spStr.setSpan(replyNamespan,0,replyUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Only the first "@" plus the author's name is coloured, because indexOf stops at the
            // first match.
            final String atStr = "@" + userName;
            if (remark.contains(atStr)){
                int startIndex = remark.indexOf(atStr);
                ForegroundColorSpan tagspan = new ForegroundColorSpan(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                spStr.setSpan(tagspan,startIndex,startIndex+atStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (replyRowses.get(position).picList.size() > 0){
                Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_view_picture_nor);
                // The icon is drawn at a fixed 40x40 pixels, whatever the text size.
                drawable.setBounds(0,0,40,40);
                TextClick textClick  = new TextClick(position);
                // For remark "ok", the text is "okicon查看图片" with length 10. The clickable label
                // covers 6 to 10 and the icon covers 2 to 6, replacing the four placeholder
                // characters.
                spStr.setSpan(textClick,remark.length()-4,remark.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                MiddleSpan middleSpan = new MiddleSpan(drawable,ImageSpan.ALIGN_BASELINE);
                spStr.setSpan(middleSpan,remark.length()-8,remark.length()-4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textViewHolder.textView.setText(spStr);
        }
        // Tapping anywhere on the row's TextView opens that reply's detail by its own position.
        textViewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpDetail(position);
            }
        });

        return convertView;
    }

    private class TextViewHolder{
        TextView textView;
    }

    /**
     * Opens FollowDetailInfoActivity with the reply's id and projectid passed as separate Intent
     * extras.
     */
    private void jumpDetail(int position){
        Intent intent = new Intent(context, FollowDetailInfoActivity.class);
        intent.putExtra("id",replyRowses.get(position).id);
        intent.putExtra("projectid",replyRowses.get(position).projectid);
        context.startActivity(intent);
    }
    /**
     * Span that knows its row position. Position 2 means the summary row, and any other position
     * means a picture label.
     */
    private class TextClick extends ClickableSpan {
        int position;

        public TextClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            if (position == 2){
                jumpDetail(position);
            }else {
                // Each picture path is turned into a full URL with Utils.getImageFileUrl and
                // wrapped in a PicsItems. The viewer starts at index 0 with a fixed title, and the
                // list goes under "img_data".
                List<String> imagesList = replyRowses.get(position).picList;
                Intent intent = new Intent(context,PhotoViewActivity.class);
                ArrayList<PicsItems> imgData = new ArrayList<PicsItems>();
                for (int i = 0; i < imagesList.size(); i++) {
                    PicsItems imgItems = new PicsItems();
                    imgItems.setImg_url(Utils.getImageFileUrl(imagesList.get(i)));
                    imgData.add(imgItems);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                bundle.putString("title", "图片详情");//设置标题
                intent.putExtra("data", bundle);
                intent.putExtra("img_data", imgData);
                context.startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        }
    }

    /**
     * ImageSpan whose draw centres the drawable on the line's text height instead of sitting it on
     * the baseline.
     */
    private class MiddleSpan extends ImageSpan{

        public MiddleSpan(Drawable b, int verticalAlignment) {
            super(b, verticalAlignment);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // y is the baseline, so (y+descent + y+ascent)/2 is the middle of the text.
            // Subtracting half the drawable height centres it there. For y=100, ascent=-30,
            // descent=8 and a 40-pixel icon, (108+70)/2 = 89, and 89-20 = 69, so the icon spans 69
            // to 109.
            int transY = (y+fm.descent+y+fm.ascent)/2 - b.getBounds().bottom/2;
            // save and restore undo the translate, so later drawing on the same canvas is not
            // shifted.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();


        }
    }
}
