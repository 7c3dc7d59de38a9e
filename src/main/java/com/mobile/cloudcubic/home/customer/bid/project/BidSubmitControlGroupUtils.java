/*
 * Builds the white form rows of a bid submission screen and the pickers that fill them. Each row
 * builder makes a title TextView on the left and a value text, input field, photo grid or inflated
 * list beside or below it, gives the title a fixed id so the value can be placed RIGHT_OF it, and
 * routes clicks to the activity, which must implement View.OnClickListener. Input rows register
 * their EditText in a caller-supplied HashMap keyed by edit id so the caller can read them later.
 * Date, single-choice and multi-choice dialogs come in two forms: the first writes into a TextView
 * found by id on the activity and, for choices, into the static
 * BidSubmitApprovalProcessActivity.hashProcess under that same id; the second stores the result in
 * a Process entity, puts it back at its position in the group's mProcess list and refreshes the
 * ApprovalGroupAdapter.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Every member is static and the class keeps no fields of its own; the first set of choice dialogs
 * shares state only through BidSubmitApprovalProcessActivity.hashProcess.
 */
public class BidSubmitControlGroupUtils {

    /**
     * 可选选项
     */
    public static LinearLayout getOptionalGroup1(Activity activity, int id,int height, int padhg, TextView title,TextView hintTxt, View view){
        LinearLayout l=ViewUtils.getLinearLayout(activity, id, height, padhg);
        // The title's current width is reused as the base width, with a 0.3 weight share in the
        // horizontal row. Its height wraps its content.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(title.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.weight = 0.3f;
        title.setLayoutParams(ll);
        // Children are added as title, hint, then the caller's view, and that call order is their
        // order in the row. Each of the three must not already have a parent, or addView throws
        // IllegalStateException.
        l.addView(title);
        l.addView(hintTxt);
        l.addView(view);
        return l;
    }

