/*
 * Seeds the test server with one report reminder due an hour from now, installs an in-memory
 * calendar provider and grants the calendar permissions. It then signs in, closes the app and
 * reopens it through WaitForActivity to reach MainActivity. Reopening must schedule an alarm at
 * the reminder's timeSpan and write one calendar event. Firing that alarm and idling the main
 * looper lets AlarmReceiver post notification 1, whose tap opens the work reports. The second test
 * calls AlarmReceiver directly with module 3 and expects the tap to open WaitForActivity instead.
 */
package com.mobile.cloudcubic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.MainActivity;
import com.mobile.cloudcubic.WaitForActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkReportHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.AppServer;

/**
 * Opening the app signed in sets the alarm of the user's report reminder (MainActivity.setNotify, with its calendar entry); when it goes off,
 * AlarmReceiver shows the reminder, which opens the work reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theReminderSetWhenTheAppOpensGoesOffAsANotification() throws Exception {
        server = AppHost.startServer();
        // new JSONObject(true) makes fastjson keep insertion order, so the stored record has its
        // fields in the order they are put.
        JSONObject reminder = new JSONObject(true);
        reminder.put("id", 4301);
        reminder.put("companyId", 1);
        reminder.put("userId", 1);
        reminder.put("type", 1);
        // The first test expects module 2 to open the work reports on tap, and the second test
        // expects module 3 to open the app.
        reminder.put("module", 2);
        reminder.put("sendType", 0);
        reminder.put("rangeTime", 0);
        reminder.put("sendContent", "请在今天下班前提交工作日报");
        reminder.put("sendDateTime", "18:00");
        // The reminder is due one hour (3,600,000 ms) from now, so the alarm lies in the future.
        // The scheduled trigger time is later compared with this exact value.
        reminder.put("timeSpan", System.currentTimeMillis() + 3600000L);
        server.store().add("sendMessages", reminder);
        // Registers the Calendar class below under the calendar authority, so rows the app inserts
        // through CalendarContract land in its in-memory tables.
        Calendar calendar = Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);

        Application app = RuntimeEnvironment.getApplication();
        // the user has let the app use the calendar, which it asks for to set reminders
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Signs in, then takes the home activity through pause, stop and destroy, so the next
        // launch starts fresh for a user who is already signed in.
        AppHost.signIn("13800000001", "admin123").pause().stop().destroy();
        // the app opened again by the signed-in user
        Robolectric.buildActivity(WaitForActivity.class).setup();
        // The splash activity starts the next screen. The test waits up to 10 seconds for that
        // start and wraps it in a controller, so it can close that screen at the end.
        ActivityController<? extends Activity> main = AppHost.controller(AppHost.startedActivity(10000));
        assertEquals(MainActivity.class, main.get().getClass());
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Scheduling happens only after MainActivity is up, so the test polls for a scheduled
        // alarm for up to 10 seconds.
        assertTrue(AppHost.runUntil(() -> alarms.peekNextScheduledAlarm() != null, 10000));
        // Exactly one events row means the reminder was written to the calendar once, and that
        // row's title ends with the report-reminder tag.
        assertEquals(1, calendar.rows("events").size());
        assertTrue(calendar.rows("events").get(0).getAsString(CalendarContract.Events.TITLE).endsWith("[汇报提醒]"));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(reminder.getLongValue("timeSpan"), alarm.getTriggerAtMs());
        // fireAlarm sends the alarm's pending intent. Idling the main looper then lets
        // AlarmReceiver run, so the notification exists before it is read.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        // The reminder is read from notification id 1: its text must be the reminder's
        // sendContent, and its tap intent must point at the work reports.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("请在今天下班前提交工作日报", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(WorkReportHomeActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        main.pause().stop().destroy();
    }

    /** A reminder of a module above 2 opens the app when tapped. */
    @Test
    public void aReminderOfAnotherModuleOpensTheApp() throws Exception {
        server = AppHost.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Calls the receiver directly, skipping the alarm, with the action string and the module
        // and content extras. Only how module 3 picks the tap target is checked.
        new AlarmReceiver().onReceive(app, new Intent("ALAEM_NOTIFY").putExtra("module", 3).putExtra("content", "请提交月报"));
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(WaitForActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** A device's calendar provider, which the host lacks: keeps the rows inserted into each table. */
    public static class Calendar extends ContentProvider {
        /**
         * Rows are kept per table name, where the table is the first path segment of the content
         * URI, such as events for the calendar's events URI.
         */
        private final Map<String, List<ContentValues>> tables = new HashMap<>();

        List<ContentValues> rows(String table) {
            // Creates an empty list on first use, so reading a table nothing was inserted into
            // gives an empty list, not null. The returned list is the same one the provider writes
            // to.
            return tables.computeIfAbsent(table, t -> new ArrayList<>());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns are exactly the requested projection; selection, its arguments and the
            // sort order are ignored, so every row of the table is returned.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows(uri.getPathSegments().get(0))) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column the row does not hold comes back as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = rows(uri.getPathSegments().get(0));
            ContentValues row = new ContentValues(values);
            // Ids are 1-based positions in the table: the first row gets _id 1 and the second gets
            // 2. The returned URI ends with the same number, because rows.size() after the add
            // equals the new id.
            row.put("_id", rows.size() + 1L);
            rows.add(row);
            // clearQuery removes any query parameters from the insert URI before the new id is
            // appended.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Delete and update change nothing and report zero rows, so the rows checked above are
            // exactly what was inserted.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
