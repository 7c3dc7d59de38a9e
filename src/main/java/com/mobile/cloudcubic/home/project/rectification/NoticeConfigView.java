/*
 * Builds form rows in code for an Activity and runs a date picker that fills those rows in. Each
 * factory method returns a RelativeLayout row with a grey label on the left, then an EditText or
 * TextView, an optional icon pinned to the right, and 12 dp padding on every side. The input rows
 * can register their EditText in a caller-supplied map keyed by view id. The date dialog later
 * finds its target TextView through the Activity and its day-count EditText through that same map.
 * So rows must be attached to the Activity, with matching ids, before showDataTimeDialog is
 * called.
 */
package com.mobile.cloudcubic.home.project.rectification;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class NoticeConfigView {

    /**
     * Builds a label plus right-aligned EditText row with no click handling. The caller later
     * reads the entered value through editGroup or through the Activity by editId.
     */
    public static RelativeLayout getSingleInputGroup(final Activity mContext, int editId,
                                                     String tips, String defaultHint,
                                                     int inputType,
                                                     HashMap<Integer, EditText> editGroup) {

        // Transparent full-width container whose height wraps the tallest child.
        RelativeLayout mItem = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        // The label width comes from Utils.getUISize with 0.25 and is vertically centred beside
        // the view with id 100000048. The EditText below is placed to the right of this label
        // through the label's id 100000049.
        params = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 100000048);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mItem.addView(ViewUtils.getHintTextView(mContext, 100000049,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, tips), params);

        // The input uses 0.6 here because this row reserves no space for a trailing icon.
        params = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.6),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 100000049);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The hint is grey while empty; the typed text is dark and right-aligned so values line up
        // against the row's right edge.
        EditText editText = ViewUtils.getEditText(mContext, editId,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 15,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                defaultHint, inputType);
        editText.setGravity(Gravity.RIGHT);
        editText.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        // A null map skips registration. A repeated editId replaces the earlier EditText in the
        // map, so each id should be unique per form.
        if (editGroup != null)
            editGroup.put(editId, editText);
        mItem.addView(editText, params);

        // Padding of 12 dp is converted to pixels per device density, so rows have the same
        // physical spacing on every screen.
        mItem.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12));
        return mItem;
    }

    /**
     * Same layout as the plain input row, but the row gets parentId and is clickable, with an
     * optional trailing icon. mContext must implement View.OnClickListener, or the cast at the end
     * throws ClassCastException.
     */
    public static RelativeLayout getSingleInputClickGroup(final Activity mContext,int parentId, int editId,
                                                          String tips, View itemDrawable,
                                                          String defaultHint, int inputType,
                                                          HashMap<Integer, EditText> editGroup) {

        RelativeLayout mItem = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));
        // The id lets the Activity's onClick tell which row was tapped.
        mItem.setId(parentId);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        params = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 100000048);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mItem.addView(ViewUtils.getHintTextView(mContext, 100000049,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, tips), params);

        // The input is narrowed to 0.55 to leave room for the icon aligned to the parent's right.
        params = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 100000049);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        EditText editText = ViewUtils.getEditText(mContext, editId,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 15,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                defaultHint, inputType);
        editText.setGravity(Gravity.RIGHT);
        editText.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        if (editGroup != null)
            editGroup.put(editId, editText);
        mItem.addView(editText, params);

        // The icon is added before its params are read. addView gives a child without params
        // default RelativeLayout.LayoutParams and converts params of another type, so the cast
        // below succeeds. Reading the params first could return null or a different class.
        if (itemDrawable != null) {
            mItem.addView(itemDrawable);
            params = (RelativeLayout.LayoutParams) itemDrawable.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            // Calling setLayoutParams again makes the layout apply the rules just added to the
            // existing params object.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            itemDrawable.setLayoutParams(params);
        }

        mItem.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12));
        // Every tap anywhere on the row goes to the host Activity's single onClick, which must
        // branch on the row id.
        mItem.setOnClickListener((View.OnClickListener) mContext);
        return mItem;
    }

    /**
     * Builds a tappable selection row: a label, then a TextView with id titleId that shows the
     * current choice (initially defaultStr), then an optional icon. The Activity updates the
     * TextView by titleId after the user picks a value, for example from showDataTimeDialog.
     */
    public static RelativeLayout getChoiceGroup(final Activity mContext, int parentId, int titleId,
                                                View choiceIcon, String tips, String defaultStr) {

        RelativeLayout mItem = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));
        mItem.setId(parentId);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        params = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 100000048);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // This label gets id 100000003, and the value TextView is anchored to its right by that
        // id.
        mItem.addView(ViewUtils.getHintTextView(mContext, 100000003,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, tips), params);

        params = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 100000003);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // A TextView, not an EditText, so the value can only change by code, typically after a
        // picker or a selection screen returns.
        TextView editText = ViewUtils.getTextView(mContext, titleId,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 15,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                defaultStr);
        editText.setGravity(Gravity.RIGHT);
        // The hint colour only shows if the text is empty and a hint has been set elsewhere.
        editText.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        mItem.addView(editText, params);

        // Same attach-then-cast order as in getSingleInputClickGroup, so the icon's params are
        // RelativeLayout.LayoutParams when the rules are added.
        if (choiceIcon != null) {
            mItem.addView(choiceIcon);
            params = (RelativeLayout.LayoutParams) choiceIcon.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            choiceIcon.setLayoutParams(params);
        }

        mItem.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12));
        // Clicks reach the Activity with this row's parentId; the cast requires the Activity to
        // implement View.OnClickListener.
        mItem.setOnClickListener((View.OnClickListener) mContext);
        return mItem;
    }

    /**
     * Builds the same row as getChoiceGroup, with the same ids, widths, icon handling and click
     * wiring.
     */
    public static RelativeLayout getChoiceGroup1(final Activity mContext, int parentId, int titleId,
                                                View choiceIcon, String tips, String defaultStr) {

        RelativeLayout mItem = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));
        mItem.setId(parentId);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        params = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 100000048);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mItem.addView(ViewUtils.getHintTextView(mContext, 100000003,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, tips), params);

        params = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 100000003);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView editText = ViewUtils.getTextView(mContext, titleId,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 15,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                defaultStr);
        editText.setGravity(Gravity.RIGHT);
        editText.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        mItem.addView(editText, params);

        if (choiceIcon != null) {
            mItem.addView(choiceIcon);
            params = (RelativeLayout.LayoutParams) choiceIcon.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            choiceIcon.setLayoutParams(params);
        }

        mItem.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12));
        mItem.setOnClickListener((View.OnClickListener) mContext);
        return mItem;
    }


    /**
     * Builds a read-only label/value row for showing details. Its value TextView always gets id
     * 10000005, so more than one such row in a screen shares that id, and findViewById returns
     * only the first.
     */
    public static RelativeLayout getDetailsGroup(final Activity mContext, String tips, String defaultStr) {

        RelativeLayout mItem = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The label is vertically centred and sized at 0.25; the value takes 0.6 because there is
        // no icon.
        mItem.addView(ViewUtils.getHintTextView(mContext, 100000003,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, tips), params);

        params = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.6),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 100000003);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView textView = ViewUtils.getTextView(mContext, 10000005,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 15,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                defaultStr);
        // The value text is set here after the factory call, and the row stays right-aligned like
        // the input rows.
        textView.setText(defaultStr);
        textView.setGravity(Gravity.RIGHT);
        textView.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        mItem.addView(textView, params);

        mItem.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12));
        // The row itself has no id set here, so the Activity's onClick receives a view it cannot
        // tell apart by id from other unnumbered rows.
        mItem.setOnClickListener((View.OnClickListener) mContext);
        return mItem;
    }


    /**
     * Same as getDetailsGroup, except the label has no CENTER_VERTICAL rule. The label therefore
     * sits at the top of the row, which only shows when the value wraps to several lines.
     */
    public static RelativeLayout getDetailsGroup1(final Activity mContext, String tips, String defaultStr) {

        RelativeLayout mItem = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));

        // No vertical-centre rule is added to these label params, unlike getDetailsGroup.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mItem.addView(ViewUtils.getHintTextView(mContext, 100000003,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, tips), params);

        params = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.6),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 100000003);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView textView = ViewUtils.getTextView(mContext, 10000005,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 15,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                defaultStr);
        textView.setText(defaultStr);
        textView.setGravity(Gravity.RIGHT);
        textView.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        mItem.addView(textView, params);

        mItem.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12));
        mItem.setOnClickListener((View.OnClickListener) mContext);
        return mItem;
    }

    //展示时间对话框
    public static void showDataTimeDialog(final Activity mContext, final int id, final String startDate, final int dataId,
                                          final HashMap<Integer, EditText> hashEditView) {
        // The default locale is set from the app's configuration before the Calendar is created
        // and dates are formatted, so both follow the locale the resources use.
        Locale.setDefault(mContext.getResources().getConfiguration().locale);
        // One Calendar is captured by the listener. It seeds the picker with today's date, and the
        // chosen year, month and day are then written into it and formatted.
        final Calendar c = Calendar.getInstance();
        // The Holo light dialog theme plus the transparent window background below give the picker
        // a floating look without the default dialog frame.
        DatePickerDialog dialog = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The month from DatePicker is zero-based, which matches Calendar.set, so no
                // adjustment is needed.
                c.set(year, month, day);
                // id must belong to a TextView already in the Activity's layout, such as a choice
                // row's titleId; otherwise textView is null.
                TextView textView = (TextView) mContext.findViewById(id);
                // The day count is only computed when a start date and a positive dataId are
                // given; otherwise the picked date is written straight to the date view.
                if (startDate.length() > 0 && dataId > 0) {
                    try {
                        // The span from startDate to the picked date is written as text into the
                        // EditText registered under dataId, which must exist in hashEditView. Both
                        // dates are formatted and parsed as year-month-day strings, and main
                        // returns a day count that includes both ends.
                        hashEditView.get(dataId).setText(main((String) DateFormat.format("yyy-MM-dd", c), startDate) + "");
                        // main returns 0 only when the picked date is before startDate. In that
                        // case the count is cleared and a toast asks for an end date not before
                        // the start day, and the date view keeps its old text.
                        if (hashEditView.get(dataId).getText().toString().equals("0")) {
                            hashEditView.get(dataId).setText("");
                            ToastUtils.showShortToast(mContext, "结束时间应大于或等于开始当天时间");
                        } else
                            textView.setText(DateFormat.format("yyy-MM-dd", c));
                    } catch (ParseException e) {
                        // A parse failure of either date string leaves both the count field and
                        // the date view unchanged.
                        e.printStackTrace();
                    }
                } else
                    textView.setText(DateFormat.format("yyy-MM-dd", c));

            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        //对话框背景透明
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The title is set after the window background so both apply before show() builds the
        // dialog.
        dialog.setTitle("选择时间");

        dialog.show();
    }

    /**
     * Returns the number of calendar days from date2Str to date1Str counting both ends, or 0 when
     * date1Str is earlier. Both strings must match yyyy-MM-dd, or ParseException is thrown. The
     * same day gives 1, and two days later gives 3.
     */
    public static long main(String date1Str, String date2Str) throws ParseException {
        java.text.DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        Date date2 = null;
        // Both dates are parsed in the default time zone at midnight, so the millisecond
        // difference is a whole number of days, apart from daylight-saving shifts.
        date1 = df.parse(date1Str);
        date2 = df.parse(date2Str);
        // An end before the start returns 0, which the caller treats as invalid, since a valid
        // span is always at least 1.
        if (date1.getTime() < date2.getTime()) {
            return 0;
        }
        // Math.round absorbs a 23- or 25-hour day from a daylight-saving change. A difference of 2
        // days minus one hour gives about 1.96, rounded to 2, plus 1 for the inclusive count, so
        // 3.
        long days = Math.round((date1.getTime() - date2.getTime()) / (1000.0 * 60 * 60 * 24)) + 1;
        return days;
    }


}
