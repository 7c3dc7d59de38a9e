/*
 * Helpers for the work-report screens: a reflective TabLayout tweak, a dated heading string, and
 * six wheel-picker dialogs that choose a reminder schedule. Each dialog fills a day wheel, an hour
 * wheel (00–23) and a minute wheel (00–59). Each wheel's selecting callback writes into four
 * static fields that all six dialogs share. The confirm button reads those fields, builds a
 * display text and a compact value, passes both to one SelectDayI callback and dismisses the
 * dialog. The Str variants take a previously chosen text and preselect the wheels from it, and
 * fall back to defaults only when that text is empty or contains the no-reminder label.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.WheelView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/*
 *  工作汇报工具
 */
public class ReportUtils {
    /**
     * MINEREPORT and DEPRTMENT share the value 1, and PEOPLE and COPY share 2, so a value alone
     * cannot tell these constants apart; ALLREPORT is 0 and EXECUTOR is 6.
     */
    public final static int MINEREPORT = 1;// 我的汇报
    public final static int ALLREPORT = 0;// 全部汇报
    public final static int DEPRTMENT = 1;// 按模块
    public final static int PEOPLE = 2;// 按人员
    public final static int COPY = 2;// 抄送给我
    public final static int EXECUTOR = 6;// 我分管的
    public final static int VISIBLE = 1;// vivible数值

    public final static String ALLLIST = "getpersonallist";
    public final static String TASKLIST = "tasklist";
    public final static String DAILYLIST = "dailylist";
    public final static String WEEKLYLIST = "weeklylist";
    public final static String MONTHLYLIST = "monthlylist";
    /**
     * NO_REMIND is the first day-wheel entry in every dialog; the confirm handlers compare the
     * chosen day text to it, and the Str variants search the saved text for it to decide whether
     * to reset to defaults.
     */
    public final static String NO_REMIND = "不提醒";

    /**
     * 去除button TAB默认padding，并且修改下划线宽度
     */
    public static void reflex(final TabLayout tabLayout, final int lineWidth) {
        //了解源码得知 线的宽度是根据 tabView的宽度来设置的
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The body runs later on the UI thread through post, after the current pass, and
                // the width == 0 fallback below covers labels not yet measured; the TabLayout's
                // first child is cast to the LinearLayout strip that holds one view per tab.
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    // Computed once through Utils.dp2px and used as both the left and right margin
                    // of every tab, so two neighbouring tabs end up 2 × that value apart.
                    int dp10 = Utils.dp2px(tabLayout.getContext(), lineWidth);

                    // Each tab view is adjusted in place; nothing is added or removed from the
                    // strip.
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("textView");
                        // The label sits in a non-public field named textView, so reflection is
                        // needed; if it is missing, NoSuchFieldException is caught outside the
                        // loop, so the remaining tabs are skipped while tabs already handled keep
                        // their new layout.
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Padding is cleared so the tab's width equals exactly the label width
                        // assigned below, which the indicator line follows.
                        tabView.setPadding(0, 0, 0, 0);

                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        int width = 0;
                        width = mTextView.getWidth();
                        // A zero width means the label has not been laid out yet; measure(0, 0)
                        // passes UNSPECIFIED specs, so getMeasuredWidth returns the text's natural
                        // width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距为lineWidth dp  注意这里不能使用Padding 因为source中获取的宽度就是不包含padding的宽度
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // The cast assumes the strip gives its children LinearLayout.LayoutParams;
                        // a 120px label, for example, yields a 120px tab with the margin added on
                        // each side.
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);

                        // Forces a redraw so the new width and margins take effect.
                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    // Failures are only printed; the method returns nothing and the caller is not
                    // told.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static String getTime() {

