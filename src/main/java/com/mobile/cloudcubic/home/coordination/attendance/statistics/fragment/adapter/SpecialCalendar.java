/*
 * Supplies the numbers a Sunday-first month grid needs: isLeapYear feeds getDaysOfMonth for the
 * cell count, and the weekday methods give how many leading cells to leave blank.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.adapter;

import java.util.Calendar;

/**
 * 日历计算：闰年、某月天数、某月第一天/某天是星期几（星期日为 0 … 星期六为 6，按周日开头的周排列）
 */
public class SpecialCalendar {

    /**
     * 是否为闰年
     */
    public boolean isLeapYear(int year) {
        // Century years are leap only when divisible by 400, so 1900 is not and 2000 is; other
        // years only need divisibility by 4.
        if (year % 100 == 0) {
            return year % 400 == 0;
        }
        return year % 4 == 0;
    }

    /**
     * 某月的天数，month 从 1 开始
     */
    public int getDaysOfMonth(boolean isLeapyear, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return isLeapyear ? 29 : 28;
            default:
                // Months outside 1 to 12 yield 0, not an error.
                return 0;
        }
    }

    /**
     * 某月第一天是星期几（星期日为 0），即该月第一周前面空出的天数
     */
    public int getWeekdayOfMonth(int year, int month) {
        return getWeekDayOfLastMonth(year, month, 1);
    }

    /**
     * 某年某月某天是星期几（星期日为 0）
     */
    public int getWeekDayOfLastMonth(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // clear resets every field, including the time, so only the date set next counts.
        cal.clear();
        // Calendar months are zero-based, hence month - 1; the calendar is lenient by default, so
        // day 32 rolls into the next month.
        cal.set(year, month - 1, day);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a Monday gives 2 - 1 = 1.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
