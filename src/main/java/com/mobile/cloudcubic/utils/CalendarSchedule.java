/*
 * Writes reminders to the device calendar through the CalendarContract provider and removes them
 * by title. addCalendarEvent first gets a calendar id, reusing the first calendar found or
 * creating a local one. It then inserts a ten-minute event and a reminder that alerts at its
 * start. deleteCalendarEvent scans every event title and deletes those that match the app name and
 * any keyword. A null result from the provider ends either call without an error.
 */
package com.mobile.cloudcubic.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.TimeZone;

/**
 * 系统日历提醒：添加与删除本应用的日程
 */
public class CalendarSchedule {

    /**
     * Name, account and display name of the local calendar that addCalendarAccount creates.
     */
    private static final String CALENDARS_NAME = "cloudcubic";
    private static final String CALENDARS_ACCOUNT_NAME = "cloudcubic@local";
    private static final String CALENDARS_DISPLAY_NAME = "提醒";

    /**
     * 添加日程（开始时提醒）
     *
     * @param title       标题（应用名+提醒类型）
     * @param description 内容
     * @param beginTime   开始时间（毫秒）
     */
    public void addCalendarEvent(Context context, String title, String description, long beginTime) {
        long calId = checkAndAddCalendarAccount(context);
        // No calendar could be found or created, so nothing is added.
        if (calId < 0) {
            return;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        event.put(CalendarContract.Events.DTSTART, beginTime);
        // The event ends 10 × 60 × 1000 = 600000 ms, ten minutes, after beginTime.
        event.put(CalendarContract.Events.DTEND, beginTime + 10 * 60 * 1000);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri newEvent = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (newEvent == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // The inserted event's id is the last segment of its returned URI; MINUTES 0 makes the
        // alert fire at the start time.
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        values.put(CalendarContract.Reminders.MINUTES, 0);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);
    }

    /**
     * 删除标题含应用名且含任一关键字的日程
     */
    public void deleteCalendarEvent(Context context, String appName, String[] keywords) {
        ContentResolver resolver = context.getContentResolver();
        // No selection is given, so events of every calendar on the device are checked, not only
        // this class's calendar.
        Cursor eventCursor = resolver.query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE}, null, null, null);
        if (eventCursor == null) {
            return;
        }
        try {
            while (eventCursor.moveToNext()) {
                String eventTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                // Empty titles are skipped; an empty appName turns the app-name filter off, so
                // only the keywords decide.
                if (TextUtils.isEmpty(eventTitle) || (!TextUtils.isEmpty(appName) && !eventTitle.contains(appName))) {
                    continue;
                }
                // Example: title "App meeting reminder" with appName "App" and keywords
                // {"meeting"} is deleted. The break stops a second delete of the same row when
                // several keywords match, and an empty keywords array deletes nothing.
                for (String keyword : keywords) {
                    if (eventTitle.contains(keyword)) {
                        long id = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events._ID));
                        resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id), null, null);
                        break;
                    }
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if a delete throws.
            eventCursor.close();
        }
    }

    /**
     * 取得日历账户id，没有时新建本地账户
     */
    private long checkAndAddCalendarAccount(Context context) {
        long id = checkCalendarAccount(context);
        if (id >= 0) {
            return id;
        }
        return addCalendarAccount(context);
    }

    private long checkCalendarAccount(Context context) {
        Cursor userCursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (userCursor == null) {
            return -1;
        }
        try {
            // The first row is taken whatever its account, so any existing calendar is reused and
            // addCalendarAccount only runs when the device has none.
            if (userCursor.moveToFirst()) {
                return userCursor.getLong(0);
            }
            return -1;
        } finally {
            userCursor.close();
        }
    }

    private long addCalendarAccount(Context context) {
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        // The provider lets only a sync adapter insert calendars, so the URI marks the caller as
        // one and names the account and its local type.
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = context.getContentResolver().insert(calendarUri, value);
        // -1 when the insert fails, which makes addCalendarEvent return.
        return result == null ? -1 : ContentUris.parseId(result);
    }
}
