/*
 * Builds contract form rows in code and opens a date picker that writes back into them. Each row
 * puts a label on the left, sized through Utils.getUISize fractions, and a value view to its
 * right: an EditText for input rows, or a TextView with an optional 18dp icon for tappable choice
 * rows. The calling Activity is the shared state: clickable rows cast it to View.OnClickListener,
 * and showDataTimeDialog finds its target TextViews in it by id. Input rows can also register
 * their EditText in a caller-owned map keyed by id so values can be read back later.
 */
package com.mobile.cloudcubic.home.project.workers.entity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.contract.NewContractActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Has no fields; every member is static and returns or shows freshly built views, so rows can be
 * built in any order.
 */
public class WorkerContractView {

    /**
     * 获取单行输入项
     *
     * @param mContext  页面
     * @param id        id值
     * @param name      名称
     * @param content   内容
     * @param maxLength 限制字数
     * @param status    是否必选项
     * @param editMap   编辑框集合
     */
    public static RelativeLayout getSingleInputGroup(final Activity mContext, int id, String name, String content, int maxLength, int status, HashMap<Integer, EditText> editMap) {
        RelativeLayout singleBackLayout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        RelativeLayout.LayoutParams singleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        singleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        //左侧的文字
        RelativeLayout.LayoutParams nameLayout = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameLayout.addRule(RelativeLayout.RIGHT_OF, 100000048);
        //左部文字居中
        nameLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        // Only status == 1 marks the field required, by appending red asterisk font markup to the
        // label, e.g. "Amount" becomes "Amount<font color='#FF3D3E'>*</font>"; any other status,
        // including 0, shows the bare name.
        if (status == 1)
            singleBackLayout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),
                    15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, name + "<font color='#FF3D3E'>*</font>"), nameLayout);
        else
            singleBackLayout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),
                    15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, name), nameLayout);
        //右侧编辑框
        RelativeLayout.LayoutParams inputLayout = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.6), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The EditText is placed by the label's fixed id; RelativeLayout resolves that id only
        // among siblings, and each call builds a new container, so the same id can repeat across
        // rows.
        inputLayout.addRule(RelativeLayout.RIGHT_OF, 100000048);
        inputLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        // content pre-fills the field and maxLength goes to ViewUtils.getEditText; the caller's id
        // becomes both the view id and the editMap key.
        EditText titleEdit = ViewUtils.getEditText(mContext, id, mContext.getResources().getColor(R.color.purpose_important_color_212121),
                15, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, content, maxLength);

        titleEdit.setGravity(Gravity.RIGHT);
        // editMap may be null when the value is not read back; otherwise HashMap.put replaces any
        // EditText already stored under the same id, so ids must be unique within one form.
        if (null != editMap)
            editMap.put(id, titleEdit);
        // Labels containing 合同编号, 承包范围 or 合同名称 stay free text; every other label becomes a number
        // field.
        if (!getContains(name)) {
            // The number class with the decimal flag allows a decimal point, e.g. 1250.50, and
            // setFilters then replaces the whole filter array with this single InputMoney filter.
            titleEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            titleEdit.setFilters(new InputFilter[]{new ControlGroupUtils.InputMoney(titleEdit)});
        }
        singleBackLayout.addView(titleEdit, inputLayout);
        // Equal 12dp padding on all four sides, converted to pixels by dip2px.
        singleBackLayout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        return singleBackLayout;
    }

    /**
     * Same row as getSingleInputGroup, with two differences: the label uses id 100000049, and the
     * EditText first gets a key listener that accepts only ASCII letters, digits and hyphen, so
     * "AB-12c" can be typed but spaces or Chinese characters cannot.
     */
    public static RelativeLayout getSingleInputGroupDist(final Activity mContext, int id, String name, String content, int maxLength, int status, HashMap<Integer, EditText> editMap) {
        RelativeLayout singleBackLayout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        RelativeLayout.LayoutParams singleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        singleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        //左侧的文字
        RelativeLayout.LayoutParams nameLayout = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameLayout.addRule(RelativeLayout.RIGHT_OF, 100000049);
        //左部文字居中
        nameLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        if (status == 1)
            singleBackLayout.addView(ViewUtils.getHintTextView(mContext, 100000049, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),
                    15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, name + "<font color='#FF3D3E'>*</font>"), nameLayout);
        else
            singleBackLayout.addView(ViewUtils.getHintTextView(mContext, 100000049, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),
                    15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, name), nameLayout);
        //右侧编辑框
        RelativeLayout.LayoutParams inputLayout = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.6), RelativeLayout.LayoutParams.WRAP_CONTENT);
        inputLayout.addRule(RelativeLayout.RIGHT_OF, 100000049);
        inputLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        EditText titleEdit = ViewUtils.getEditText(mContext, id, mContext.getResources().getColor(R.color.purpose_important_color_212121),
                15, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, content, maxLength);
        // For labels outside getContains, setInputType below runs after this call, and TextView
        // then installs a numeric key listener for that type. The letter whitelist therefore stays
        // in effect only on the 合同编号, 承包范围 and 合同名称 fields.
        titleEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-"));
        titleEdit.setGravity(Gravity.RIGHT);
        if (null != editMap)
            editMap.put(id, titleEdit);
        if (!getContains(name)) {
            titleEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            titleEdit.setFilters(new InputFilter[]{new ControlGroupUtils.InputMoney(titleEdit)});
        }
        singleBackLayout.addView(titleEdit, inputLayout);
        singleBackLayout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        return singleBackLayout;
    }

    //验证是否是包含在内
    private static boolean getContains(String str) {
        // This is a substring match: a name containing any of the three phrases anywhere counts. A
        // null name throws NullPointerException here, so both input builders need a non-null name.
        return str.contains("合同编号") || str.contains("承包范围") || str.contains("合同名称");
    }

    /**
     * 获取选择的模块
     *
     * @param mContext 页面
     * @param id       id
     * @param textId   内容文本id
     * @param viewIcon 右侧图标
     * @param name     名称
     * @param content  内容
     * @param status   是否是必选
     */
    public static FrameLayout getChoiceGroup(final Activity mContext, int id, int textId, View viewIcon, String name, String content, int status) {
        // The outer FrameLayout carries the caller's id and the click listener, so a tap anywhere
        // on the row reports this id. The inner RelativeLayout holds the label and value, and the
        // icon is layered over it at the right edge.
        FrameLayout taskLayout = new FrameLayout(mContext);
        taskLayout.setId(id);
        taskLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        RelativeLayout relLayout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        taskLayout.addView(relLayout);
        RelativeLayout.LayoutParams groupLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        groupLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        //左侧的文字
        RelativeLayout.LayoutParams nameLayout = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameLayout.addRule(RelativeLayout.RIGHT_OF, 100000048);
        //左部文字居中
        nameLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        // The required marker follows the same status == 1 rule as the input rows; the value
        // TextView anchors RIGHT_OF the label id 100000003.
        if (status == 1)
            relLayout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),
                    15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, name + "<font color='#FF3D3E'>*</font>"), nameLayout);
        else
            relLayout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),
                    15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, name), nameLayout);
        //右侧文字
        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55), RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayout.addRule(RelativeLayout.RIGHT_OF, 100000003);
        textLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        // The value TextView gets textId so the Activity can find and update it after a choice is
        // made; for example, showDataTimeDialog can be given this id to write the picked date. It
        // is 0.55 wide through getUISize and right-aligned.
        relLayout.addView(ViewUtils.getTextView(mContext, textId, mContext.getResources().getColor(R.color.purpose_important_color_212121),
                15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, content, Gravity.RIGHT), textLayout);

        // The icon is an 18dp square centred vertically at the right. When viewIcon is null no
        // icon is added and the value text keeps its fixed width.
        FrameLayout.LayoutParams imageLayout = new FrameLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        imageLayout.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        if (null != viewIcon)
            taskLayout.addView(viewIcon, imageLayout);

        taskLayout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        // The cast runs when the row is built, so an Activity that does not implement
        // View.OnClickListener throws ClassCastException here, not on tap.
        taskLayout.setOnClickListener((View.OnClickListener) mContext);
        return taskLayout;
    }

    /**
     * 获取选择职位的对接人
     *
     * @param mContext 页面
     * @param id       id
     * @param textId   内容文本id
     * @param viewIcon 右侧图标
     * @param name     名称
     * @param content  内容
     * @param status   是否是必选
     */
    public static RelativeLayout getPositionGroup(final Activity mContext, int id, int textId, View viewIcon, String name, String content, int status) {
        // The whole row carries the caller's id and, further down, the Activity as its click
        // listener, with the same cast requirement as getChoiceGroup.
        RelativeLayout singleBackLayout = ViewUtils.getRelaLayout(mContext, mContext.getResources().getColor(R.color.transparent));
        singleBackLayout.setId(id);
        //左侧的文字
        RelativeLayout.LayoutParams nameLayout = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        //左部文字居中
        nameLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        singleBackLayout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),
                15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, name), nameLayout);
        //右侧文字，无图标时加宽
        RelativeLayout.LayoutParams inputLayout = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.57), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Widths are 0.57 through getUISize with an icon and 0.63 without. The rules are added
        // only after this choice because replacing inputLayout discards anything set on the
        // earlier object.
        if (null == viewIcon)
            inputLayout = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.63), RelativeLayout.LayoutParams.WRAP_CONTENT);
        inputLayout.addRule(RelativeLayout.RIGHT_OF, 100000003);
        inputLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView inputText = ViewUtils.getTextView(mContext, textId, mContext.getResources().getColor(R.color.purpose_important_color_212121),
                15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, content);
        // Single line with a trailing ellipsis, so long content is cut off at the end instead of
        // making the row taller.
        inputText.setSingleLine();
        inputText.setEllipsize(TextUtils.TruncateAt.END);
        inputText.setGravity(Gravity.RIGHT);
        singleBackLayout.addView(inputText, inputLayout);
        RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        imageLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        // The icon is pinned to the parent's right edge, independent of the value text's width.
        imageLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        if (null != viewIcon)
            singleBackLayout.addView(viewIcon, imageLayout);
        singleBackLayout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        // Same cast as getChoiceGroup: the Activity must implement View.OnClickListener or
        // building the row throws.
        singleBackLayout.setOnClickListener((View.OnClickListener) mContext);
        return singleBackLayout;
    }

    /**
     * 日期选择
     *
     * @param mContext 页面
     * @param id       id值
     * @param total    天数，大于0时计算结束日期
     * @param endId    结束日期文本id
     */
    public static void showDataTimeDialog(final Activity mContext, final int id, final int total, final int endId) {

        // This changes the process-wide default locale to the app's configured locale;
        // locale-dependent formatting created afterwards follows it, and the change persists after
        // the dialog closes.
        Locale.setDefault(mContext.getResources().getConfiguration().locale);
        // One Calendar serves both as the dialog's initial date, today from Calendar.getInstance,
        // and as the value the listener overwrites on each pick.
        final Calendar c = Calendar.getInstance();
        final DatePickerDialog datePicker = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are 0-based like Calendar's, so monthOfYear passes
                        // through unchanged; picking March gives 2, which Calendar.set also reads
                        // as March.
                        c.set(year, monthOfYear, dayOfMonth);
                        // id must name a TextView in this Activity: a missing view makes setText
                        // throw NullPointerException, and another view type fails the cast.
                        TextView startText = (TextView) mContext.findViewById(id);
                        String changeType = "yyy-MM-dd";
                        CharSequence formateTime = DateFormat.format(changeType, c);
                        startText.setText(formateTime);
                        // The end date is filled only when both the day count and the end view id
                        // are positive. For example, total 30 passes the start text just written
                        // and 30 to NewContractActivity.getDateStr, and its result becomes the end
                        // text.
                        if (total > 0 && endId > 0) {
                            TextView endText = (TextView) mContext.findViewById(endId);
                            endText.setText(NewContractActivity.getDateStr(startText.getText().toString(), total));
                            // Both branches broadcast to the WorkReceiver target, this one through
                            // the two-argument overload. Exceptions are caught and printed, so a
                            // failed broadcast leaves the dates already shown in place.
                            try {
                                BRConstants.sendBroadcastActivity(mContext, new String[]{"WorkReceiver"});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // The branch without an end date uses the overload with an extra
                                // true argument.
                                BRConstants.sendBroadcastActivity(mContext, new String[]{"WorkReceiver"}, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        // The transparent window background and the title are applied before show(); the picker
        // opens on the date c held when the dialog was constructed.
        datePicker.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        datePicker.setTitle("选择时间");
        datePicker.show();
    }
}
