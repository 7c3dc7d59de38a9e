/*
 * Static helpers that build Android views in code for the process screens: labelled input rows,
 * thin divider lines, text views, edit fields, plain containers and a horizontally scrolling grid.
 * Most helpers take sizes in dp and turn them into pixels through dip2px before setting layout
 * params, so callers can pass dp values or MATCH_PARENT/WRAP_CONTENT unchanged. Each call creates
 * new views and attaches nothing to the window, except getHorizontalScrollView, which adds its
 * scroll view into the RelativeLayout it is given. Colors passed in are resolved color ints, while
 * getDrawView takes a drawable resource id.
 */
package com.mobile.cloudcubic.home.coordination.process.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

public class ViewUtils {

    /**
     * Builds a white row with 15dp padding on every side, holding a fixed label and an input field
     * to its right. The activity passed in must implement View.OnClickListener, because the
     * label's click listener is a cast of it and any other activity throws ClassCastException
     * here.
     */
    public static RelativeLayout getDropDownOption(final Activity context) {
        RelativeLayout item_Relative = new RelativeLayout(context);
        item_Relative.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item_Relative.setBackgroundColor(context.getResources().getColor(R.color.white));
        item_Relative.setPadding(dip2px(context, 15), dip2px(context, 15), dip2px(context, 15), dip2px(context, 15));

        TextView label_Tx = new TextView(context);
        // This fixed id is what the RIGHT_OF rule on the edit field points at, so both values must
        // stay the same or the field loses its anchor and sits at the left edge.
        label_Tx.setId(100000001);
        label_Tx.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        label_Tx.setTextColor(context.getResources().getColor(R.color.wuse41));
        label_Tx.setTextSize(15f);
        label_Tx.setText("旅游事由");
        label_Tx.setOnClickListener((View.OnClickListener) context);
        RelativeLayout.LayoutParams rela_label = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, the value that switches a verb-only rule such as
        // CENTER_VERTICAL on.
        rela_label.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        item_Relative.addView(label_Tx, rela_label);

        EditText edit_prompt = new EditText(context);
        edit_prompt.setBackgroundColor(context.getResources().getColor(R.color.no_color));
        edit_prompt.setTextColor(context.getResources().getColor(R.color.wuse41));
        edit_prompt.setTextSize(15f);
        edit_prompt.setHint("请输入文本");
        RelativeLayout.LayoutParams relalayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relalayout.leftMargin = dip2px(context,20);
        relalayout.addRule(RelativeLayout.RIGHT_OF, 100000001);
        relalayout.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        item_Relative.addView(edit_prompt, relalayout);

        return item_Relative;
    }

