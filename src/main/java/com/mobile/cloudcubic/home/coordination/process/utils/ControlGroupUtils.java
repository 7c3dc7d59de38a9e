/*
 * Builds the rows of an approval form in code and the picker dialogs that fill them. Each row
 * builder returns a RelativeLayout or LinearLayout that holds a hint label next to a value
 * TextView or EditText. The input rows register their EditText in the static
 * ApprovalProcessActivity.hashEditView under its id. Most rows pass clicks to the Activity, which
 * therefore has to implement View.OnClickListener. The id-based dialogs set text on the view found
 * by that id, and the choice dialogs also keep the chosen ids in the static
 * ApprovalProcessActivity.hashProcess; the overloads that take a ProcessGroupType, Process and
 * position instead update that Process, put it back in the list and call notifyDataSetChanged on
 * the ApprovalGroupAdapter.
 */
package com.mobile.cloudcubic.home.coordination.process.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.ApprovalProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 控件组合类 - 宏观控件
 */
public class ControlGroupUtils {
    /**
     * 可选一、二级分组显示
     */
    public static LinearLayout getOptionalGroup1(Activity mContext, int id, int width, int height, TextView accText, TextView accImg, View linView) {
        // Puts three views that the caller made into the LinearLayout that
        // ViewUtils.getLinearLayout builds from id, width and height, in the order label, accImg,
        // linView. Only the label's layout params are changed here.
        LinearLayout linear = ViewUtils.getLinearLayout(mContext, id, width, height);

        // The label keeps the width it reports now and wraps its height. A view not yet laid out
        // reports 0 width, and then only the 0.3 weight gives it width.
        LinearLayout.LayoutParams accTextParams = new LinearLayout.LayoutParams(accText.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        accTextParams.weight = 0.3f;
        accText.setLayoutParams(accTextParams);

        // Each view passed in must not already have a parent, because ViewGroup.addView throws
        // IllegalStateException for a child attached elsewhere. accImg and linView keep whatever
        // layout params they already carry.
        linear.addView(accText);
        linear.addView(accImg);
        linear.addView(linView);

        return linear;
    }

    /**
     * 选择组合(显示)
     *
     * @param intId 根据该id获取该值
     * @param text  设置文本值
     */
    public static RelativeLayout getChoiceGroup(Activity mContext, int id, int intId, View img, String hint, String text) {
        // A display row: the hint on the left, the value text right-aligned after it, and an
        // optional 18dp icon pinned to the right edge. The row id is what the Activity's shared
        // onClick sees on the clicked view. intId names the value TextView, which the id-based
        // dialogs below look up with findViewById and fill in.
        RelativeLayout relative = ViewUtils.getRelaLayout(mContext, mContext.getResources().getColor(R.color.transparent));
        relative.setId(id);

        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The hint gets the fixed id 100000003 only to anchor the value's RIGHT_OF rule.
        // RelativeLayout resolves rule anchors among its own children, so rows built by repeated
        // calls can reuse the same number.
        relative.addView(ViewUtils.getHintTextView(mContext, 100000003,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, hint), hintParams);

        RelativeLayout.LayoutParams accTextParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.45), RelativeLayout.LayoutParams.WRAP_CONTENT);
        accTextParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        accTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relative.addView(ViewUtils.getTextView(mContext, intId,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, text, Gravity.RIGHT), accTextParams);