    /**
     * 选项 id当前组id
     */
    public static RelativeLayout getChoiceGroup(Activity activity, int id, int ctxId, View iconImg, String title, String hint) {
        // Row for a field picked from a list: title at Utils.getUISize fraction 0.25, the value
        // TextView with ctxId at fraction 0.55 to its right, and an optional 18dp icon on the
        // right edge. The dialogs below find the value view again by that ctxId.
        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(activity,activity.getResources().getColor(R.color.white));
        // The row id is what the activity's single onClick receives through the clicked view, so
        // one listener can tell rows apart with getId().
        relativeLayout.setId(id);
        //标题
        RelativeLayout.LayoutParams cl = new RelativeLayout.LayoutParams(
                Utils.getUISize(activity,0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        cl.addRule(RelativeLayout.CENTER_VERTICAL);
        // The title gets the fixed id 100000003 so the value view can be laid out RIGHT_OF it.
        // RelativeLayout resolves that rule among siblings of the same row, so each row can reuse
        // the id.
        TextView titleTxt = ViewUtils.getHintTextView(activity, 100000003,
                activity.getResources().getColor(R.color.wuse41), 13, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, title);
        relativeLayout.addView(titleTxt, cl);
        //提示
        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
                Utils.getUISize(activity,0.55), RelativeLayout.LayoutParams.WRAP_CONTENT);
        pl.addRule(RelativeLayout.RIGHT_OF, 100000003);
        pl.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView hintTxt = ViewUtils.getTextView(activity, ctxId,
                activity.getResources().getColor(R.color.wuse41), 13, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
        relativeLayout.addView(hintTxt, pl);
        //选择图标
        RelativeLayout.LayoutParams il = new RelativeLayout.LayoutParams(
                ViewUtils.dip2px(activity,18),ViewUtils.dip2px(activity,18));
        il.addRule(RelativeLayout.CENTER_VERTICAL);
        // A non-zero subject turns the rule on; -1 is the value of RelativeLayout.TRUE.
        il.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
        // With a null iconImg the row simply has no icon; the value view keeps its 0.55 width
        // either way.
        if (iconImg != null){
            relativeLayout.addView(iconImg,il);
        }
        relativeLayout.setPadding(ViewUtils.dip2px(activity,15),ViewUtils.dip2px(activity,15),ViewUtils.dip2px(activity,15),ViewUtils.dip2px(activity,15));
        // The cast requires the activity to implement View.OnClickListener; otherwise a
        // ClassCastException is thrown while the row is built, not on click.
        relativeLayout.setOnClickListener((View.OnClickListener)activity);
        return relativeLayout;
    }

    /**
     * 选择照片 id当前组id,iconImg照片图标，hint照片提示
     */
    public static GridView getChoicePhotoGroup(Activity activity, int id, int ctxId,View iconImg,String hint,int gridId, LinearLayout mainLayout) {
        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(activity,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,activity.getResources().getColor(R.color.white));
        relativeLayout.setId(id);
        //标题
        RelativeLayout.LayoutParams cl = new RelativeLayout.LayoutParams(
                Utils.getUISize(activity,0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        cl.addRule(RelativeLayout.CENTER_VERTICAL);
        // The hint argument is used as the title text here; there is no separate title parameter.
        TextView titleTxt = ViewUtils.getHintTextView(activity, 100000003,
                activity.getResources().getColor(R.color.wuse41), 13, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
        relativeLayout.addView(titleTxt, cl);

        //选择照片 GridView
        GridView gridView = ViewUtils.getHorizontalScrollView(activity, gridId,activity.getResources().getColor(R.color.white),relativeLayout);

        //选择图标
        RelativeLayout.LayoutParams il = new RelativeLayout.LayoutParams(
                ViewUtils.dip2px(activity,18),ViewUtils.dip2px(activity,18));
        il.addRule(RelativeLayout.CENTER_VERTICAL);
        il.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
        if (iconImg != null){
            relativeLayout.addView(iconImg,il);
        }
        relativeLayout.setPadding(ViewUtils.dip2px(activity,15),ViewUtils.dip2px(activity,15),ViewUtils.dip2px(activity,15),ViewUtils.dip2px(activity,15));
        relativeLayout.setOnClickListener((View.OnClickListener)activity);
        // Because the row is attached here, the caller must not add it to a layout again, or
        // addView throws since the row already has a parent.
        mainLayout.addView(relativeLayout);
        return gridView;
    }

    //显示相关信息
    public static RelativeLayout getDetailsGroup(Activity activity,  String title, String content){
        // Read-only label and value row, title at fraction 0.25 and value at 0.75, with 20dp
        // horizontal and 15dp vertical padding. No id is set on the row, so the activity's onClick
        // sees View.NO_ID (-1) for it.
        RelativeLayout relaLayout = ViewUtils.getRelaLayout(activity,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,activity.getResources().getColor(R.color.white));
        //左边标题
        RelativeLayout.LayoutParams cl = new RelativeLayout.LayoutParams(
                Utils.getUISize(activity,0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        cl.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView titleTxt = ViewUtils.getHintTextView(activity, 100000003,
                activity.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt), 13, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, title);
        relaLayout.addView(titleTxt, cl);
        //提示
        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
                Utils.getUISize(activity,0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
        pl.addRule(RelativeLayout.RIGHT_OF, 100000003);
        pl.addRule(RelativeLayout.CENTER_VERTICAL);
        // Every details row gives its value view the same id 10000005; an Activity.findViewById
        // lookup by that id returns the first such view in the hierarchy.
        TextView myCtx = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.wuse41), 13, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, content);
        // setText repeats the content passed to the helper; a null content shows as empty text, as
        // TextView treats null as "".
        myCtx.setText(content);
        relaLayout.addView(myCtx, pl);
        relaLayout.setPadding(ViewUtils.dip2px(activity, 20), ViewUtils.dip2px(activity, 15),
                ViewUtils.dip2px(activity,20), ViewUtils.dip2px(activity,15));
        relaLayout.setOnClickListener((View.OnClickListener) activity);
        return relaLayout;
    }

    /**
     * 显示相关信息
     * @param title 标题
     * @param hint 提示
     */
    public static RelativeLayout getDetailsGroup(Activity activity,String title, String hint, int padding) {
        RelativeLayout relaLayout = ViewUtils.getRelaLayout(activity,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,activity.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams cl = new RelativeLayout.LayoutParams(
                Utils.getUISize(activity,0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        cl.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView titleTxt = ViewUtils.getHintTextView(activity, 100000003,
                activity.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt), 13, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, title);
        relaLayout.addView(titleTxt, cl);
        //提示
        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
                Utils.getUISize(activity,0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
        pl.addRule(RelativeLayout.RIGHT_OF, 100000003);
        pl.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView myCtx = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.wuse41), 13, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
        myCtx.setText(hint);
        relaLayout.addView(myCtx, pl);
        relaLayout.setPadding(ViewUtils.dip2px(activity, padding), ViewUtils.dip2px(activity, padding),
                ViewUtils.dip2px(activity, padding), ViewUtils.dip2px(activity, padding));
        relaLayout.setOnClickListener((View.OnClickListener) activity);
        return relaLayout;
    }

    /**
     * 选择职位
     * @param id 外层布局id
     * @param ctxId 内容id
     * @param iconImg 增加图标
     * @param title 标题
     * @param hint 提示
     */
    public static RelativeLayout getPositionGroup(Activity activity, int id, int ctxId, View iconImg , String title, String hint) {
        // Same structure as getChoiceGroup, with the value shown on one line so a long selection
        // does not grow the row.
        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(activity,activity.getResources().getColor(R.color.white));
        relativeLayout.setId(id);
        //标题
        RelativeLayout.LayoutParams cl = new RelativeLayout.LayoutParams(
              Utils.getUISize(activity,0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        cl.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView titleTxt = ViewUtils.getHintTextView(activity, 100000003,
                activity.getResources().getColor(R.color.wuse41), 13, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, title);
        relativeLayout.addView(titleTxt, cl);
        //选择
        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
                Utils.getUISize(activity,0.55), RelativeLayout.LayoutParams.WRAP_CONTENT);
        pl.addRule(RelativeLayout.RIGHT_OF, 100000003);
        pl.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView hintTxt = ViewUtils.getTextView(activity, ctxId, activity.getResources().getColor(R.color.wuse41), 13,
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
        // Single line plus END ellipsizing cuts long text at the 0.55 width with a trailing
        // ellipsis instead of wrapping.
        hintTxt.setSingleLine();
        hintTxt.setEllipsize(TextUtils.TruncateAt.END);
        relativeLayout.addView(hintTxt, pl);
        //选择图标
        RelativeLayout.LayoutParams il = new RelativeLayout.LayoutParams(
                 ViewUtils.dip2px(activity,18),ViewUtils.dip2px(activity,18));
        il.addRule(RelativeLayout.CENTER_VERTICAL);
        il.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
        if (iconImg != null) {
            relativeLayout.addView(iconImg, il);
        }
        relativeLayout.setPadding(ViewUtils.dip2px(activity,15),ViewUtils.dip2px(activity,15),ViewUtils.dip2px(activity,15),ViewUtils.dip2px(activity,15));
        relativeLayout.setOnClickListener((View.OnClickListener) activity);
        return relativeLayout;
    }

    /**
     * 一键输入（金额）
     */
    public static RelativeLayout getMoneySingleInputGroup(Activity activity, int contain_id, int edit_Id, String etxHintStr, String etxStr,int inputType,HashMap<Integer, EditText> hashEidt) {
        // Money input row: title at fraction 0.25 and an EditText at 0.75, limited to two decimal
        // places by InputMoney. hashEidt may be null here; the EditText is then simply not
        // registered.
        RelativeLayout relaLayout = ViewUtils.getRelaLayout(activity,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,activity.getResources().getColor(R.color.white));
        relaLayout.setId(contain_id);
        //标题
        RelativeLayout.LayoutParams cl = new RelativeLayout.LayoutParams(
                Utils.getUISize(activity,0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        cl.addRule(RelativeLayout.CENTER_VERTICAL);
        // The title uses its own fixed id 100000049, referenced by the RIGHT_OF rule below within
        // this row only.
        TextView hintTxt = ViewUtils.getHintTextView(activity, 100000049,activity.getResources().getColor(R.color.wuse41), 13,
                LinearLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT,etxHintStr);
        relaLayout.addView(hintTxt, cl);
        //内容填充
        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
                Utils.getUISize(activity,0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
        pl.addRule(RelativeLayout.RIGHT_OF, 100000049);
        pl.addRule(RelativeLayout.CENTER_VERTICAL);


        final EditText myEtx = ViewUtils.getEditText(activity,edit_Id,activity.getResources().getColor(R.color.wuse41),13, LinearLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT,etxStr,inputType);
        if (hashEidt != null) {
            // Registering under edit_Id lets the caller fetch this field later; a second field
            // with the same edit_Id replaces the first entry in the map.
            hashEidt.put(edit_Id, myEtx);
        }
        // 数字加小数点输入
        myEtx.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // setFilters replaces the whole filter array on the EditText with this single InputMoney
        // filter.
        myEtx.setFilters(new InputFilter[]{new InputMoney(myEtx)});
        relaLayout.addView(myEtx, pl);
        relaLayout.setPadding(ViewUtils.dip2px(activity,15), ViewUtils.dip2px(activity,15), ViewUtils.dip2px(activity,15), ViewUtils.dip2px(activity,15));

        return relaLayout;
    }

    /**
     *一键输入
     */
    public static RelativeLayout getSingleInputGroup(Activity activity, int contain_id, int edit_Id, String etxHintStr, String etxStr,int inputType, HashMap<Integer,EditText> hashEidt) {
        // Plain single-line input row with the same 0.25 and 0.75 split, title id 100000004.
        // hashEidt must not be null here, since the EditText is put into it unconditionally.
        RelativeLayout relaLayout = ViewUtils.getRelaLayout(activity,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,activity.getResources().getColor(R.color.white));
        relaLayout.setId(contain_id);
        //标题
        RelativeLayout.LayoutParams cl = new RelativeLayout.LayoutParams(
                Utils.getUISize(activity,0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        cl.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView hintTxt = ViewUtils.getHintTextView(activity, 100000004,activity.getResources().getColor(R.color.wuse41), 13, LinearLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT,etxHintStr);
        relaLayout.addView(hintTxt, cl);
        //内容填充
        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
                Utils.getUISize(activity,0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
        pl.addRule(RelativeLayout.RIGHT_OF, 100000004);
        pl.addRule(RelativeLayout.CENTER_VERTICAL);


        final EditText myEtx = ViewUtils.getEditText(activity,edit_Id,activity.getResources().getColor(R.color.wuse41),13, LinearLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT,etxStr,inputType);
        hashEidt.put(edit_Id, myEtx);
        // 过滤 | ^ $ 字符
        myEtx.addTextChangedListener(new TextWatcher() {
            // tmp holds the text from just before each change, and later the cleaned text, so
            // afterTextChanged can tell whether anything new arrived.
            String tmp = "";
            String digits = "|^$";

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // setText resets the caret, so it is placed just after the changed text.
                myEtx.setSelection(arg1 + arg3);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tmp = s.toString();
            }
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Calling setText below fires this watcher again. beforeTextChanged records the
                // text as it was, so the loop ends once a pass finds nothing to change. For "a|":
                // the first pass sets "a", the second pass finds nothing to remove and returns.
                if (str.equals(tmp)) {
                    return;
                }
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < str.length(); i++) {
                    // A character is kept only when it is not found in digits; indexOf returns -1
                    // for characters outside the three.
                    if (digits.indexOf(str.charAt(i)) < 0) {
                        sb.append(str.charAt(i));
                    }
                }
                tmp = sb.toString();
                // setText runs only when something was removed, so ordinary typing does not
                // re-enter the watcher.
                if (!tmp.equals(str)) {
                    myEtx.setText(tmp);
                }

            }
        });
        relaLayout.addView(myEtx, pl);
        relaLayout.setPadding(ViewUtils.dip2px(activity,15), ViewUtils.dip2px(activity,15), ViewUtils.dip2px(activity,15), ViewUtils.dip2px(activity,15));
        return relaLayout;
    }

    /**
     * 统一过滤特殊字符
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // The character class keeps only ASCII letters, ASCII digits and characters in the range
        // U+4E00 to U+9FA5; every other character matches and is removed.
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Example: "a-b 中!" becomes "ab中"; spaces are removed by the pattern before trim runs.
        return m.replaceAll("").trim();
    }

    /**
     *编辑输入
     */
    public  static LinearLayout getMultipleLineInputGroup(Activity activity, int containerId, int etxId, String title, String hint,int inputType,HashMap<Integer, EditText> hashEidt) {
        // Two-line input block: title on top and the EditText under it, both sized to
        // DynamicView.dynamicWidth minus 30dp, which matches the 15dp padding on each side of the
        // block.
        LinearLayout layoutItem = ViewUtils.getLinearLayout(activity,DynamicView.dynamicWidth(activity),LinearLayout.LayoutParams.WRAP_CONTENT,activity.getResources().getColor(R.color.white));
        layoutItem.setId(containerId);
        layoutItem.setOrientation(LinearLayout.VERTICAL);
        TextView titleTxt = ViewUtils.getHintTextView(activity,100000005,activity.getResources().getColor(R.color.wuse41), 13, DynamicView.dynamicWidth(activity) - ViewUtils.dip2px(activity,30), RelativeLayout.LayoutParams.WRAP_CONTENT,title);
        layoutItem.addView(titleTxt);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DynamicView.dynamicWidth(activity) - ViewUtils.dip2px(activity,30), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 10dp top margin separates the EditText from the title above it in the vertical
        // layout.
        lp.topMargin = ViewUtils.dip2px(activity,10);
        EditText myEtx = ViewUtils.getEditText(activity,etxId,activity.getResources().getColor(R.color.wuse41),13, DynamicView.dynamicWidth(activity) - ViewUtils.dip2px(activity,30), RelativeLayout.LayoutParams.WRAP_CONTENT,hint,inputType);
        // hashEidt must not be null; the field is registered under etxId, and a repeated etxId
        // replaces the earlier entry.
        hashEidt.put(etxId, myEtx);
        layoutItem.addView(myEtx, lp);
        layoutItem.setPadding(ViewUtils.dip2px(activity,15), ViewUtils.dip2px(activity,15), ViewUtils.dip2px(activity,15), ViewUtils.dip2px(activity,15));
        return layoutItem;
    }

    //金额输入，最多两位小数
    public static class InputMoney implements InputFilter {
        /**
         * The EditText whose text is rewritten when a decimal point is typed first.
         */
        private EditText money;

        public InputMoney(EditText myEtx) {
            money = myEtx;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A "." typed at the very start of the text is turned into a leading zero: with dest
            // "5", the field becomes "0.5" and the caret is put after the point, at index 2.
            if (source.toString().equals(".") && dstart == 0 && dend == 0) {
                money.setText("0" + source + dest);
                money.setSelection(2);
            }
            // Rejects input once two decimals exist and the insertion point lies within the last
            // two characters. With dest "12.34" the point is at 2, so 5 - 2 = 3 > 2: typing at
            // position 5 or 3 (5 - dstart < 3) is dropped, while typing at position 1 is allowed.
            // With "12.3", 4 - 2 = 2 is not > 2, so a second decimal is accepted.
            if (dest.toString().indexOf(".") != -1 && dest.length() - dest.toString().indexOf(".") > 2 && dest.length() - dstart < 3) {
                return "";
            }
            return null;
        }
    }

    /**
     * 动态添加onclick事件
     * @param mainLayout 动态添加视图
     * @param addType 添加数据类型
     */
    public static ListViewScroll getDynamicGroup(Activity activity, LinearLayout mainLayout, String addType){
        // Inflating with a null root means the layout root's own layout_ attributes are not
        // applied; addView then gives the view default layout params for mainLayout.
        View v = LayoutInflater.from(activity).inflate(R.layout.home_coordination_process_approvalprocess_group_item,null);
        ListViewScroll lsv = (ListViewScroll) v.findViewById(R.id.approvalprocess_groud_list);
        LinearLayout groudLayout = (LinearLayout) v.findViewById(R.id.approvalprocess_linear);
        TextView hintTxt = (TextView) v.findViewById(R.id.add_content_hint_tx);
        hintTxt.setText("添加"+addType);
        groudLayout.setOnClickListener((View.OnClickListener) activity);
        mainLayout.addView(v);
        return lsv;
    }

    /**
     * Same inflated group as getDynamicGroup, but the add strip is hidden with GONE, so the list
     * is shown for display only; the listener stays set though the strip cannot be tapped while
     * hidden.
     */
    public static ListViewScroll getDynamicGroupDetails(Activity activity, LinearLayout mainLayout, String addType){
        View v = LayoutInflater.from(activity).inflate(R.layout.home_coordination_process_approvalprocess_group_item,null);
        ListViewScroll lsv = (ListViewScroll) v.findViewById(R.id.approvalprocess_groud_list);
        LinearLayout groudLayout = (LinearLayout) v.findViewById(R.id.approvalprocess_linear);
        TextView hintTxt = (TextView) v.findViewById(R.id.add_content_hint_tx);
        hintTxt.setText("添加"+addType);
        groudLayout.setOnClickListener((View.OnClickListener) activity);
        groudLayout.setVisibility(View.GONE);
        mainLayout.addView(v);
        return lsv;
    }

    /**
     * 日期选择
     */
    public static void showDataTimeDialog(final Activity mContext,final int id) {
        // Sets the process-wide default locale to the activity's configured locale, so the picker
        // and DateFormat follow the app's resource language; this also affects later
        // locale-dependent formatting anywhere in the app.
        Locale.setDefault(mContext.getResources().getConfiguration().locale);
        // The picker opens on the current date because the Calendar starts at now.
        Calendar c = Calendar.getInstance();
        DatePickerDialog dg = new DatePickerDialog(mContext,android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based like Calendar, so picking 5 March gives
                        // monthOfYear 2 and c is set to that day.
                        c.set(year, monthOfYear, dayOfMonth);
                        ((TextView) mContext.findViewById(id)).setText(DateFormat.format("yyy-MM-dd", c));
                        // Posts the formatted date as a String event prefixed with "isCheckDate",
                        // so EventBus subscribers that take a String receive the chosen date.
                        EventBus.getDefault().post("isCheckDate"+DateFormat.format("yyy-MM-dd", c));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The transparent window background lets only the themed dialog body show, without the
        // default window frame.
        dg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dg.setTitle("选择时间");
        dg.show();
    }

    /**
     * 单项选择
     */
    public static void showSingleChoiceDialog(final Activity mContext, final String[] single_list, final int chiId[], final int id){
        // Choices are shown for the value view with the given id; chiId must have at least as many
        // entries as single_list, since chiId[which] is read for the tapped item.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,android.R.style.Theme_Holo_Light_Dialog); //先得到构造器
        builder.setTitle("请选择"); //设置标题
        int isChecked = 0;
        for (int i = 0; i < chiId.length; i++) {
            // Preselects the index whose id equals the stored value. When nothing is stored
            // or nothing matches, the first item (index 0) is checked.
            if (BidSubmitApprovalProcessActivity.hashProcess.containsKey(id) && BidSubmitApprovalProcessActivity.hashProcess.get(id).equals("" + chiId[i])) {
                isChecked = i;
            }
        }
        // A tap applies the choice at once and closes the dialog; there is no separate confirm
        // step.
        builder.setSingleChoiceItems(single_list,isChecked,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TextView hintTxt = (TextView) mContext.findViewById(id);
                hintTxt.setText(single_list[which]);
                if (BidSubmitApprovalProcessActivity.hashProcess.containsKey(id)) {
                    BidSubmitApprovalProcessActivity.hashProcess.remove(id);
                }
                // After this step hashProcess maps id to the picked item's id as a string, and the
                // value view shows that item's label.
                BidSubmitApprovalProcessActivity.hashProcess.put(id, chiId[which] + "");
                dialog.dismiss();
            }
        });

        // The positive button is labelled as cancel and only dismisses, leaving the TextView and
        // hashProcess as they were.
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        //使用builder创建出对话框对象
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The height cap below is applied after show() to the live window through setAttributes.
        dialog.show();
        //限制显示高度
        if (single_list.length > 5) {//5个以上限制显示
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = Utils.getUISize(mContext, 1.2);
            window.setAttributes(params);
        }
    }

    /**
     * 多项选择
     */
    public static void showMultiselectDialog(final Activity mContext, final String[] multiselect_list, final boolean[] flags,  final int chiId[], final int id){
        // flags is the caller's array and is changed in place, so reopening with the same array
        // shows the previous ticks. flags, multiselect_list and chiId must have matching lengths
        // for the loop below.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,android.R.style.Theme_Holo_Light_Dialog); //先得到构造器
        builder.setTitle("请选择"); //设置标题
        builder.setMultiChoiceItems(multiselect_list, flags, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Each toggle is written to flags at once, so closing the dialog without the
                // confirm button still keeps the toggles in flags while the TextView and
                // hashProcess stay unchanged.
                flags[which] = isChecked;
            }
        });

        builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String text_rubric = "";
                String title_ids = "";
                // Builds the label and the id list from the ticked entries. Example: list {A, B,
                // C}, chiId {4, 5, 6}, flags {true, false, true} gives "A、C、" and "4,6,".
                for (int i = 0; i < flags.length; i++) {
                    if (flags[i]) {
                        text_rubric = text_rubric + multiselect_list[i] + "、";
                        title_ids = title_ids + chiId[i] + ",";
                    }
                }
                TextView title_info_tv = (TextView) mContext.findViewById(id);
                // With nothing ticked, the TextView and hashProcess are cleared.
                if (!text_rubric.equals("")) {
                    // substring drops the trailing separator, so the example shows "A、C" and
                    // stores "4,6".
                    title_info_tv.setText(text_rubric.substring(0, text_rubric.length() - 1));
                    //提交时使用
                    title_ids = title_ids.substring(0, title_ids.length() - 1);
                    if (BidSubmitApprovalProcessActivity.hashProcess.containsKey(id)) {
                        BidSubmitApprovalProcessActivity.hashProcess.remove(id);
                    }
                    BidSubmitApprovalProcessActivity.hashProcess.put(id, title_ids);
                } else {
                    title_info_tv.setText("");
                    // With nothing ticked the key is removed, so a later lookup in hashProcess
                    // finds no entry for this field.
                    BidSubmitApprovalProcessActivity.hashProcess.remove(id);
                }
                dialog.dismiss();
            }
        });
        // This dialog has only the confirm button; leaving by back or an outside touch dismisses
        // it without writing the result.
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        //限制显示高度
        if (multiselect_list.length > 5) {//5个以上限制显示
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = Utils.getUISize(mContext, 1.2);
            window.setAttributes(params);
        }
    }

    /**
     * 日期选择
     */
    public static void showDataTimeDialog(final Activity mContext,ProcessGroupType type, com.mobile.cloudcubic.home.coordination.process.entity.Process process, int position, ApprovalGroupAdapter adapter) {
        // Final copies let the anonymous listener capture the arguments.
        final ProcessGroupType groupType = type;
        final com.mobile.cloudcubic.home.coordination.process.entity.Process entity = process;
        final int k = position;
        final ApprovalGroupAdapter mApprovakGroupAdapter= adapter;

        Locale.setDefault(mContext.getResources().getConfiguration().locale);
        Calendar c = Calendar.getInstance();
        DatePickerDialog dg = new DatePickerDialog(mContext,android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        // Appending "" turns the CharSequence from DateFormat.format into the
                        // String that contentStr holds.
                        entity.contentStr = DateFormat.format("yyy-MM-dd", c)+"";
                        // The entity is stored back at index k before notifyDataSetChanged, so the
                        // adapter reads the new value when it rebinds the row.
                        groupType.mProcess.set(k,entity);
                        mApprovakGroupAdapter.notifyDataSetChanged();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dg.setTitle("选择时间");
        dg.show();
    }


    /**
     * 单项选择
     */
    public static void showSingleChoiceDialog(final Activity mContext, final String[] single_list, final int chiId[],ProcessGroupType type, com.mobile.cloudcubic.home.coordination.process.entity.Process process, int position, ApprovalGroupAdapter adapter){
        final ProcessGroupType groupType = type;
        final com.mobile.cloudcubic.home.coordination.process.entity.Process entity = process;
        final int k = position;
        final ApprovalGroupAdapter mApprovakGroupAdapter= adapter;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,android.R.style.Theme_Holo_Light_Dialog); //先得到构造器
        builder.setTitle("请选择"); //设置标题
        // The initial selection is always index 0 here; the entity's current choiseId is not used
        // to preselect.
        int isChecked = 0;
        builder.setSingleChoiceItems(single_list,isChecked,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picked item's id goes to choiseId as a string and its label to contentStr,
                // the same pair the multi-choice variant fills.
                entity.choiseId = chiId[which]+"";
                entity.contentStr = single_list[which];
                groupType.mProcess.set(k,entity);
                mApprovakGroupAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only dismisses; the entity and the adapter keep their previous values.
                dialog.dismiss();

            }
        });

        //使用builder创建出对话框对象
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        //限制显示高度
        if (single_list.length > 5) {//5个以上限制显示
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = Utils.getUISize(mContext, 1.2);
            window.setAttributes(params);
        }
    }

    /**
     * 多项选择
     */
    public static void showMultiselectDialog(final Activity mContext, final String[] multiselect_list, final boolean[] flags, final int chiId[],ProcessGroupType type, com.mobile.cloudcubic.home.coordination.process.entity.Process process, int position, ApprovalGroupAdapter adapter){
        final ProcessGroupType groupType = type;
        final com.mobile.cloudcubic.home.coordination.process.entity.Process entity = process;
        final int k = position;
        final ApprovalGroupAdapter mApprovakGroupAdapter= adapter;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,android.R.style.Theme_Holo_Light_Dialog); //先得到构造器
        builder.setTitle("请选择"); //设置标题
        // As in the other multi-choice dialog, flags is changed in place on every toggle, even if
        // the confirm button is never pressed.
        builder.setMultiChoiceItems(multiselect_list, flags, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                flags[which] = isChecked;
            }
        });

        builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String text_rubric = "";
                String title_ids = "";
                // Same joining as before: flags {true, false, true} with chiId {4, 5, 6} and
                // labels {A, B, C} yields choiseId "4,6" and contentStr "A、C".
                for (int i = 0; i < flags.length; i++) {
                    if (flags[i]) {
                        text_rubric = text_rubric + multiselect_list[i] + "、";
                        title_ids = title_ids + chiId[i] + ",";
                    }
                }
                if (!text_rubric.equals("")) {
                    title_ids = title_ids.substring(0, title_ids.length() - 1);
                    entity.choiseId =  title_ids;
                    entity.contentStr = text_rubric.substring(0, text_rubric.length() - 1);
                    groupType.mProcess.set(k,entity);
                    mApprovakGroupAdapter.notifyDataSetChanged();
                } else {
                    // With nothing ticked both fields are set to empty strings rather than left
                    // unchanged, and the row is still stored and redrawn.
                    entity.choiseId = "";
                    entity.contentStr = "";
                    groupType.mProcess.set(k,entity);
                    mApprovakGroupAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        //限制显示高度
        if (multiselect_list.length > 5) {//5个以上限制显示
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = Utils.getUISize(mContext, 0.7);
            window.setAttributes(params);
        }
    }
}