    /**
     * Divider line half a dp tall whose left margin is given in dp. Through dip2px, 0.5dp becomes
     * 1px at density 1 (0.5 + 0.5) and also 1px at density 2 (1.0 + 0.5 = 1.5, truncated), and
     * below density 1 it rounds to 0px.
     */
    public static View getLinesView(final Activity context,int left) {
        View lines_View = new View(context);
        lines_View.setBackgroundColor(context.getResources().getColor(R.color.purpose_line_undertone_color_f6f6f6));

        // These are LinearLayout params, so the margin only takes effect when the line is added to
        // a LinearLayout.
        LinearLayout.LayoutParams item_L=new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,dip2px(context,0.5f));
        item_L.leftMargin = dip2px(context,left);
        lines_View.setLayoutParams(item_L);
        return lines_View;
    }

    /**
     * 分隔线，左边距为像素值
     */
    public static View getLeftLinesView(final Activity context,int left) {
        View lines_View = new View(context);
        lines_View.setBackgroundColor(context.getResources().getColor(R.color.purpose_line_undertone_color_f6f6f6));
        LinearLayout.LayoutParams item_L=new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,dip2px(context,0.5f));
        item_L.leftMargin = left;
        lines_View.setLayoutParams(item_L);
        return lines_View;
    }

    /**
     * Same divider as above, but the line height is a dp value converted through dip2px, while the
     * left margin stays in raw pixels.
     */
    public static View getLeftLinesView(final Activity context,int left,int hight) {
        View lines_View = new View(context);
        lines_View.setBackgroundColor(context.getResources().getColor(R.color.purpose_line_undertone_color_f6f6f6));
        LinearLayout.LayoutParams item_L=new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,dip2px(context,hight));
        item_L.leftMargin = left;
        lines_View.setLayoutParams(item_L);
        return lines_View;
    }

    /**
     * The val argument becomes the hint, not the text, so the view shows it in the light hint
     * color until text is set. Width and height are in dp or MATCH_PARENT/WRAP_CONTENT.
     */
    public static TextView getTextView(final Activity mContext, int id, int color, int textSize, int width, int height,
                                       final String val) {
        final TextView remarksTx = new TextView(mContext);
        remarksTx.setId(id);
        ViewGroup.LayoutParams remarkstx = new ViewGroup.LayoutParams(dip2px(mContext, width), dip2px(mContext, height));
        remarksTx.setLayoutParams(remarkstx);
        remarksTx.setTextColor(color);
        remarksTx.setTextSize(textSize);
        remarksTx.setHint(val);
        remarksTx.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        // A long press copies the current text, not the hint, so an empty view copies an empty
        // string and still shows the success toast.
        remarksTx.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Utils.copy(remarksTx.getText().toString(), mContext);
                ToastUtils.showShortCenterToast(mContext, "文本复制成功");
                // Returning false leaves the long press unconsumed, so any other long-click
                // handling on the view still runs.
                return false;
            }
        });
        return remarksTx;
    }

    /**
     * Builds the same hinted text view as getTextView, without the long-press copy handler.
     */
    public static TextView getTextViewNoClick(final Activity mContext, int id, int color, int textSize, int width, int height,
                                       final String val) {
        final TextView remarksTx = new TextView(mContext);
        remarksTx.setId(id);
        ViewGroup.LayoutParams remarkstx = new ViewGroup.LayoutParams(dip2px(mContext, width), dip2px(mContext, height));
        remarksTx.setLayoutParams(remarkstx);
        remarksTx.setTextColor(color);
        remarksTx.setTextSize(textSize);
        remarksTx.setHint(val);
        remarksTx.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        return remarksTx;
    }

    public static TextView getTextHint(final Activity mContext, int id, int color, int textSize, int width, int height,
                                         final String val) {
        final TextView remarksTx = new TextView(mContext);
        remarksTx.setId(id);
        ViewGroup.LayoutParams remarkstx = new ViewGroup.LayoutParams(dip2px(mContext, width), dip2px(mContext, height));
        remarksTx.setLayoutParams(remarkstx);
        remarksTx.setTextColor(color);
        remarksTx.setTextSize(textSize);
        remarksTx.setHint(val);
        remarksTx.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        return remarksTx;
    }

    /**
     * Like getTextView, but with no long-press handler and with a Gravity value applied, for
     * example Gravity.CENTER to center the hint and text.
     */
    public static TextView getTextView(final Activity mContext, int id, int color, int textSize, int width, int height,
                                       final String val,int Formality) {
        final TextView remarksTx = new TextView(mContext);
        remarksTx.setId(id);
        ViewGroup.LayoutParams remarkstx = new ViewGroup.LayoutParams(dip2px(mContext, width), dip2px(mContext, height));
        remarksTx.setLayoutParams(remarkstx);
        remarksTx.setTextColor(color);
        remarksTx.setTextSize(textSize);
        remarksTx.setHint(val);
        remarksTx.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        remarksTx.setGravity(Formality);
        return remarksTx;
    }

    /**
     * Unlike the helpers above, val is shown as the view's text, taken from what
     * Utils.isContentHtml returns for it, and no hint color is set.
     */
    public static TextView getHintTextView(final Activity mContext, int id, int color, int textSize, int width, int height,
                                           final String val) {
        final TextView remarksTx = new TextView(mContext);
        remarksTx.setId(id);
        ViewGroup.LayoutParams remarkstx = new ViewGroup.LayoutParams(dip2px(mContext, width), dip2px(mContext, height));
        remarksTx.setLayoutParams(remarkstx);
        remarksTx.setTextColor(color);
        remarksTx.setTextSize(textSize);
        remarksTx.setText(Utils.isContentHtml(val));
        return remarksTx;
    }

    public static TextView getTitleHintTextView(final Activity mContext, int id, int color, int textSize, int width, int height,
                                           final String val) {
        final TextView remarksTx = new TextView(mContext);
        remarksTx.setId(id);
        // Width and height go straight into the layout params without dip2px, so callers pass
        // pixels or MATCH_PARENT/WRAP_CONTENT here.
        ViewGroup.LayoutParams remarkstx = new ViewGroup.LayoutParams(width, height);
        remarksTx.setLayoutParams(remarkstx);
        remarksTx.setTextColor(color);
        remarksTx.setTextSize(textSize);
        remarksTx.setText(Utils.isContentHtml(val));
        return remarksTx;
    }


    /**
     * One-line text view that cuts overflowing text with an ellipsis at the end; the text argument
     * becomes its hint.
     */
    public static TextView getSingleTextView(final Activity context, int id, int color, int textSize, int w, int h,
                                             String text) {
        TextView remarkstx = new TextView(context);
        remarkstx.setId(id);
        remarkstx.setSingleLine();//设置单行显示
        remarkstx.setEllipsize(TextUtils.TruncateAt.END);//设置省略号显示在尾部
        ViewGroup.LayoutParams remarks_L = new ViewGroup.LayoutParams(ViewUtils.dip2px(context, w), ViewUtils.dip2px(context, h));
        remarkstx.setLayoutParams(remarks_L);
        remarkstx.setTextColor(color);
        remarkstx.setTextSize(textSize);
        remarkstx.setHint(text);
        remarkstx.setHintTextColor(context.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        return remarkstx;
    }

    /**
     * Plain View sized in dp whose only content is the background drawable given by resource id,
     * used as an icon or shape.
     */
    public static View getDrawView(final Activity context, int id, int Width, int Height, int background) {
        View moreOverflowImg = new View(context);
        moreOverflowImg.setId(id);
        ViewGroup.LayoutParams moreOverflowImgparams = new ViewGroup.LayoutParams(dip2px(context, Width), dip2px(context, Height));
        moreOverflowImg.setLayoutParams(moreOverflowImgparams);
        moreOverflowImg.setBackgroundResource(background);
        return moreOverflowImg;
    }

    /**
     * Multi-purpose input field; text becomes the hint and gravity TOP keeps the text at the top
     * of a tall box. The lines value 1 gives a single-line field, any other value only sets a
     * minimum line count, so the field can still grow taller.
     */
    public static EditText getEditText(final Activity context, int id, int color, int textSize, int w, int h,
                                       String text, int lines) {
        EditText remarkstext = new EditText(context);
        remarkstext.setId(id);
        remarkstext.setBackgroundResource(R.drawable.approval_edit_line);
        remarkstext.setGravity(Gravity.TOP);
        remarkstext.setTextColor(color);
        remarkstext.setTextSize(textSize);
        remarkstext.setHint(text);
        if (lines == 1) {
            remarkstext.setSingleLine();//设置单行显示
        } else {
            remarkstext.setMinLines(lines);//设置最少行数
        }
        remarkstext.setHintTextColor(context.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        return remarkstext;
    }

    /**
     * RelativeLayout with a dp size and a solid background color; the overload below fills the
     * parent's width and wraps its content in height instead.
     */
    public static RelativeLayout getRelaLayout(final Activity context, int w, int h, int color) {
        RelativeLayout remarkstxReal = new RelativeLayout(context);
        ViewGroup.LayoutParams remarks_L = new ViewGroup.LayoutParams(ViewUtils.dip2px(context, w), ViewUtils.dip2px(context, h));
        remarkstxReal.setLayoutParams(remarks_L);
        remarkstxReal.setBackgroundColor(color);
        return remarkstxReal;
    }

    public static RelativeLayout getRelaLayout(final Activity context, int color) {
        RelativeLayout remarkstxReal = new RelativeLayout(context);
        ViewGroup.LayoutParams remarks_L = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        remarkstxReal.setLayoutParams(remarks_L);
        remarkstxReal.setBackgroundColor(color);
        return remarkstxReal;
    }

    public static LinearLayout getLinearLayout(final Activity context, int w, int h, int color) {
        LinearLayout remarkstxReal = new LinearLayout(context);
        ViewGroup.LayoutParams remarks_L = new ViewGroup.LayoutParams(ViewUtils.dip2px(context, w), ViewUtils.dip2px(context, h));
        remarkstxReal.setLayoutParams(remarks_L);
        remarkstxReal.setBackgroundColor(color);
        return remarkstxReal;
    }

    /**
     * Builds a horizontally scrolling strip holding one GridView, places it in realayout and
     * returns the grid so the caller can set its adapter and columns. Its height is 0.2 times the
     * value DynamicView.dynamicWidth returns, and its width in realayout comes from
     * Utils.getUISize with 0.55. The id and color arguments: only color is applied, as the inner
     * row's background.
     */
    public static GridView getHorizontalScrollView(final Activity context, int id, int color, RelativeLayout realayout) {
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
        ViewGroup.LayoutParams horizontal = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.2 * DynamicView.dynamicWidth(context)));
        horizontalScrollView.setLayoutParams(horizontal);
        LinearLayout linearlayout = new LinearLayout(context);
        ViewGroup.LayoutParams line = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearlayout.setLayoutParams(line);
        linearlayout.setOrientation(LinearLayout.HORIZONTAL);
        linearlayout.setBackgroundColor(color);
        // A HorizontalScrollView accepts a single direct child, so the grid is wrapped in this
        // LinearLayout rather than added directly.
        horizontalScrollView.addView(linearlayout);
        GridView gridView = new GridView(context);
        // The spacing of 20 is in pixels, not dp, because GridView takes it without conversion.
        gridView.setHorizontalSpacing(20);
        // A fully transparent selector hides the default pressed and focus highlight on grid
        // cells.
        gridView.setSelector(new ColorDrawable(0x00000000));
        linearlayout.addView(gridView);
        RelativeLayout.LayoutParams scrollVies = new RelativeLayout.LayoutParams(Utils.getUISize(context, 0.55), horizontal.height);
        // The strip is placed to the right of the child of realayout whose id is 100000003, and
        // that child has to be inside realayout for the rule to take hold.
        scrollVies.addRule(RelativeLayout.RIGHT_OF, 100000003);
        scrollVies.addRule(RelativeLayout.CENTER_VERTICAL);
        realayout.addView(horizontalScrollView, scrollVies);
        return gridView;
    }

    /**
     * 根據手機的分辨率從 dp 的單位 轉成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are flag values, not sizes, so scaling them by
        // density would turn them into small or negative pixel sizes.
        if (dpValue == ViewGroup.LayoutParams.MATCH_PARENT || dpValue == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return (int) dpValue; // the view helpers hand their callers' layout sizes through here
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, for example 15dp at density
        // 2.0 gives 30.5, stored as 30, and 15dp at density 1.5 gives 23.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根據手機的分辨率從 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // The reverse of dip2px with the same rounding, for example 100px at density 3 gives 33.33
        // + 0.5, stored as 33dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
