/*
 * Static builders for contract form rows, plus a date-picker helper. Each row has an asterisk
 * marker, a title label and either an EditText or a display TextView. Rows reuse fixed ids
 * (100000048 for the asterisk, 100000049 or 100000003 for the title) so that RelativeLayout
 * RIGHT_OF rules chain inside each separate row. Input rows can record their EditText in the
 * caller's map by id, so values can be read back later. Choice rows install the calling Activity
 * as their click listener. showDataTimeDialog writes the chosen date into a TextView found by id,
 * may update a linked date field, and then sends a broadcast.
 */
package com.mobile.cloudcubic.home.customer.contract;

import static com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils.dip2px;
import static com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils.getEditText;
import static com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils.getHintTextView;
import static com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils.getRelaLayout;
import static com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils.getTextView;
import static com.mobile.cloudcubic.utils.DynamicView.dynamicWidth;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils.InputMoney;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds only static methods; every builder needs the host Activity for resources, ids and click
 * handling.
 */
public class ContractView {
    
    /**
     * 单行输入框桌面风格表单项
     * @param id view id
     * @param title 标题
     * @param text 值
     * @param numberType 键盘类型
     * @param isKey 是否必填
     * @param editHashMap 监听key存储集合
     */
    public static RelativeLayout getSingleInputGroup(final Activity context, int id, String title, String text, int numberType, int isKey, HashMap<Integer, EditText> editHashMap) {
        RelativeLayout relaView = getRelaLayout(context, -1, -2, context.getResources().getColor(R.color.white));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The title width comes from Utils.getUISize with 0.25, and the title sits right of the
        // asterisk id 100000048.
        LayoutParams layoutParams1 = new LayoutParams(Utils.getUISize(context, 0.25), LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.RIGHT_OF, 100000048);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        // Every row gets an asterisk, so titles line up. When isKey is 1 it uses the wuse39 color;
        // otherwise it is transparent and keeps its space without showing.
        if (isKey == 1) {
            relaView.addView(getHintTextView(context, 100000048, context.getResources().getColor(R.color.wuse39), 13, -1, -2,
                    "*"), layoutParams);
        } else {
            relaView.addView(getHintTextView(context, 100000048, context.getResources().getColor(R.color.transparent), 13, -1, -2,
                    "*"), layoutParams);
        }

        TextView titleTx = getHintTextView(context, 100000049, context.getResources().getColor(R.color.wuse41), 13, -1, -2, title);
        relaView.addView(titleTx, layoutParams1);
        LayoutParams layoutParams2 = new LayoutParams(Utils.getUISize(context, 0.75), LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.addRule(RelativeLayout.RIGHT_OF, 100000049);
        // The caller's id becomes the EditText id; numberType is handed to getEditText.
        EditText editTx = getEditText(context, id, context.getResources().getColor(R.color.wuse41), 13, -1, -2, text, numberType);
        // Keyed by view id, so a second row with the same id replaces the earlier entry. A null
        // map records nothing.
        if (editHashMap != null) {
            editHashMap.put(id, editTx);
        }
        
        // Any title that does not contain one of the three phrases in getContains becomes a
        // decimal number field with an InputMoney filter, overriding numberType. E.g. "合同名称" stays
        // as it is, while any other title is made numeric.
        if (!getContains(title)){
            editTx.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            editTx.setFilters(new InputFilter[]{new InputMoney(editTx)});
        }
        relaView.addView(editTx, layoutParams2);
        // 15dp padding on all four sides, the same as every other row builder here.
        relaView.setPadding(dip2px(context, 15), dip2px(context, 15), dip2px(context, 15), dip2px(context, 15));
        return relaView;
    }
    
    /**
     * 单行输入框桌面风格表单项
     * @param id view id
     * @param title 标题
     * @param text 值
     * @param numberType 键盘类型
     * @param isKey 是否必填
     * @param editHashMap 监听key存储集合
     */
    public static RelativeLayout getSingleInputGroupDist(final Activity context, int id, String title, String text, int numberType, int isKey, HashMap<Integer, EditText> editHashMap) {
        // Builds the same row as getSingleInputGroup, except that the EditText also gets a
        // restricted character set.
        RelativeLayout relaView = getRelaLayout(context, -1, -2, context.getResources().getColor(R.color.white));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        LayoutParams layoutParams1 = new LayoutParams(Utils.getUISize(context, 0.25), LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.RIGHT_OF, 100000048);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        if (isKey == 1) {
            relaView.addView(getHintTextView(context, 100000048, context.getResources().getColor(R.color.wuse39), 13, -1, -2,
                    "*"), layoutParams);
        } else {
            relaView.addView(getHintTextView(context, 100000048, context.getResources().getColor(R.color.transparent), 13, -1, -2,
                    "*"), layoutParams);
        }

        TextView titleTx = getHintTextView(context, 100000049, context.getResources().getColor(R.color.wuse41), 13, -1, -2, title);
        relaView.addView(titleTx, layoutParams1);
        LayoutParams layoutParams2 = new LayoutParams(Utils.getUISize(context, 0.75), LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.addRule(RelativeLayout.RIGHT_OF, 100000049);
        EditText editTx = getEditText(context, id, context.getResources().getColor(R.color.wuse41), 13, -1, -2, text, numberType);
        // Allows only ASCII letters, digits and hyphen. For titles that turn numeric below,
        // setInputType installs its own key listener in place of this one, so this set applies
        // only to the three free-text titles.
        editTx.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-"));
        if (editHashMap != null) {
            editHashMap.put(id, editTx);
        }
        if (!getContains(title)){
            editTx.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            editTx.setFilters(new InputFilter[]{new InputMoney(editTx)});
        }
        relaView.addView(editTx, layoutParams2);
        relaView.setPadding(dip2px(context, 15), dip2px(context, 15), dip2px(context, 15), dip2px(context, 15));
        return relaView;
    }
    
    /**
     * 判断是否过滤输入只能输入数字
     * @param title
     * @return
     */
    private static boolean getContains(String title){
        // Returns true when the title contains any of the three phrases, marking a free-text
        // field; all other titles are treated as numeric by the callers.
        if (title.contains("合同编号")){
            return true;
        }else if (title.contains("承包范围")){
            return true;
        }else if (title.contains("合同名称")){
            return true;
        }
        return false;
    }
    
    /**
     * 日历控件
     * @param id 日期显示控件id
     * @param dayNum 天数
     * @param dataId 联动更新的日期控件id
     */
    public static void showDataTimeDialog(final Activity mContext, final int id,final int dayNum,final int dataId) {
        // Sets the process-wide default locale to the resource locale, so the picker and
        // DateFormat use it.
        Locale.setDefault(mContext.getResources().getConfiguration().locale);
        // Starts at the current date. The same instance gives the dialog's initial date and later
        // holds the picked date.
        final Calendar c = Calendar.getInstance();
        OnDateSetListener listener = new OnDateSetListener() {
            // 绑定监听器(How the parent is notified that the date is set.)
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // 此处得到选择的时间，可以进行你想要的操作
                c.set(year, monthOfYear, dayOfMonth);
                // id must belong to a TextView in mContext's current layout, or the cast or
                // setText fails.
                TextView view2=(TextView)mContext.findViewById(id);
                // 更新日期
                view2.setText(DateFormat.format("yyy-MM-dd", c));

                // Only when dayNum and dataId are both positive is the linked field at dataId set
                // from the picked date text through NewContractActivity.getDateStr; otherwise the
                // broadcast is sent with the extra true argument.
                if (dayNum>0&&dataId>0){
                    ((TextView)mContext.findViewById(dataId)).setText(NewContractActivity.getDateStr(view2.getText().toString(), dayNum));
                    // Broadcast errors are printed and swallowed, so the date text written above
                    // stays in place.
                    try {
                        BRConstants.sendBroadcastActivity(mContext, new String[]{"WorkReceiver"});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        BRConstants.sendBroadcastActivity(mContext,new String[]{"WorkReceiver"},true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Holo light dialog theme, opened on the date held in c.
        DatePickerDialog dialog = new DatePickerDialog(mContext,android.R.style.Theme_Holo_Light_Dialog,
                // 绑定监听器(How the parent is notified that the date is set.)
                listener,
                // 初始日期
                c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
        // Transparent window background, so only the themed picker is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    /**
     * 选择类表单项
     * @param id 父布局id
     * @param chageId View控件id
     * @param title 标题
     * @param text 请选择
     */
    public static FrameLayout getChoiceGroup(final Activity context, int id,int chageId,View chageView, String title, String text,int isKey) {
        // The outer FrameLayout carries the row id and the white background. The label and value
        // sit in an inner transparent RelativeLayout, and the optional indicator is laid over it
        // on the right.
        FrameLayout frameView = new FrameLayout(context);
        frameView.setId(id);
        frameView.setBackgroundColor(context.getResources().getColor(R.color.white));
        RelativeLayout relaView = getRelaLayout(context, -1, -2, context.getResources().getColor(R.color.transparent));
        frameView.addView(relaView);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        LayoutParams layoutParams0 = new LayoutParams(Utils.getUISize(context, 0.25), LayoutParams.WRAP_CONTENT);
        layoutParams0.addRule(RelativeLayout.RIGHT_OF, 100000048);
        layoutParams0.addRule(RelativeLayout.CENTER_VERTICAL);
        if (isKey == 1) {
            relaView.addView(getHintTextView(context, 100000048, context.getResources().getColor(R.color.wuse39), 13, -1, -2,
                    "*"), layoutParams);
        } else {
            relaView.addView(getHintTextView(context, 100000048, context.getResources().getColor(R.color.transparent), 13, -1, -2,
                    "*"), layoutParams);
        }

        // This title uses id 100000003 and wraps its content, and the value TextView is anchored
        // to its right with width getUISize 0.55.
        TextView titleTx = getHintTextView(context, 100000003, context.getResources().getColor(R.color.wuse41), 13, -2, -2, title);
        relaView.addView(titleTx, layoutParams0);
        LayoutParams layoutParams2 = new LayoutParams(Utils.getUISize(context, 0.55), LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.addRule(RelativeLayout.RIGHT_OF, 100000003);
        // chageId lets the caller find and rewrite the shown choice text with findViewById, as
        // showDataTimeDialog does with its id.
        TextView txtView = getTextView(context, chageId, context.getResources().getColor(R.color.wuse41), 13, -2, -2, text);
        relaView.addView(txtView, layoutParams2);
        // The indicator is an 18dp square, right-aligned and vertically centered; a null chageView
        // adds none.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(dip2px(context, 18), dip2px(context, 18));
        layoutParams1.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        if (chageView != null) {
            frameView.addView(chageView, layoutParams1);
        }
        frameView.setPadding(dip2px(context, 15), dip2px(context, 15), dip2px(context, 15), dip2px(context, 15));
        // The cast needs the Activity to implement View.OnClickListener, else it throws
        // ClassCastException; clicks are told apart by the row id set above.
        frameView.setOnClickListener((OnClickListener) context);
        return frameView;
    }

    /**
     * 选择类表单项(非floatingButton)
     * @param id 父布局id
     * @param chageId View控件id
     * @param title 标题
     * @param text 请选择
     */
    public static RelativeLayout getPositionGroup(final Activity context, int id,int chageId,View chageView, String title, String text,int isKey) {
        // Same row as getChoiceGroup but built as a single RelativeLayout that holds the id
        // itself, with its width taken from dynamicWidth.
        RelativeLayout relaView = getRelaLayout(context, dynamicWidth(context), -2, context.getResources().getColor(R.color.white));
        relaView.setId(id);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        LayoutParams layoutParams0 = new LayoutParams(Utils.getUISize(context, 0.25), LayoutParams.WRAP_CONTENT);
        layoutParams0.addRule(RelativeLayout.RIGHT_OF, 100000048);
        layoutParams0.addRule(RelativeLayout.CENTER_VERTICAL);
        if (isKey == 1) {
            relaView.addView(getHintTextView(context, 100000048, context.getResources().getColor(R.color.wuse39), 13, -1, -2,
                    "*"), layoutParams);
        } else {
            relaView.addView(getHintTextView(context, 100000048, context.getResources().getColor(R.color.transparent), 13, -1, -2,
                    "*"), layoutParams);
        }

        TextView titleTx = getHintTextView(context, 100000003, context.getResources().getColor(R.color.wuse41), 13, -2, -2, title);
        relaView.addView(titleTx, layoutParams0);
        LayoutParams layoutParams2 = new LayoutParams(Utils.getUISize(context, 0.55), LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.addRule(RelativeLayout.RIGHT_OF, 100000003);
        TextView txtView = getTextView(context, chageId, context.getResources().getColor(R.color.wuse41), 13, -2, -2, text);
        // A long choice text stays on one line and is cut with an ellipsis at the end.
        txtView.setSingleLine();
        txtView.setEllipsize(TextUtils.TruncateAt.END);
        relaView.addView(txtView, layoutParams2);
        LayoutParams layoutParams1 = new LayoutParams(dip2px(context, 18), dip2px(context, 18));
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        // -1 equals RelativeLayout.TRUE, so the indicator is pinned to the row's right edge.
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        if (chageView != null) {
            relaView.addView(chageView, layoutParams1);
        }
        relaView.setPadding(dip2px(context, 15), dip2px(context, 15), dip2px(context, 15), dip2px(context, 15));
        // Same cast requirement as getChoiceGroup: the Activity must implement
        // View.OnClickListener.
        relaView.setOnClickListener((OnClickListener) context);
        return relaView;
    }
}