        RelativeLayout.LayoutParams accImgParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18),
                ViewUtils.dip2px(mContext, 18));
        accImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // -1 is RelativeLayout.TRUE. No rule ties the value text to the icon, so the text stays
        // 0.45 wide whether or not img is given.
        accImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        if (img != null) {
            relative.addView(img, accImgParams);
        }

        relative.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));

        // If the Activity does not implement View.OnClickListener, the cast throws
        // ClassCastException, which is caught and printed, and the row comes back without a
        // listener. getChoiceExcessGroup keeps this guard, but the photo, details, position and
        // dynamic builders cast without it and would throw.
        try {
            relative.setOnClickListener((View.OnClickListener) mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return relative;
    }


    /**
     * 选择组合 (编辑)
     *
     * @param intId 根据该id获取该值
     * @param text  设置文本值
     */
    public static RelativeLayout getChoiceExcessGroup(Activity mContext, int id, int intId, View img, String hint, String text) {
        // Builds the same row as getChoiceGroup, step for step: the hint at 0.25, the
        // right-aligned value at 0.45 under intId, the optional 18dp icon on the right, 12dp
        // padding and the guarded click listener.
        RelativeLayout relative = ViewUtils.getRelaLayout(mContext, mContext.getResources().getColor(R.color.transparent));
        relative.setId(id);

        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relative.addView(ViewUtils.getHintTextView(mContext, 100000003,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, hint), hintParams);

        RelativeLayout.LayoutParams accTextParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.45), RelativeLayout.LayoutParams.WRAP_CONTENT);
        accTextParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        accTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relative.addView(ViewUtils.getTextView(mContext, intId,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, text, Gravity.RIGHT), accTextParams);

        RelativeLayout.LayoutParams accImgParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18),
                ViewUtils.dip2px(mContext, 18));
        accImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        accImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        if (img != null) {
            relative.addView(img, accImgParams);
        }
        relative.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));

        try {
            relative.setOnClickListener((View.OnClickListener) mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return relative;
    }

    /**
     * 选择图片组合
     */
    public static GridView getChoicePhotoGroup(Activity mContext, int id, int intId, View img, String hint, int gridId, LinearLayout linear) {
        // This row is sized FILL_PARENT by WRAP_CONTENT and has no value TextView. Its hint uses
        // the dark 212121 colour instead of the grey one the other rows use.
        RelativeLayout relative = ViewUtils.getRelaLayout(mContext, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));
        relative.setId(id);

        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relative.addView(ViewUtils.getHintTextView(mContext, 100000003,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, hint), hintParams);

        // ViewUtils.getHorizontalScrollView receives the row as well as gridId. The GridView it
        // returns, not the row, is what this method gives back for the caller to fill.
        GridView scrollView = ViewUtils.getHorizontalScrollView(mContext, gridId, mContext.getResources().getColor(R.color.transparent), relative);

        RelativeLayout.LayoutParams accImgParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18),
                ViewUtils.dip2px(mContext, 18));
        accImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        accImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        if (img != null) {
            relative.addView(img, accImgParams);
        }

        relative.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));

        // There is no try/catch here. An Activity that is not a View.OnClickListener makes this
        // line throw ClassCastException before the row reaches linear.
        relative.setOnClickListener((View.OnClickListener) mContext);

        // The row is appended to the caller's linear as a side effect, so two calls with the same
        // linear add two rows.
        linear.addView(relative);
        return scrollView;
    }

    /**
     * 紧支持只读
     */
    public static RelativeLayout getDetailsGroup(Activity mContext, String hint, String text) {
        // A read-only hint/value row with a wider value (0.75) and 20dp of side padding instead of
        // 12dp. No row id is set. Every row from this method gives its value TextView the same id
        // 10000005, so that id cannot tell such rows apart.
        RelativeLayout relative = ViewUtils.getRelaLayout(mContext, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));

        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relative.addView(ViewUtils.getHintTextView(mContext, 100000003,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, hint), hintParams);

        RelativeLayout.LayoutParams accTextParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
        accTextParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        accTextParams.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView textView = ViewUtils.getTextView(mContext, 10000005,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, text);
        textView.setText(text);
        textView.setGravity(Gravity.RIGHT);
        relative.addView(textView, accTextParams);

        //添加字段间的间距
        relative.setPadding(ViewUtils.dip2px(mContext, 20), ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 20), ViewUtils.dip2px(mContext, 12));

        //添加组合的点击事件
        relative.setOnClickListener((View.OnClickListener) mContext);

        return relative;
    }

    /**
     * 紧支持只读
     */
    public static RelativeLayout getDetailsGroup(Activity mContext, String hint, String text, int paddingVal) {
        // The same row as the two-argument getDetailsGroup except for the padding, which is
        // paddingVal dp on every side. paddingVal 8 gives ViewUtils.dip2px(mContext, 8) pixels on
        // left, top, right and bottom, and 0 gives none.
        RelativeLayout relative = ViewUtils.getRelaLayout(mContext, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));

        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relative.addView(ViewUtils.getHintTextView(mContext, 100000003,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, hint), hintParams);

        RelativeLayout.LayoutParams accTextParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
        accTextParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        accTextParams.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView textView = ViewUtils.getTextView(mContext, 10000005,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, text);
        textView.setText(text);
        textView.setGravity(Gravity.RIGHT);
        relative.addView(textView, accTextParams);

        //添加字段间的间距
        relative.setPadding(ViewUtils.dip2px(mContext, paddingVal), ViewUtils.dip2px(mContext, paddingVal),
                ViewUtils.dip2px(mContext, paddingVal), ViewUtils.dip2px(mContext, paddingVal));

        //添加组合的点击事件
        relative.setOnClickListener((View.OnClickListener) mContext);

        return relative;
    }

    /**
     * 紧支持只读
     */
    public static RelativeLayout getDetailsGroupSize(Activity mContext, String hint, String text, int size, int paddingVal) {
        // A variant of getDetailsGroup with a text size chosen by the caller and applied to both
        // hint and value. It has a narrower 0.55 value width and paddingVal dp on every side.
        RelativeLayout relative = ViewUtils.getRelaLayout(mContext, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));

        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relative.addView(ViewUtils.getHintTextView(mContext, 100000003,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), size, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, hint), hintParams);

        RelativeLayout.LayoutParams accTextParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55), RelativeLayout.LayoutParams.WRAP_CONTENT);
        accTextParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        accTextParams.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView textView = ViewUtils.getTextView(mContext, 10000005,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), size, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, text);
        textView.setText(text);
        textView.setGravity(Gravity.RIGHT);
        relative.addView(textView, accTextParams);

        //添加字段间的间距
        relative.setPadding(ViewUtils.dip2px(mContext, paddingVal), ViewUtils.dip2px(mContext, paddingVal),
                ViewUtils.dip2px(mContext, paddingVal), ViewUtils.dip2px(mContext, paddingVal));

        //添加组合的点击事件
        relative.setOnClickListener((View.OnClickListener) mContext);

        return relative;
    }

    /**
     * 可点击 -- 左面显示右面隐藏
     *
     * @param intId 根据该id获取该值
     * @param text  设置文本值
     */
    public static RelativeLayout getPositionGroup(Activity mContext, int id, int intId, View img, String hint, String text) {
        // A clickable row whose value is held to one line and cut off with an ellipsis at the end,
        // so long text does not make the row taller.
        RelativeLayout relative = ViewUtils.getRelaLayout(mContext, mContext.getResources().getColor(R.color.transparent));
        relative.setId(id);

        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relative.addView(ViewUtils.getHintTextView(mContext, 100000003,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, hint), hintParams);

        RelativeLayout.LayoutParams accTextParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.57), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Without an icon the value is 0.63 wide instead of 0.57, which takes up the room the 18dp
        // icon would have used.
        if (img == null) {
            accTextParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.63), RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        accTextParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        accTextParams.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView textView = ViewUtils.getTextView(mContext, intId,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, text);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.RIGHT);
        relative.addView(textView, accTextParams);

        RelativeLayout.LayoutParams accImgParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18),
                ViewUtils.dip2px(mContext, 18));
        accImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        accImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        if (img != null) {
            relative.addView(img, accImgParams);
        }

        relative.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));

        relative.setOnClickListener((View.OnClickListener) mContext);

        return relative;
    }


    /**
     * 自带限制数量的输入框
     */
    public static RelativeLayout getMoneySingleInputGroup(Activity mContext, int id, int intId, String hint, String text, int inputType) {
        // An amount input row: a grey hint, then a right-aligned EditText that accepts digits and
        // a decimal point and is filtered by InputMoney. Here the hint's id is 100000049, which
        // anchors the EditText's RIGHT_OF rule.
        RelativeLayout relative = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));
        relative.setId(id);

        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relative.addView(ViewUtils.getHintTextView(mContext, 100000049,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, ViewGroup.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, hint), hintParams);

        RelativeLayout.LayoutParams accTextParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.63), RelativeLayout.LayoutParams.WRAP_CONTENT);
        accTextParams.addRule(RelativeLayout.RIGHT_OF, 100000049);
        accTextParams.addRule(RelativeLayout.CENTER_VERTICAL);

        EditText editText = ViewUtils.getEditText(mContext, intId,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, ViewGroup.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, text, inputType);

        // Registration is skipped when the static map is null, so the row still builds.
        // getSingleInputGroup and the multi-line and email rows call put without this check and
        // need the map to exist.
        if (ApprovalProcessActivity.hashEditView != null) {
            ApprovalProcessActivity.hashEditView.put(intId, editText);
        }

        //设置只能输入数字、小数点
        editText.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // The setInputType call just above overrides the inputType argument. setFilters replaces
        // the whole filter array, so InputMoney is the only filter left on this EditText.
        editText.setFilters(new InputFilter[]{new InputMoney(editText)});
        editText.setGravity(Gravity.RIGHT);
        relative.addView(editText, accTextParams);

        relative.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));

        return relative;
    }


    /**
     * 自带限制数量的输入框
     */
    public static RelativeLayout getSingleInputGroup(Activity mContext, int id, int intId, String hint, String text, int inputType) {
        // A free-text input row: the hint at 0.25, then a right-aligned EditText at 0.6 that uses
        // the caller's inputType and is registered under intId.
        RelativeLayout relative = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));
        relative.setId(id);

        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relative.addView(ViewUtils.getHintTextView(mContext, 100000004,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, ViewGroup.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, hint), hintParams);

        RelativeLayout.LayoutParams accTextParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.6), RelativeLayout.LayoutParams.WRAP_CONTENT);
        accTextParams.addRule(RelativeLayout.RIGHT_OF, 100000004);
        accTextParams.addRule(RelativeLayout.CENTER_VERTICAL);

        EditText editText = ViewUtils.getEditText(mContext, intId,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, ViewGroup.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, text, inputType);

        // ApprovalProcessActivity.hashEditView must be non-null before this call, since put is
        // called on it directly.
        ApprovalProcessActivity.hashEditView.put(intId, editText);
        editText.setGravity(Gravity.RIGHT);
        relative.addView(editText, accTextParams);

        relative.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));

        return relative;
    }


    /**
     * Deletes every character that is not an ASCII letter, an ASCII digit or a CJK ideograph in
     * U+4E00 to U+9FA5, then trims the result. For example "Ab_1 测试!" becomes "Ab1测试". A null str
     * fails inside Pattern.matcher with a NullPointerException, and the pattern is compiled again
     * on every call.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        //只允许字母、数字和汉字，清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 自带限制数量的输入框
     */
    public static LinearLayout getMultipleLineInputGroup(Activity mContext, int id, int intId, String hint, String text, int inputType) {
        // A vertical block for longer text. The hint sits on its own line above the EditText, both
        // are DynamicView.dynamicWidth minus 48dp wide, and the EditText keeps the inputType
        // passed in. The hint TextView gets the fixed id 100000005 here and in getEmailInputGroup.
        LinearLayout linear = ViewUtils.getLinearLayout(mContext, DynamicView.dynamicWidth(mContext), LinearLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));
        linear.setId(id);
        linear.setOrientation(LinearLayout.VERTICAL);

        TextView textView = ViewUtils.getTitleHintTextView(mContext, 100000005,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 48),
                ViewGroup.LayoutParams.WRAP_CONTENT, hint);
        linear.addView(textView);

        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 48),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves a 12dp gap between hint and input. editParams is the layout passed to addView, so
        // it is what applies to the EditText.
        editParams.topMargin = ViewUtils.dip2px(mContext, 12);

        EditText editText = ViewUtils.getEditText(mContext, intId,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 48),
                ViewGroup.LayoutParams.WRAP_CONTENT, text, inputType);

        //绑定view对应的id到hashEditView
        ApprovalProcessActivity.hashEditView.put(intId, editText);
        linear.addView(editText, editParams);

        linear.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));

        return linear;
    }


    /**
     * 自带限制数量的输入框
     */
    public static LinearLayout getEmailInputGroup(Activity mContext, int id, int intId, String hint, String text, int inputType) {
        // The same vertical block as getMultipleLineInputGroup, except that the inputType argument
        // is overwritten with the email-address text type.
        LinearLayout linear = ViewUtils.getLinearLayout(mContext, DynamicView.dynamicWidth(mContext), LinearLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));
        linear.setId(id);
        linear.setOrientation(LinearLayout.VERTICAL);

        TextView textView = ViewUtils.getTitleHintTextView(mContext, 100000005,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 48),
                ViewGroup.LayoutParams.WRAP_CONTENT, hint);
        linear.addView(textView);

        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 48),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editParams.topMargin = ViewUtils.dip2px(mContext, 12);

        EditText editText = ViewUtils.getEditText(mContext, intId,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 48),
                ViewGroup.LayoutParams.WRAP_CONTENT, text, inputType);

        //设置editText的输入类型为邮箱地址
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        //绑定view对应的id到hashEditView
        ApprovalProcessActivity.hashEditView.put(intId, editText);

        linear.addView(editText, editParams);

        linear.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));

        return linear;
    }

    /**
     * A money filter for the EditText it is given. Typing "-" puts a minus in front of the whole
     * text, typing "." at the very start inserts a leading 0, and once two digits follow the
     * decimal point no more typing is accepted in the fraction. Besides returning its result it
     * writes to the EditText with setText and setSelection, so each instance belongs to one
     * EditText.
     */
    public static class InputMoney implements InputFilter {
        private EditText money;

        /**
         * Set only when a "-" is accepted and cleared by any other call to filter, so it blocks a
         * second "-" only on the very next call. The contains("-") test is the check that lasts.
         */
        private boolean isNegative;//记录是否输入“-”，初始状态是未输入"-"

        public InputMoney(EditText money) {
            this.money = money;
        }

        /**
         * Following the InputFilter contract, returning null accepts source as typed and returning
         * "" refuses it. The two branches that call setText still fall through to the checks that
         * follow.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // The minus goes to index 0 whatever the cursor position, and the cursor moves to the
            // end. With dest "12" the text becomes "-12" and the selection is 3.
            if (source.toString().equals("-")
                    && !dest.toString().contains("-") && !isNegative) {//可以输入负号，且输入的是负号，并且负号在首位
                isNegative = true;
                String moenyStr = "" + source + dest;
                money.setText(moenyStr);
                money.setSelection(dest.length() + 1);
            } else {
                isNegative = false;
            }
            // Applies only when inserting at position 0 with nothing selected. If dest is "5" and
            // "." is typed at the front, the text becomes "0.5" with the cursor at 2, just after
            // the point.
            if (source.toString().equals(".") && dstart == 0 && dend == 0) {//判断首位是小数点
                String moenyStr = "0" + source + dest;
                money.setText(moenyStr);
                money.setSelection(2);
            }

            //下面判断已输入小数部分是否已达两位，是则不再允许在小数部分输入
            if (dest.toString().indexOf(".") != -1) {
                // The first test means at least two characters already follow the point; the
                // second means the insert starts within the last two characters. With dest "12.34"
                // (point at 2, length 5), typing at dstart 5 gives 0 < 3 and is refused, while
                // typing at dstart 1 gives 4 and is allowed. With "12.3" the first test gives 2,
                // which is not above 2, so a second decimal is accepted.
                if (dest.length() - dest.toString().indexOf(".") > 2 && dest.length() - dstart < 3) {
                    return "";
                }
            }
            return null;
        }

    }


    /**
     * 动态添加布局
     */
    public static ListViewScroll getDynamicGroup(Activity mContext, LinearLayout linear, String text) {
        // Inflates the group item with no parent, so the layout_ attributes on the XML root are
        // not applied. The list inside is returned for the caller to fill, and the whole item is
        // appended to linear.
        View approView = LayoutInflater.from(mContext).inflate(R.layout.home_coordination_process_approvalprocess_group_item, null);
        ListViewScroll mListView = (ListViewScroll) approView.findViewById(R.id.approvalprocess_groud_list);
        LinearLayout linearLayout = (LinearLayout) approView.findViewById(R.id.approvalprocess_linear);

        TextView tx = (TextView) approView.findViewById(R.id.add_content_hint_tx);
        // The label is "添加" followed by text with every "*" removed, passed through
        // Utils.isContentHtml, so text "*A" gives "添加A". A null text throws NullPointerException
        // at replace.
        tx.setText(Utils.isContentHtml("添加" + text.replace("*", "")));

        // Only the inner approvalprocess_linear strip gets the Activity as its listener. The
        // strip's id comes from the layout, so groups built this way all share it; only the
        // overload with a tag gives them different values.
        linearLayout.setOnClickListener((View.OnClickListener) mContext);
        linear.addView(approView);
        return mListView;
    }

    /**
     * 动态添加布局
     */
    public static ListViewScroll getDynamicGroup(Activity mContext, LinearLayout linear, String text, int tag) {
        View approView = LayoutInflater.from(mContext).inflate(R.layout.home_coordination_process_approvalprocess_group_item, null);
        ListViewScroll mListView = (ListViewScroll) approView.findViewById(R.id.approvalprocess_groud_list);
        LinearLayout linearLayout = (LinearLayout) approView.findViewById(R.id.approvalprocess_linear);

        TextView tx = (TextView) approView.findViewById(R.id.add_content_hint_tx);
        tx.setText(Utils.isContentHtml("添加" + text.replace("*", "")));

        // The tag is stored as an Integer on the clickable strip. It is the only value that
        // differs between groups that a shared listener can read from the clicked view.
        linearLayout.setTag(tag);
        linearLayout.setOnClickListener((View.OnClickListener) mContext);
        linear.addView(approView);
        return mListView;
    }

    /**
     * 动态添加布局
     */
    public static ListViewScroll getDynamicGroupDetails(Activity mContext, LinearLayout linear, String text) {
        // A read-only variant. The label is "添加" plus text exactly as given, without removing "*"
        // and without Utils.isContentHtml. The add strip is set to GONE, so its listener cannot be
        // reached while it is hidden.
        View approView = LayoutInflater.from(mContext).inflate(R.layout.home_coordination_process_approvalprocess_group_item, null);
        ListViewScroll mListView = (ListViewScroll) approView.findViewById(R.id.approvalprocess_groud_list);
        LinearLayout linearLayout = (LinearLayout) approView.findViewById(R.id.approvalprocess_linear);

        TextView tx = (TextView) approView.findViewById(R.id.add_content_hint_tx);
        tx.setText("添加" + text);

        linearLayout.setOnClickListener((View.OnClickListener) mContext);
        linearLayout.setVisibility(View.GONE);
        linear.addView(approView);
        return mListView;
    }

    /**
     * 显示日期设置
     */
    public static void showDataTimeDialog(final Activity mContext, final int id) {
        // Makes the locale of the app's resources the default for the whole process before the
        // Calendar and dialog are created. The change stays in place after the dialog closes.
        Locale.setDefault(mContext.getResources().getConfiguration().locale);
        // The Calendar starts at the current moment, so the picker opens on today.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Only the date fields change, and the time of day stays. The "yyy-MM-dd"
                        // pattern of android.text.format.DateFormat prints the full year, since
                        // more than two y's are given. The view at id must be a TextView in this
                        // Activity, or the cast fails or a NullPointerException follows.
                        c.set(year, monthOfYear, dayOfMonth);
                        ((TextView) mContext.findViewById(id)).setText(DateFormat.format("yyy-MM-dd", c));
                        // EventBus subscribers receive a plain String made of "isCheckDate"
                        // followed by the same formatted date.
                        EventBus.getDefault().post("isCheckDate" + DateFormat.format("yyy-MM-dd", c));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        dialog.setTitle("选择时间");
        dialog.show();
    }


    /**
     * 显示日期设置
     */
    public static void showDataTimeDialog(final Activity mContext, final int id, final int val) {
        // The same dialog as the two-argument version, but it opens val days from today, and that
        // day is the earliest the picker allows.
        Locale.setDefault(mContext.getResources().getConfiguration().locale);
        final Calendar c = Calendar.getInstance();
        // val 3 opens three days ahead, 0 keeps today, and a negative val moves both the start and
        // the limit into the past.
        c.add(Calendar.DAY_OF_MONTH, val);
        DatePickerDialog dialog = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year,
                                          int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        ((TextView) mContext.findViewById(id)).setText(DateFormat.format("yyy-MM-dd", c));
                        EventBus.getDefault().post("isCheckDate" + DateFormat.format("yyy-MM-dd", c));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        // c still holds the shifted moment here, including the current time of day, because
        // onDateSet runs only after a pick.
        dialog.getDatePicker().setMinDate(c.getTimeInMillis());
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        dialog.setTitle("选择时间");
        dialog.show();
    }


    /**
     * 单选框
     *
     * @param single_list 单选数据
     * @param chiId       存储单接id
     * @param id          每个控件对应的id
     */
    public static void showSingleChoiceDialog(final Activity mContext, final String[] single_list, final int[] chiId, final int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择");
        int i = 0;
        // The preselected row is the last index whose id text equals the stored value; with
        // nothing stored, row 0 is preselected.
        for (int j = 0; j < chiId.length; j++) {
            if (ApprovalProcessActivity.hashProcess.containsKey(id)) {
                if (ApprovalProcessActivity.hashProcess.get(id).equals(chiId[j] + "")) {
                    i = j;
                }
            }
        }
        // which indexes both single_list and chiId, so the two arrays must be parallel. Tapping a
        // row commits the choice at once and closes the dialog.
        builder.setSingleChoiceItems(single_list, i, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((TextView) mContext.findViewById(id)).setText(single_list[which]);
                if (ApprovalProcessActivity.hashProcess.containsKey(id)) {
                    ApprovalProcessActivity.hashProcess.remove(id);
                }
                ApprovalProcessActivity.hashProcess.put(id, (chiId[which] + ""));
                dialog.dismiss();
            }
        });
        // This button, labelled 取 消, only dismisses the dialog; the TextView and hashProcess keep
        // their earlier values.
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // Lists longer than five items get a fixed window height of Utils.getUISize(mContext,
        // 1.2), applied to the window after show(). Shorter lists keep the dialog's own height.
        if (single_list.length > 5) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = Utils.getUISize(mContext, 1.2);
            window.setAttributes(lp);
        }
    }


    /**
     * 多选框
     *
     * @param multiselect_list 多选数据
     * @param flags            多选flag
     * @param chiId            存储多接id
     * @param id               每个控件对应的id
     */
    public static void showMultiselectDialog(final Activity mContext, final String[] multiselect_list, final boolean[] flags, final int[] chiId, final int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择");
        builder.setMultiChoiceItems(multiselect_list, flags, new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {
                        // Each toggle is written into the caller's flags at once. The array
                        // therefore keeps the ticks even if the dialog closes without 确 定, and
                        // passing the same array again reopens the dialog with them.
                        flags[which] = isChecked;
                    }
                }
        );
        builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        String tageName = "";
                        String ids = "";
                        // Labels whose flag is true are joined with "、" and their chiId values
                        // with ",". With list {A, B, C}, flags {true, false, true} and chiId {4,
                        // 5, 6}, cutting the trailing separator gives the text "A、C" and the
                        // stored value "4,6".
                        for (int i = 0; i < flags.length; i++) {
                            if (flags[i]) {
                                tageName += multiselect_list[i] + "、";
                                ids += chiId[i] + ",";
                            }
                        }
                        // The view at id must be a TextView in this Activity.
                        TextView textInfo = (TextView) mContext.findViewById(id);
                        // With nothing ticked, both the TextView and hashProcess are cleared.
                        if (!tageName.equals("")) {
                            textInfo.setText(tageName.substring(0, tageName.length() - 1));
                            String mIdChoose = ids.substring(0, ids.length() - 1);
                            if (ApprovalProcessActivity.hashProcess.containsKey(id)) {
                                ApprovalProcessActivity.hashProcess.remove(id);
                            }
                            ApprovalProcessActivity.hashProcess.put(id, mIdChoose);
                        } else {
                            textInfo.setText("");
                            ApprovalProcessActivity.hashProcess.remove(id);
                        }
                        dialog.dismiss();
                    }
                }
        );
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // As in the single-choice dialog, only lists longer than five items get the fixed 1.2
        // height.
        if (multiselect_list.length > 5) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = Utils.getUISize(mContext, 1.2);
            window.setAttributes(lp);
        }
    }


    /**
     * 显示日期设置
     */
    public static void showDataTimeDialog(final Activity mContext, final ProcessGroupType mGroupType,
                                          final Process mProcess, final int positon, final ApprovalGroupAdapter mApprovakGroupAdapter) {
        // A date picker for a row inside an ApprovalGroupAdapter list. The chosen date goes into
        // mProcess.contentStr instead of a TextView, and nothing is posted on EventBus.
        Locale.setDefault(mContext.getResources().getConfiguration().locale);
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year,
                                          int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        // Adding "" turns the formatted CharSequence into a String; no other field
                        // of mProcess changes.
                        mProcess.contentStr = DateFormat.format("yyy-MM-dd", c) + "";
                        // set replaces the element at positon with mProcess, so positon must be a
                        // valid index in mGroupType.mProcess. notifyDataSetChanged then redraws
                        // the list from it.
                        mGroupType.mProcess.set(positon, mProcess);
                        mApprovakGroupAdapter.notifyDataSetChanged();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        dialog.setTitle("选择时间");
        dialog.show();
    }

    /**
     * 单选框
     *
     * @param single_list 单选数据
     * @param chiId       存储单接id
     * @param mGroupType  选择数据分组的类
     * @param mProcess    添加字段模板的一个类
     * @param positon     位置
     */
    public static void showSingleChoiceDialog(final Activity mContext, final String[] single_list, final int[] chiId, final ProcessGroupType mGroupType, final Process mProcess, final int positon, final ApprovalGroupAdapter mApprovakGroupAdapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择");
        // Row 0 is always preselected; mProcess.choiseId is not consulted.
        builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // choiseId takes the id as a String, so 12 becomes "12", and contentStr takes the
                // label at the same index. single_list and chiId must therefore be parallel.
                mProcess.choiseId = chiId[which] + "";
                mProcess.contentStr = single_list[which];
                mGroupType.mProcess.set(positon, mProcess);
                mApprovakGroupAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        // Cancelling leaves mProcess and the adapter untouched.
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        if (single_list.length > 5) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = Utils.getUISize(mContext, 1.2);
            window.setAttributes(lp);
        }
    }

    /**
     * 多选框
     *
     * @param multiselect_list 多选数据
     * @param flags            多选flag
     * @param chiId            存储多接id
     * @param mGroupType       选择数据分组的类
     * @param mProcess         添加字段模板的一个类
     * @param positon          位置
     */
    public static void showMultiselectDialog(final Activity mContext, final String[] multiselect_list, final boolean[] flags, final int[] chiId, final ProcessGroupType mGroupType, final Process mProcess,
                                             final int positon,
                                             final ApprovalGroupAdapter mApprovakGroupAdapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择");
        // flags is mutated in place exactly as in the id-based overload.
        builder.setMultiChoiceItems(multiselect_list, flags, new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {
                        flags[which] = isChecked;
                    }
                }
        );
        builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        String tageName = "";
                        String ids = "";
                        for (int i = 0; i < flags.length; i++) {
                            if (flags[i]) {
                                tageName += multiselect_list[i] + "、";
                                ids += chiId[i] + ",";
                            }
                        }
                        // With nothing ticked, mProcess's choice is cleared.
                        if (!tageName.equals("")) {
                            // Cuts the trailing separators. Ticks on ids 4 and 6 labelled A and C
                            // give choiseId "4,6" and contentStr "A、C".
                            String mIdChoose = ids.substring(0, ids.length() - 1);
                            mProcess.choiseId = mIdChoose;
                            mProcess.contentStr = tageName.substring(0, tageName.length() - 1);
                            mGroupType.mProcess.set(positon, mProcess);
                            mApprovakGroupAdapter.notifyDataSetChanged();
                        } else {
                            // With nothing ticked, both fields become empty Strings rather than
                            // null, and the element is still written back and the adapter
                            // notified.
                            mProcess.choiseId = "";
                            mProcess.contentStr = "";
                            mGroupType.mProcess.set(positon, mProcess);
                            mApprovakGroupAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                }
        );
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        if (multiselect_list.length > 5) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // This overload sets the window height to Utils.getUISize(mContext, 0.7), lower than
            // the 1.2 the id-based multiselect uses.
            lp.height = Utils.getUISize(mContext, 0.7);
            window.setAttributes(lp);
        }
    }
}
