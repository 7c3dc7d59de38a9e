/*
 * Builds one week of seven dates for the worker sign-in date picker and shows each date as a
 * day-number cell. The constructor walks a Calendar from the first day of the requested week. It
 * fills parallel arrays of day text, year and month for the cells and notes where today falls;
 * today is also the first selection. getView colours each cell from the selection, today's
 * position and whether the date is after today. So setSeclection followed by notifyDataSetChanged
 * moves the highlight.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.adapter.SpecialCalendar;

import java.util.Calendar;

/**
 * 工人签到按周选日期：一行 7 天（周日开头），第 week 周的日期；跨月的格子记其所属年月。
 * 今天用蓝字，选中项蓝底白字，未来日期置灰
 */
public class SignWorkerDateAdapter extends BaseAdapter {
    private Context context;
    private SpecialCalendar sc = new SpecialCalendar();
    /**
     * Parallel arrays with one slot per cell, indexed 0 to 6. Year and month are kept per cell
     * because a week can cross into the previous or next month.
     */
    private String[] dayNumbers = new String[7];
    private int[] years = new int[7];
    private int[] months = new int[7];
    /**
     * Stays -1 when today is not in this week.
     */
    private int todayPosition = -1;
    private int selection = -1;
    /**
     * Taken once in the constructor, so an adapter kept past midnight keeps the old today.
     */
    private int todayYear, todayMonth, todayDay;

    /**
     * @param year    年
     * @param month   月（1-12）
     * @param week    该月第几周（从 1 开始）
     * @param isStart 是否为该月第一周（第一周前面补上月末几天）
     */
    public SignWorkerDateAdapter(Context context, int year, int month, int week, boolean isStart) {
        this.context = context;
        Calendar today = Calendar.getInstance();
        todayYear = today.get(Calendar.YEAR);
        todayMonth = today.get(Calendar.MONTH) + 1;
        todayDay = today.get(Calendar.DAY_OF_MONTH);
        // 该月 1 号前空出的天数（周日为 0）
        int preMonthRelax = sc.getWeekdayOfMonth(year, month);
        // A result of 7 is treated as 0, giving no leading cells before the 1st.
        if (preMonthRelax == 7) {
            preMonthRelax = 0;
        }
        Calendar cal = Calendar.getInstance();
        // clear resets the time fields, so only the date set below matters.
        cal.clear();
        cal.set(year, month - 1, 1);
        // 第 week 周的第一格 = 1 号减去空出的天数，再加 (week-1)*7
        cal.add(Calendar.DAY_OF_MONTH, -preMonthRelax + (week - 1) * 7);
        for (int i = 0; i < 7; i++) {
            years[i] = cal.get(Calendar.YEAR);
            months[i] = cal.get(Calendar.MONTH) + 1;
            dayNumbers[i] = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            if (years[i] == todayYear && months[i] == todayMonth && cal.get(Calendar.DAY_OF_MONTH) == todayDay) {
                todayPosition = i;
            }
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        // When today is outside the week, selection is -1 and no cell is highlighted until
        // setSeclection is called.
        selection = todayPosition;
    }

    public String[] getDayNumbers() {
        return dayNumbers;
    }

    /**
     * 今天在本周中的位置，不在本周时为 0
     */
    public int getTodayPosition() {
        // Falls back to cell 0 so callers always get a valid index.
        return todayPosition < 0 ? 0 : todayPosition;
    }

    public int getCurrentYear(int position) {
        // Out-of-range positions read cell 0 instead of throwing.
        if (position < 0 || position > 6) position = 0;
        return years[position];
    }

    public int getCurrentMonth(int position) {
        if (position < 0 || position > 6) position = 0;
        return months[position];
    }

    /**
     * Any int is accepted; a value outside 0 to 6 leaves every cell unhighlighted.
     */
    public void setSeclection(int position) {
        selection = position;
    }

    @Override
    public int getCount() {
        return dayNumbers.length;
    }

    @Override
    public Object getItem(int position) {
        return dayNumbers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isFuture(int position) {
        int day = Integer.parseInt(dayNumbers[position]);
        // Compares year first, then month, then day, because day numbers alone repeat across
        // months.
        if (years[position] != todayYear) return years[position] > todayYear;
        if (months[position] != todayMonth) return months[position] > todayMonth;
        return day > todayDay;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView dayTv;
        if (convertView == null) {
            dayTv = new TextView(context);
            int height = (int) (36 * context.getResources().getDisplayMetrics().density);
            dayTv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            dayTv.setGravity(Gravity.CENTER);
            dayTv.setTextSize(14);
            convertView = dayTv;
        } else {
            dayTv = (TextView) convertView;
        }
        dayTv.setText(dayNumbers[position]);
        // The selected style wins over both the future colour and the today colour.
        if (position == selection) {
            dayTv.setBackgroundColor(Color.parseColor("#1F79FF"));
            dayTv.setTextColor(Color.WHITE);
        } else {
            dayTv.setBackgroundColor(Color.TRANSPARENT);
            // The future check comes before the today check; today itself is never future, so it
            // still gets the today colour.
            if (isFuture(position)) {
                dayTv.setTextColor(Color.parseColor("#BDBDBD"));
            } else if (position == todayPosition) {
                dayTv.setTextColor(Color.parseColor("#1F79FF"));
            } else {
                dayTv.setTextColor(Color.parseColor("#212121"));
            }
        }
        return convertView;
    }
}
