/*
 * Formats, parses and compares date strings with SimpleDateFormat in the default locale, using
 * either yyyy-MM-dd or yyyy-MM-dd HH:mm:ss. A new formatter is made on every call, so no formatter
 * is shared between threads. dateDiff, stringToMillis and getShortWeek log a parse failure and
 * return 0 or an empty string; getDifMillis throws ParseException instead.
 */
package com.mobile.cloudcubic.utils.assist;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateTimeUtil {

    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 两个日期相差的天数（结束-开始）
     */
    public static long dateDiff(String startTime, String endTime, String format) {
        try {
            SimpleDateFormat sd = new SimpleDateFormat(format, Locale.getDefault());
            long diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            // Integer division truncates toward zero, so a span of 47 hours gives 1 and a span of
            // -23 hours gives 0.
            return diff / (1000L * 60 * 60 * 24);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 两个日期相差的天数；结束早于开始时返回-1
     */
    public static long dateDiff1(String startTime, String endTime, String format) {
        // Both strings are parsed again only to see whether end comes before start. A span one
        // hour backwards therefore returns -1, not the 0 that dateDiff gives.
        long days = dateDiff(startTime, endTime, format);
        try {
            SimpleDateFormat sd = new SimpleDateFormat(format, Locale.getDefault());
            if (sd.parse(endTime).getTime() < sd.parse(startTime).getTime()) {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }

    public static String getCurrentDateString() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date());
    }

    public static String getCurrentDateTimeString() {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).format(new Date());
    }

    /**
     * 当前时间加上若干时间后的时间
     *
     * @param field  Calendar字段，如 Calendar.DATE
     * @param amount 数量
     */
    public static String getNLaterDateTimeString(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries into larger fields, so adding 1 to DATE on the last day of a month
        // gives the first day of the next month.
        calendar.add(field, amount);
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * 两个时间相差的毫秒数（前者-后者）
     */
    public static long getDifMillis(String time1, String time2) throws ParseException {
        SimpleDateFormat sd = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault());
        // The result is positive when time1 is later than time2.
        return sd.parse(time1).getTime() - sd.parse(time2).getTime();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"格式的时间转为毫秒
     */
    public static long stringToMillis(String time) {
        try {
            // A null or malformed string returns 0 rather than throwing.
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 日期对应的星期（周一…周日）
     */
    public static String getShortWeek(String date) {
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        try {
            Date d = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
            // array, which starts with Sunday.
            return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
