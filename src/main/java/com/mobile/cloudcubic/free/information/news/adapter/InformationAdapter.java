/*
 * Renders each InformationInfo as a list row, reusing inflated rows through a ViewHolder stored in
 * the view tag. getView fills the title, author, time and a read-status label, and shows or hides
 * the thumbnail. It then builds the title as a spannable, appending an optional status icon as an
 * image span. It shortens the title by hand so the icon stays visible within the title's maximum
 * line count. MiddleSpan draws that icon centred on the text line, and the divider is hidden on
 * the last row.
 */
package com.mobile.cloudcubic.free.information.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.information.news.bean.InformationInfo;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.ArrayList;

/**
 * 消息
 */
public class InformationAdapter extends BaseAdapter {
    /**
     * Used for resources, dp conversion and the image loader.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stored by reference, so changes the caller makes show up once the adapter is notified; a
     * null list gives zero rows.
     */
    private ArrayList<InformationInfo> list;
    /**
     * Shared across calls: getView reassigns it to the holder of whichever row it is binding.
     */
    private ViewHolder holder;

    public InformationAdapter(Context context, ArrayList<InformationInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row keeps its holder in the view tag, so the id lookups run only for newly
        // inflated rows.
        if (view == null) {
            view = inflater.inflate(R.layout.free_information_news_message_fragment_item, viewGroup, false);
            holder = new ViewHolder();
            holder.titleTv = view.findViewById(R.id.tv_title);
            holder.nameTv = view.findViewById(R.id.tv_name);
            holder.timeTv = view.findViewById(R.id.tv_time);
            holder.tv_read = view.findViewById(R.id.tv_read);
            holder.contentIv = view.findViewById(R.id.iv_content);
            holder.lineView = view.findViewById(R.id.line_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        InformationInfo bean = list.get(i);
        holder.titleTv.setText(bean.title);
        holder.nameTv.setText(bean.name);
        holder.timeTv.setText(bean.time);
        try{
            // All-read takes priority over the unread count, and must-read entries get the "必读 · "
            // prefix. Only the must-read case with unread entries uses the wuse50 colour. Any
            // exception is printed, and the label keeps whatever text it had.
            if(bean.isAllRead){
                if(bean.isMustRead) {
                    holder.tv_read.setText("必读 · " + "全部已读");
                } else {
                    holder.tv_read.setText("全部已读");
                }
                holder.tv_read.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }else if(bean.isMustRead){
                holder.tv_read.setText("必读 · " + bean.unReadCount + "未读");
                holder.tv_read.setTextColor(context.getResources().getColor(R.color.wuse50));
            }else{
                holder.tv_read.setText(bean.readCount + "人已读");
                holder.tv_read.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        float scale;
        Drawable drawable = null;
        DisplayMetrics displayParams = context.getResources().getDisplayMetrics();
        // The title's usable width is screen width minus fixed margins. For example, on a 1080 px
        // screen at density 3, there are 960 px without a thumbnail (40 dp = 120 px) and 675 px
        // with one (135 dp = 405 px).
        int width = displayParams.widthPixels;

        if (TextUtils.isEmpty(bean.imgUrl)) {
            holder.contentIv.setVisibility(View.GONE);
            width = width - Utils.dp2px(context, 40);
        } else {
            holder.contentIv.setVisibility(View.VISIBLE);
            width = width - Utils.dp2px(context, 135);
            ImagerLoaderUtil.getInstance(context).displayMyImage(bean.imgUrl, holder.contentIv, R.drawable.default_image);
        }

        String title = bean.title;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);

        // Status 1 picks the review icon. Status 2 picks the expired icon when overStatus is 1, or
        // else the new icon when isRead is 0. Each icon appends " icon" to the title so that its
        // last four characters can be replaced by the drawable.
        if (bean.status == 1) {
            title = title + " icon";
            spannableStringBuilder = new SpannableStringBuilder(title);
            drawable = context.getResources().getDrawable(R.mipmap.icon_release_review_n);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_release_review_n);
            int height = bitmap.getHeight();
            scale = Math.abs((float) bitmap.getWidth() / height);
            // Height is 16 dp, and width scales 18 dp by the bitmap's aspect ratio. For a 60×30
            // bitmap at density 3, the ratio is 2, so the bounds are 108×48 px.
            drawable.setBounds(new Rect(0, 0, (int) (Utils.dp2px(context, 18) * scale), Utils.dp2px(context, 16)));
        } else if (bean.status == 2) {
            if (bean.overStatus == 1) {
                title = title + " icon";
                spannableStringBuilder = new SpannableStringBuilder(title);
                drawable = context.getResources().getDrawable(R.mipmap.icon_release_expired_n);
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_release_expired_n);
                int height = bitmap.getHeight();
                scale = Math.abs((float) bitmap.getWidth() / height);
                drawable.setBounds(new Rect(0, 0, (int) (Utils.dp2px(context, 17) * scale), Utils.dp2px(context, 16)));
            } else if (bean.isRead == 0) {
                title = title + " icon";
                spannableStringBuilder = new SpannableStringBuilder(title);
                drawable = context.getResources().getDrawable(R.mipmap.icon_release_new_n);
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_release_new_n);
                int height = bitmap.getHeight();
                scale = Math.abs((float) bitmap.getWidth() / height);
                drawable.setBounds(new Rect(0, 0, (int) (Utils.dp2px(context, 17) * scale), Utils.dp2px(context, 17)));
            }
        }

        Paint titlePaint = holder.titleTv.getPaint();
        float titleLength = titlePaint.measureText(title);
        StringBuffer buffer = new StringBuffer();
        // The " icon" placeholder is measured as plain text. Each pass of the outer loop stands
        // for one line: characters are added until the buffer first exceeds the width, so a ends
        // up as the count consumed across maxLines lines.
        if (titleLength > width) {
            int a = 0;
            for (int j = 0; j < holder.titleTv.getMaxLines(); j++) {
                while (titlePaint.measureText(buffer.toString()) <= width && title.length()> a) {
                    buffer.append(title.substring(a, a + 1));
                    a++;
                }
                buffer.setLength(0);
            }
            // When characters remain and more than four were consumed, five are dropped to make
            // room for the ellipsis. For example, with a = 42 on a 60-character title, 37
            // characters plus "… icon" are kept. When a is 4 or less, the title stays unshortened.
            if (title.length()> a) {
                if (a > 4) {
                    a = a - 5;
                    title = title.substring(0, a) + (drawable != null ? "… icon" : "…");
                    spannableStringBuilder = new SpannableStringBuilder(title);
                }
            }
        }
        // In both the full and the shortened title the text ends in "icon", so the last four
        // characters are the span's range.
        if(drawable!=null){
            spannableStringBuilder.setSpan(new MiddleSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), title.length()-4, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.titleTv.setText(spannableStringBuilder);

        // Both branches are needed because a recycled former last row must show its divider again.
        if(i==getCount()-1){
            holder.lineView.setVisibility(View.GONE);
        }else{
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    protected class ViewHolder {
        TextView titleTv, nameTv, timeTv,tv_read;
        ImageView contentIv;
        View lineView;
    }

    /**
     * The ALIGN_BASELINE value passed in is overridden by draw, which centres the drawable on the
     * text instead.
     */
    private class MiddleSpan extends ImageSpan {
        public MiddleSpan(Drawable b, int verticalAlignment) {
            super(b, verticalAlignment);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // The text centre is the midpoint of baseline+ascent and baseline+descent, minus half
            // the drawable height. For example, with y = 100, ascent = -40, descent = 10 and a 48
            // px drawable, (60 + 110) / 2 - 24 = 61, so the icon spans 61–109, centred at 85.
            int transY = ((y + fm.descent + y + fm.ascent) / 2) - b.getBounds().bottom / 2;

            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

}