        // Builds a heading of the form yyyy年MM月dd日, two spaces, then the weekday name, using the
        // default locale and time zone.
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an index into
        // weekDays: Monday is 2 → 1 → 星期一, Sunday is 1 → 0 → 星期日.
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) w = 0;

        return format.format(date) + "  " + weekDays[w];
    }


    //显示日完成时间弹窗
    private static String hour, time, day;
    /**
     * hour, time, day and selectIndex are shared by all six dialogs: each dialog's wheel listeners
     * write them and its confirm handler reads them, so only one dialog should be open at a time,
     * and a Str variant that neither resets nor matches the saved text keeps whatever the previous
     * dialog left.
     */
    private static int selectIndex;

    /**
     * Receiver for the confirm button; the first argument is the text to show, the second a
     * compact value, and each dialog calls only the one method matching its period.
     */
    public interface SelectDayI {
        /**
         * Called by the day dialogs with a value of "HH:mm", or an empty value when no reminder is
         * chosen.
         */
        void selectDay(String day, String value);

        /**
         * Called by the week dialogs with a value of "index,HH:mm", where index 1–7 is the
         * position in the week list.
         */
        void selectWeek(String day, String value);

        /**
         * Called by the month dialogs with "1,HH:mm" for the first day or "2,HH:mm" for the last
         * day.
         */
        void selectMonth(String day, String value);
    }

    /**
     * Always starts from 每日 at 18:00 and ignores any earlier choice; showDayDialogStr is the
     * variant that restores one.
     */
    public static void showDayDialog(Context context, final SelectDayI selectDayI) {
        // Resetting here stops a new dialog from inheriting picks left in the shared fields by an
        // earlier dialog.
        day = "每日";
        hour = "18";
        time = "00";
        final AlertDialog mDialog = new AlertDialog.Builder(context).create();

        ArrayList<String> listHour = new ArrayList<String>();
        ArrayList<String> listTime = new ArrayList<String>();
        ArrayList<String> listDay = new ArrayList<String>();
        listDay.add(NO_REMIND);
        listDay.add("每日");

        // Labels are two digits wide, e.g. 7 → "07" and 15 → "15"; the label text is what the
        // callbacks deliver, so the value stays in a fixed HH:mm shape.
        for (int i = 0; i < 24; i++) {
            String num = "";
            if (i < 10) {
                num = "0" + i;
            } else {
                num = "" + i;
            }
            listHour.add(num);
        }
        // Same padding for the 60 minute labels, "00" to "59".
        for (int i = 0; i < 60; i++) {
            String num = "";
            if (i < 10) {
                num = "0" + i;
            } else {
                num = "" + i;
            }
            listTime.add(num);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.home_workreport_daily_settings_day_dialog, null);
        WheelView wheelView_day = view.findViewById(R.id.wheelView_day);
        WheelView wheelViewHour = view.findViewById(R.id.wheelView_hour);
        WheelView wheelViewTime = view.findViewById(R.id.wheelView_time);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        // The day wheel holds only 不提醒 and 每日 and is not cyclic.
        wheelView_day.setCyclic(false);
        wheelView_day.setData(listDay);
        wheelView_day.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int index, String text) {

            }

            // selecting fires as the wheel moves and records both text and index; every endSelect
            // is empty, so the last selecting call decides the value.
            @Override
            public void selecting(int index, String text) {
                day = text;
                selectIndex = index;
            }
        });
        wheelView_day.setVisibility(View.VISIBLE);

        wheelViewHour.setCyclic(true);
        wheelViewHour.setData(listHour);
        // Index 18 of listHour is "18", matching the hour field's default; the minute wheel gets
        // no setDefault, and the time field starts at "00".
        wheelViewHour.setDefault(18);
        wheelViewHour.setOnSelectListener(new WheelView.OnSelectListener() {

            public void selecting(int id, String text) {
                hour = text;
            }

            @Override
            public void endSelect(int index, String text) {
            }
        });
        wheelViewTime.setCyclic(true);
        wheelViewTime.setData(listTime);
        wheelViewTime.setOnSelectListener(new WheelView.OnSelectListener() {

            public void selecting(int id, String text) {
                time = text;
            }

            @Override
            public void endSelect(int index, String text) {
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: day 每日, hour "09", time "30" gives the text "每日 09:30" and the value
                // "09:30"; choosing 不提醒 sends NO_REMIND with an empty value.
                if (day.equals(NO_REMIND)) {
                    selectDayI.selectDay(NO_REMIND, "");
                } else {
                    selectDayI.selectDay(day + " " + hour + ":" + time, hour + ":" + time);
                }

                mDialog.dismiss();
            }
        });
        // Touching outside dismisses without calling selectDayI; only the confirm button reports a
        // choice.
        mDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        mDialog.show();
        // setContentView comes after show() because AlertDialog installs its own layout when it is
        // first shown, which would replace a view set earlier.
        mDialog.setContentView(view);
    }

    /**
     * Same flow as showDayDialog, with eight day entries and a weekly callback that also carries
     * the chosen index.
     */
    public static void showWeekDialog(Context context, final SelectDayI selectDayI) {
        day = "每周星期一";
        // selectIndex 1 is the position of 每周星期一 in listDay, since index 0 is 不提醒; Monday to
        // Sunday therefore map to 1–7.
        selectIndex = 1;
        hour = "18";
        time = "00";
        final AlertDialog mDialog = new AlertDialog.Builder(context).create();

        ArrayList<String> listHour = new ArrayList<String>();
        ArrayList<String> listTime = new ArrayList<String>();
        ArrayList<String> listDay = new ArrayList<String>();
        listDay.add(NO_REMIND);
        listDay.add("每周星期一");
        listDay.add("每周星期二");
        listDay.add("每周星期三");
        listDay.add("每周星期四");
        listDay.add("每周星期五");
        listDay.add("每周星期六");
        listDay.add("每周星期日");

        for (int i = 0; i < 24; i++) {
            String num = "";
            if (i < 10) {
                num = "0" + i;
            } else {
                num = "" + i;
            }
            listHour.add(num);
        }
        for (int i = 0; i < 60; i++) {
            String num = "";
            if (i < 10) {
                num = "0" + i;
            } else {
                num = "" + i;
            }
            listTime.add(num);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.home_workreport_daily_settings_day_dialog, null);
        WheelView wheelView_day = view.findViewById(R.id.wheelView_day);
        WheelView wheelViewHour = view.findViewById(R.id.wheelView_hour);
        WheelView wheelViewTime = view.findViewById(R.id.wheelView_time);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        wheelView_day.setCyclic(false);
        wheelView_day.setData(listDay);
        wheelView_day.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int index, String text) {

            }

            @Override
            public void selecting(int index, String text) {
                day = text;
                selectIndex = index;
            }
        });
        wheelViewHour.setCyclic(true);
        wheelViewHour.setData(listHour);
        wheelViewHour.setDefault(18);
        wheelViewHour.setOnSelectListener(new WheelView.OnSelectListener() {

            public void selecting(int id, String text) {
                hour = text;
            }

            @Override
            public void endSelect(int index, String text) {
            }
        });
        wheelViewTime.setCyclic(true);
        wheelViewTime.setData(listTime);
        wheelViewTime.setOnSelectListener(new WheelView.OnSelectListener() {

            public void selecting(int id, String text) {
                time = text;
            }

            @Override
            public void endSelect(int index, String text) {
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (day.equals(NO_REMIND)) {
                    // The no-reminder case sends the value "0|0" here rather than an empty string.
                    selectDayI.selectWeek(NO_REMIND, "0|0");
                } else {
                    // Example: scrolling to 每周星期三 sets selectIndex 3; with 08:15 the text is
                    // "每周星期三 08:15" and the value "3,08:15".
                    selectDayI.selectWeek(day + " " + hour + ":" + time, selectIndex + "," + hour + ":" + time);
                }

                mDialog.dismiss();
            }
        });
        mDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        mDialog.show();
        mDialog.setContentView(view);
    }

    /**
     * Monthly counterpart of showWeekDialog with three day entries: 不提醒, first day and last day.
     */
    public static void showMonthDialog(Context context, final SelectDayI selectDayI) {
        day = "每月第一天";
        // Index 1 is 每月第一天 and index 2 is 每月最后一天; these indices become the leading number of the
        // value.
        selectIndex = 1;
        hour = "18";
        time = "00";
        final AlertDialog mDialog = new AlertDialog.Builder(context).create();

        ArrayList<String> listHour = new ArrayList<String>();
        ArrayList<String> listTime = new ArrayList<String>();
        ArrayList<String> listDay = new ArrayList<String>();
        listDay.add(NO_REMIND);
        listDay.add("每月第一天");
        listDay.add("每月最后一天");


        for (int i = 0; i < 24; i++) {
            String num = "";
            if (i < 10) {
                num = "0" + i;
            } else {
                num = "" + i;
            }
            listHour.add(num);
        }
        for (int i = 0; i < 60; i++) {
            String num = "";
            if (i < 10) {
                num = "0" + i;
            } else {
                num = "" + i;
            }
            listTime.add(num);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.home_workreport_daily_settings_day_dialog, null);
        WheelView wheelView_day = view.findViewById(R.id.wheelView_day);
        WheelView wheelViewHour = view.findViewById(R.id.wheelView_hour);
        WheelView wheelViewTime = view.findViewById(R.id.wheelView_time);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        // Unlike the day and week dialogs, the month day wheel is set cyclic.
        wheelView_day.setCyclic(true);
        wheelView_day.setData(listDay);
        wheelView_day.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int index, String text) {

            }

            @Override
            public void selecting(int index, String text) {
                selectIndex = index;
                day = text;
            }
        });

        wheelViewHour.setCyclic(true);
        wheelViewHour.setData(listHour);
        wheelViewHour.setDefault(18);
        wheelViewHour.setOnSelectListener(new WheelView.OnSelectListener() {

            public void selecting(int id, String text) {
                hour = text;
            }

            @Override
            public void endSelect(int index, String text) {
            }
        });
        wheelViewTime.setCyclic(true);
        wheelViewTime.setData(listTime);
        wheelViewTime.setOnSelectListener(new WheelView.OnSelectListener() {

            public void selecting(int id, String text) {
                time = text;
            }

            @Override
            public void endSelect(int index, String text) {
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (day.equals(NO_REMIND)) {
                    // For "不提醒", the monthly callback receives "0|0" here.
                    selectDayI.selectMonth(NO_REMIND, "0|0");
                } else {
                    // Example: 每月最后一天 at 17:45 gives the text "每月最后一天 17:45" and the value
                    // "2,17:45".
                    selectDayI.selectMonth(day + " " + hour + ":" + time, selectIndex + "," + hour + ":" + time);
                }

                mDialog.dismiss();
            }
        });
        mDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        mDialog.show();
        mDialog.setContentView(view);
    }

    /**
     * oid is the text a previous confirm produced, such as "每日 09:30"; an empty oid, or one
     * containing 不提醒, behaves like showDayDialog.
     */
    public static void showDayDialogStr(Context context, final SelectDayI selectDayI, String oid) {
        // The fields are reset only when there is no previous choice. Otherwise they are taken
        // from the saved string further down, where the wheels are preselected.
        if (TextUtils.isEmpty(oid) || oid.contains(NO_REMIND)) {
            day = "每日";
            hour = "18";
            time = "00";
        }
        final AlertDialog mDialog = new AlertDialog.Builder(context).create();

        ArrayList<String> listHour = new ArrayList<String>();
        ArrayList<String> listTime = new ArrayList<String>();
        ArrayList<String> listDay = new ArrayList<String>();
        // This literal equals NO_REMIND, so the confirm check and the oid search both still find
        // it.
        listDay.add("不提醒");
        listDay.add("每日");

        for (int i = 0; i < 24; i++) {
            String num = "";
            if (i < 10) {
                num = "0" + i;
            } else {
                num = "" + i;
            }
            listHour.add(num);
        }
        for (int i = 0; i < 60; i++) {
            String num = "";
            if (i < 10) {
                num = "0" + i;
            } else {
                num = "" + i;
            }
            listTime.add(num);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.home_workreport_daily_settings_day_dialog, null);

        WheelView wheelView_day = view.findViewById(R.id.wheelView_day);
        WheelView wheelViewHour = view.findViewById(R.id.wheelView_hour);
        WheelView wheelViewTime = view.findViewById(R.id.wheelView_time);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        wheelView_day.setCyclic(false);
        wheelView_day.setData(listDay);
        wheelView_day.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int index, String text) {

            }

            @Override
            public void selecting(int index, String text) {
                day = text;
                selectIndex = index;
            }
        });
        // Same test as at the top: defaults apply only when oid is empty or says no reminder,
        // otherwise the saved text is parsed.
        if (TextUtils.isEmpty(oid) || oid.contains(NO_REMIND)) {
            wheelViewHour.setDefault(18);
        } else {
            // The loop takes the first listDay entry contained in oid; index 0 cannot match here
            // because that case took the other branch, and if nothing matches, day and selectIndex
            // keep their previous values.
            for (int i = 0; i < listDay.size(); i++) {
                if (oid.contains(listDay.get(i))) {
                    wheelView_day.setDefault(i);
                    day = listDay.get(i);
                    selectIndex = i;
                    break;
                }
            }
            // Splitting on ':' expects exactly one colon, e.g. "每日 09:30" → ["每日 09", "30"]; any
            // other count leaves hour and time as they were.
            String[] strings = oid.split(":");
            if (strings.length == 2) {
                for (int i = 0; i < listHour.size(); i++) {
                    // The hour is found by containment in the left part and the loop stops at the
                    // first match in list order: "每日 09" contains "09" at index 9 and no earlier
                    // label.
                    if (strings[0].contains(listHour.get(i))) {
                        wheelViewHour.setDefault(i);
                        hour = listHour.get(i);
                        break;
                    }
                }
                for (int i = 0; i < listTime.size(); i++) {
                    // This loop has no break, so if several labels occur in the right part, the
                    // last one in list order is kept; a plain "30" matches only "30".
                    if (strings[1].contains(listTime.get(i))) {
                        wheelViewTime.setDefault(i);
                        time = listTime.get(i);
                    }
                }
            }
        }
        // The day wheel is explicitly made visible in the day dialogs.
        wheelView_day.setVisibility(View.VISIBLE);
        wheelViewHour.setCyclic(true);
        wheelViewHour.setData(listHour);
        wheelViewHour.setOnSelectListener(new WheelView.OnSelectListener() {

            public void selecting(int id, String text) {
                hour = text;
            }

            @Override
            public void endSelect(int index, String text) {
            }
        });
        wheelViewTime.setCyclic(true);
        wheelViewTime.setData(listTime);
        wheelViewTime.setOnSelectListener(new WheelView.OnSelectListener() {

            public void selecting(int id, String text) {
                time = text;
            }

            @Override
            public void endSelect(int index, String text) {
            }
        });
        // Same result format as showDayDialog: "HH:mm", or an empty value for no reminder.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (day.equals(NO_REMIND)) {
                    selectDayI.selectDay(NO_REMIND, "");
                } else {
                    selectDayI.selectDay(day + " " + hour + ":" + time, hour + ":" + time);
                }

                mDialog.dismiss();
            }
        });
        mDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        mDialog.show();
        mDialog.setContentView(view);
    }

    /**
     * Week counterpart of showDayDialogStr; oid is matched against the labels below and split on
     * ':' the same way.
     */
    public static void showWeekDialogStr(Context context, final SelectDayI selectDayI, String oid) {
        if (TextUtils.isEmpty(oid) || oid.contains(NO_REMIND)) {
            day = "每周星期一";
            selectIndex = 1;
            hour = "18";
            time = "00";
        }
        final AlertDialog mDialog = new AlertDialog.Builder(context).create();

        ArrayList<String> listHour = new ArrayList<String>();
        ArrayList<String> listTime = new ArrayList<String>();
        ArrayList<String> listDay = new ArrayList<String>();
        listDay.add("不提醒");
        // These labels are the short forms 每周一 to 每周日, not the 每周星期… labels of showWeekDialog, so
        // oid must contain the short forms for the day to be restored; positions 1–7 still mean
        // Monday to Sunday.
        listDay.add("每周一");
        listDay.add("每周二");
        listDay.add("每周三");
        listDay.add("每周四");
        listDay.add("每周五");
        listDay.add("每周六");
        listDay.add("每周日");

        for (int i = 0; i < 24; i++) {
            String num = "";
            if (i < 10) {
                num = "0" + i;
            } else {
                num = "" + i;
            }
            listHour.add(num);
        }
        for (int i = 0; i < 60; i++) {
            String num = "";
            if (i < 10) {
                num = "0" + i;
            } else {
                num = "" + i;
            }
            listTime.add(num);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.home_workreport_daily_settings_day_dialog, null);
        WheelView wheelView_day = view.findViewById(R.id.wheelView_day);
        WheelView wheelViewHour = view.findViewById(R.id.wheelView_hour);
        WheelView wheelViewTime = view.findViewById(R.id.wheelView_time);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        // Not cyclic, so the list runs from 不提醒 at the top to 每周日 at the bottom.
        wheelView_day.setCyclic(false);
        wheelView_day.setData(listDay);
        wheelView_day.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int index, String text) {

            }

            @Override
            public void selecting(int index, String text) {
                day = text;
                selectIndex = index;
            }
        });

        if (TextUtils.isEmpty(oid) || oid.contains(NO_REMIND)) {
            wheelViewHour.setDefault(18);
        } else {
            for (int i = 0; i < listDay.size(); i++) {
                // The first contained label wins; 每周一 to 每周日 do not contain one another, so a
                // well-formed oid matches exactly one entry.
                if (oid.contains(listDay.get(i))) {
                    wheelView_day.setDefault(i);
                    day = listDay.get(i);
                    selectIndex = i;
                    break;
                }
            }
            String[] strings = oid.split(":");
            if (strings.length == 2) {
                for (int i = 0; i < listHour.size(); i++) {
                    if (strings[0].contains(listHour.get(i))) {
                        wheelViewHour.setDefault(i);
                        hour = listHour.get(i);
                        break;
                    }
                }
                for (int i = 0; i < listTime.size(); i++) {
                    if (strings[1].contains(listTime.get(i))) {
                        wheelViewTime.setDefault(i);
                        time = listTime.get(i);
                    }
                }
            }
        }
        wheelViewHour.setCyclic(true);
        wheelViewHour.setData(listHour);
        wheelViewHour.setOnSelectListener(new WheelView.OnSelectListener() {

            public void selecting(int id, String text) {
                hour = text;
            }

            @Override
            public void endSelect(int index, String text) {
            }
        });
        wheelViewTime.setCyclic(true);
        wheelViewTime.setData(listTime);
        wheelViewTime.setOnSelectListener(new WheelView.OnSelectListener() {

            public void selecting(int id, String text) {
                time = text;
            }

            @Override
            public void endSelect(int index, String text) {
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (day.equals(NO_REMIND)) {
                    // Unlike showWeekDialog, the no-reminder case sends an empty value here.
                    selectDayI.selectWeek(NO_REMIND, "");
                } else {
                    // Example: oid "每周五 09:00" restores index 5, and confirming unchanged sends
                    // "每周五 09:00" with the value "5,09:00".
                    selectDayI.selectWeek(day + " " + hour + ":" + time, selectIndex + "," + hour + ":" + time);
                }

                mDialog.dismiss();
            }
        });
        mDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        mDialog.show();
        mDialog.setContentView(view);
    }

    /**
     * Month counterpart of showDayDialogStr, restoring the first-day or last-day choice and the
     * time from oid.
     */
    public static void showMonthDialogStr(Context context, final SelectDayI selectDayI, String oid) {

        if (TextUtils.isEmpty(oid) || oid.contains(NO_REMIND)) {
            day = "每月第一天";
            selectIndex = 1;
            hour = "18";
            time = "00";
        }
        final AlertDialog mDialog = new AlertDialog.Builder(context).create();

        ArrayList<String> listHour = new ArrayList<String>();
        ArrayList<String> listTime = new ArrayList<String>();
        ArrayList<String> listDay = new ArrayList<String>();
        listDay.add("不提醒");
        listDay.add("每月第一天");
        listDay.add("每月最后一天");


        for (int i = 0; i < 24; i++) {
            String num = "";
            if (i < 10) {
                num = "0" + i;
            } else {
                num = "" + i;
            }
            listHour.add(num);
        }
        for (int i = 0; i < 60; i++) {
            String num = "";
            if (i < 10) {
                num = "0" + i;
            } else {
                num = "" + i;
            }
            listTime.add(num);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.home_workreport_daily_settings_day_dialog, null);
        WheelView wheelView_day = view.findViewById(R.id.wheelView_day);
        WheelView wheelViewHour = view.findViewById(R.id.wheelView_hour);
        WheelView wheelViewTime = view.findViewById(R.id.wheelView_time);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        // Cyclic here as in showMonthDialog.
        wheelView_day.setCyclic(true);
        wheelView_day.setData(listDay);
        wheelView_day.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int index, String text) {

            }

            @Override
            public void selecting(int index, String text) {
                selectIndex = index;
                day = text;
            }
        });

        if (TextUtils.isEmpty(oid) || oid.contains(NO_REMIND)) {
            wheelViewHour.setDefault(18);
        } else {
            for (int i = 0; i < listDay.size(); i++) {
                // 每月第一天 and 每月最后一天 do not contain each other, so at most one entry matches;
                // selectIndex then becomes 1 or 2.
                if (oid.contains(listDay.get(i))) {
                    wheelView_day.setDefault(i);
                    day = listDay.get(i);
                    selectIndex = i;
                    break;
                }
            }
            // Same single-colon rule as the other Str variants; for "每月第一天 18:00" the parts are
            // "每月第一天 18" and "00".
            String[] strings = oid.split(":");
            if (strings.length == 2) {
                for (int i = 0; i < listHour.size(); i++) {
                    if (strings[0].contains(listHour.get(i))) {
                        wheelViewHour.setDefault(i);
                        hour = listHour.get(i);
                        break;
                    }
                }
                for (int i = 0; i < listTime.size(); i++) {
                    if (strings[1].contains(listTime.get(i))) {
                        wheelViewTime.setDefault(i);
                        time = listTime.get(i);
                    }
                }
            }
        }

        wheelViewHour.setCyclic(true);
        wheelViewHour.setData(listHour);
        wheelViewHour.setOnSelectListener(new WheelView.OnSelectListener() {

            public void selecting(int id, String text) {
                hour = text;
            }

            @Override
            public void endSelect(int index, String text) {
            }
        });
        wheelViewTime.setCyclic(true);
        wheelViewTime.setData(listTime);
        wheelViewTime.setOnSelectListener(new WheelView.OnSelectListener() {

            public void selecting(int id, String text) {
                time = text;
            }

            @Override
            public void endSelect(int index, String text) {
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (day.equals(NO_REMIND)) {
                    // The no-reminder case sends an empty value, as in the other Str variants.
                    selectDayI.selectMonth(NO_REMIND, "");
                } else {
                    // Example: restoring "每月最后一天 20:30" and confirming unchanged sends the value
                    // "2,20:30".
                    selectDayI.selectMonth(day + " " + hour + ":" + time, selectIndex + "," + hour + ":" + time);
                }

                mDialog.dismiss();
            }
        });
        mDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        mDialog.show();
        // Set after show() for the same reason as in the other dialogs.
        mDialog.setContentView(view);
    }
}
