/*
 * Shows a bottom-anchored date picker with year, month and day wheels that start from today. It
 * reports the choice as "year-month-day" to a SelectDayI callback, with an empty time. The
 * listeners share the list and current-value fields, rebuilding the month and day lists when a
 * higher wheel changes. When the current year or month is selected, the lists begin at today
 * rather than at 1. initYear, initMonth and initDay must run in that order, because each list
 * depends on the current values set before it.
 */
package com.mobile.cloudcubic.free.information.news.bean;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class InformationUtils {

    private AlertDialog dialog;
    /**
     * These pieces form the result string. The init methods fill them from zero-padded formats
     * such as "05", while wheel selections store the unpadded list text such as "5".
     */
    private String yearStr,monthStr = "1", dayStr = "1";
    private int currentYear, currentMonth, currentDay;

    public static final int NEW_ANNOUNCE = 0;
    public static final int EDIT_ANNOUNCE = 1;
    public static final int NEW_METTING = 2;
    public static final int EDIT_METTING = 3;
    public static final int NEW_TRAIN = 4;
    public static final int EDIT_TRAIN = 5;
    public static final int NEW_RULE = 6;
    public static final int EDIT_RULE = 7;
    public static final int NEW_WORLD = 8;
    public static final int EDIT_WROLD = 9;

    public void showDayDialog(Context context, SelectDayI i) {
        dialog = new AlertDialog.Builder(context, R.style.ActionSheetDialogStyle).create();
        // Called on each show, so the dialog always opens at today's date.
        initYear();
        initMonth();
        initDay();
        View view = LayoutInflater.from(context).inflate(R.layout.home_bottom_day_dialog, null);
        final WheelView wheelViewYear, wheelViewMonth, wheelViewDay;
        TextView tv_confirm;
        wheelViewYear = view.findViewById(R.id.wheelView_day);
        wheelViewMonth = view.findViewById(R.id.wheelView_hour);
        wheelViewDay = view.findViewById(R.id.wheelView_time);
        tv_confirm = view.findViewById(R.id.tv_confirm);

        wheelViewYear.setCyclic(false);
        wheelViewYear.setData(yearList);
        wheelViewYear.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                try {
                    currentYear = Integer.valueOf(text);
                    yearStr = text;
                } catch (Exception ex) {
                }
                // Index 0 is the current year, so months and days are limited to today onward. Any
                // later year offers months 1–12 and the days of January. For example, picking the
                // second year gives months 1–12 and days 1–31.
                if (id == 0) {
                    initMonth();
                    initDay();
                    wheelViewMonth.refreshData(monthList);
                    wheelViewDay.refreshData(dayList);
                } else {
                    currentMonth = 1;
                    monthStr = "1";
                    dayStr = "1";
                    monthList.clear();
                    for (int a = 1; a <= 12; a++) {
                        monthList.add(a + "");
                    }
                    dayList.clear();
                    for (int a = 1; a <= getDaysByYearMonth(currentYear, currentMonth); a++) {
                        dayList.add(a + "");
                    }
                }
                // Both lower wheels jump back to their first entry, matching the reset month and
                // day strings.
                wheelViewMonth.setDefault(0);
                wheelViewDay.setDefault(0);
                wheelViewMonth.refreshData(monthList);
                wheelViewDay.refreshData(dayList);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });

        wheelViewMonth.setCyclic(false);
        wheelViewMonth.setData(monthList);
        wheelViewMonth.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                try {
                    currentMonth = Integer.valueOf(text);
                } catch (Exception ex) {
                }
                dayStr = "1";
                // Index 0 is the first listed month. That is today's month only when the current
                // year is chosen, in which case days start from today; otherwise the full month is
                // listed.
                if (id == 0) {
                    String yearStr = new SimpleDateFormat("yyyy").format(new Date());
                    int year = 0;
                    try {
                        year = Integer.valueOf(yearStr);
                    } catch (Exception ex) {
                    }
                    if (currentYear == year) {
                        initDay();
                    } else {
                        dayList.clear();
                        for (int a = 1; a <= getDaysByYearMonth(currentYear, currentMonth); a++) {
                            dayList.add(a + "");
                        }
                        wheelViewDay.setDefault(0);
                        wheelViewDay.refreshData(dayList);
                        // This branch has already reset and refreshed the day wheel, so it returns
                        // before the shared refresh below.
                        return;
                    }
                } else {
                    dayList.clear();
                    for (int a = 1; a <= getDaysByYearMonth(currentYear, currentMonth); a++) {
                        dayList.add(a + "");
                    }
                }
                wheelViewDay.setDefault(0);
                wheelViewDay.refreshData(dayList);
            }

            @Override
            public void selecting(int id, String text) {
                // monthStr changes only here while scrolling, not in endSelect.
                monthStr = text;
            }
        });

        wheelViewDay.setCyclic(false);
        wheelViewDay.setData(dayList);
        wheelViewDay.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                dayStr = text;
            }

            @Override
            public void selecting(int id, String text) {
                dayStr = text;
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument is always empty from this picker.
                i.selectDay(yearStr + "-"+monthStr + "-"+dayStr, "");
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // setContentView follows show() so the custom view replaces the layout AlertDialog
        // installs when first shown. The window is then pinned to the bottom at full width.
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public interface SelectDayI { //定义接口
        void selectDay(String day, String time);
    }

    private ArrayList<String> yearList = new ArrayList<>();
    private ArrayList<String> monthList = new ArrayList<>();
    private ArrayList<String> dayList = new ArrayList<>();

    /**
     * Builds the days from today's day to the month's end, using currentYear and currentMonth, so
     * it must run after initYear and initMonth. For example, on the 20th of a 30-day month it
     * gives 20–30, which is 11 entries.
     */
    private void initDay() {
        dayList.clear();
        String dayString = new SimpleDateFormat("dd").format(new Date());
        dayStr = dayString;
        try {
            currentDay = Integer.valueOf(dayString);
        } catch (Exception ex) {
        }
        for (int a = currentDay; a <= getDaysByYearMonth(currentYear, currentMonth); a++) {
            dayList.add(a + "");
        }
    }

    /**
     * Lists months from the current one to 12. If parsing fails, the previous currentMonth is
     * kept.
     */
    private void initMonth() {
        monthList.clear();
        String monthString = new SimpleDateFormat("MM").format(new Date());
        monthStr = monthString;
        try {
            currentMonth = Integer.valueOf(monthString);
        } catch (Exception ex) {
        }
        for (int a = currentMonth; a <= 12 ; a++) {
            monthList.add(a + "");
        }
    }

    /**
     * Lists 100 years, from the current year through the current year plus 99.
     */
    private void initYear() {
        yearList.clear();
        String yearString = new SimpleDateFormat("yyyy").format(new Date());
        yearStr = yearString;
        try {
            currentYear = Integer.valueOf(yearString);
        } catch (Exception ex) {
        }
        for (int a = currentYear; a < currentYear + 100; a++) {
            yearList.add(a + "");
        }
    }

    /**
     * Takes a 1-based month, converts it to Calendar's 0-based month and sets the 1st. Rolling the
     * date back by one wraps within the same month to its last day, so the result is the month's
     * length. For example, a leap year's February gives 29.
     */
    public int getDaysByYearMonth(int year, int month) {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);
        a.roll(Calendar.DATE, -1);
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }
}
