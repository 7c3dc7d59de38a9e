package com.mobile.cloudcubic.home.coordination.attendance.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.activity.CalendarCheckOnWorkActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.activity.EditClockInResultActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.activity.StatisticeDetailActivity;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import server.AppServer;

/**
 * The team's statistics (1040100, 统计 tab): the day's count lists a colleague's late clock-in (counting him for 勤奋,
 * not 早到, as the boards do), its detail lists
 * the colleague, whose calendar shows the day's card; the admin changes the result to 正常, and the detail then
 * shows the card as 正常. The day's 早到 rank lists a colleague who clocked in on time, and the admin's like is counted.
 * 月统计's 未打卡 counts the people its list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceStatisticsTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        server = AppHost.startServer();
    }

    /** A colleague's clock-in (signType 1) or clock-out (2) today at the given time, as his own clock through the app keeps it. */
    private void clocked(int userId, int signType, String time, int state) {
        clocked(userId, new SimpleDateFormat("yyyy-MM-dd").format(new Date()), signType, time, state);
    }

    /** The same on a given day. */
    private void clocked(int userId, String today, int signType, String time, int state) {
        JSONObject row = new JSONObject(true);
        row.put("companyId", 1);
        row.put("userId", userId);
        row.put("day", today);
        row.put("signType", signType);
        row.put("signTime", today + " " + time + ":00");
        row.put("state", state);
        row.put("address", "上海市黄浦区人民大道200号");
        row.put("isInnerSign", 0);
        row.put("memo", "");
        row.put("imageurl", "");
        server.store().add("clockins", row);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** Signs in as the admin and opens 考勤统计's 统计 tab on 日统计. */
    private static Activity dayStatistics() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity punch = AppHost.openModule(main, "1040100", "考勤统计").get();
        punch.findViewById(R.id.tab_rb_b).performClick();
        assertTrue(AppHost.screenText(punch), AppHost.runUntil(() -> shows(punch, "日统计"), 10000));
        assertTrue(AppHost.tap(punch, "日统计"));
        return punch;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAdminChangesALateClockInOfTheDaysStatisticsToNormal() throws Exception {
        clocked(3, 1, "09:31", 1);
        clocked(3, 2, "18:00", 0);
        Activity punch = dayStatistics();
        assertTrue(AppHost.screenText(punch), AppHost.runUntil(() -> shows(punch, "1人"), 10000));
        // as the boards: no one came on time (早到), 张工长 stayed from 09:31 to 18:00 (勤奋)
        assertEquals("0", ((android.widget.TextView) punch.findViewById(R.id.tv_arrival_early)).getText().toString());
        assertEquals("1", ((android.widget.TextView) punch.findViewById(R.id.tv_hard_wroking)).getText().toString());
        while (AppHost.nextStartedActivity() != null) {
            // drops what the tabs started
        }

        // the day's 迟到 row opens the clock-in detail, which lists 张工长's late card
        assertTrue(AppHost.tap(punch, "迟到"));
        Intent started = AppHost.startedActivity(4000);
        assertEquals(StatisticeDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity detail = AppHost.launch(started);
        assertTrue(AppHost.screenText(detail), AppHost.runUntil(() -> shows(detail, "张工长") && shows(detail, "上班 09:31 迟到"), 10000));

        // a finger on his name (the row holds its strip of cards) opens his calendar, which shows the day's card, which the admin may change
        AppHost.touch(AppHost.find(detail.getWindow().getDecorView(), "张工长", true));
        started = AppHost.startedActivity(4000);
        assertEquals(CalendarCheckOnWorkActivity.class.getName(), started.getComponent().getClassName());
        Activity calendar = AppHost.launch(started);
        View month = calendar.findViewById(R.id.cal);
        // once the month's marks have come (its loading box closed) and the calendar stands
        assertTrue(AppHost.runUntil(() -> month.getHeight() > 0 && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog
                && ((ContextWrapper) d.getContext()).getBaseContext() == calendar && d.isShowing()), 10000));
        // a tap on the calendar (below its rows it keeps the day it opened on, today), which the device then draws
        long now = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, month.getHeight() - 2, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, month.getHeight() - 2, 0));
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(AppHost.screenText(calendar), AppHost.runUntil(() -> shows(calendar, "修改考勤结果"), 10000));
        assertTrue(calendar.getTitle() + "", AppHost.runUntil(() -> shows(calendar, "张工长的考勤月历"), 10000));
        assertTrue(AppHost.tap(calendar, "修改考勤结果"));
        started = AppHost.startedActivity(4000);
        assertNotNull(started);
        assertEquals(EditClockInResultActivity.class.getName(), started.getComponent().getClassName());
        Activity edit = AppHost.launch(started);
        ((android.widget.EditText) edit.findViewById(R.id.remark_edit)).setText("已核实外出办事");
        edit.findViewById(R.id.tv_complete).performClick();
        assertTrue(AppHost.runUntil(edit::isFinishing, 10000));

        // the clock-in detail now counts no one late, and its 全部 tab shows the card as 正常
        Activity again = AppHost.launch(new Intent(detail.getIntent()));
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> shows(again, "迟到(0)") && shows(again, "全部(1)"), 10000));
        assertTrue(AppHost.tap(again, "全部(1)"));
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> shows(again, "上班 09:31 正常"), 10000));
    }

    /** 打卡明细's 未打卡: a finger on a person's name (each row holds its strip of cards) opens the person's calendar. */
    @Test
    public void aTouchOnAPersonWhoHasNotClockedInOpensTheCalendar() throws Exception {
        clocked(3, 1, "09:31", 1);
        Activity punch = dayStatistics();
        assertTrue(AppHost.screenText(punch), AppHost.runUntil(() -> shows(punch, "1人"), 10000));
        while (AppHost.nextStartedActivity() != null) {
            // drops what the tabs started
        }
        assertTrue(AppHost.tap(punch, "迟到"));
        Activity detail = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(detail), AppHost.runUntil(() -> shows(detail, "上班 09:31 迟到"), 10000));

        AppHost.touch(detail.findViewById(R.id.rb_clock_in_n));
        // the pager slides to 未打卡 frame by frame, as the device draws the screen, and lists 王总 first
        View screen = detail.getWindow().getDecorView();
        View pages = detail.findViewById(R.id.vp_click_in);
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        assertTrue(AppHost.runUntil(() -> {
            screen.draw(frame);
            return pages.getScrollX() == pages.getWidth() && AppHost.find(screen, "王总", true) != null;
        }, 10000));
        AppHost.touch(AppHost.find(screen, "王总", true));
        Intent started = AppHost.startedActivity(4000);
        assertNotNull(started);
        assertEquals(CalendarCheckOnWorkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("userId", 0));
    }

    /** 月统计's 未打卡 counts the people its list shows: each with a past workday of the month without a card (李设计 clocked in on every one). */
    @Test
    public void theMonthsUnclockedCountIsThePeopleItsListShows() throws Exception {
        SimpleDateFormat days = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        for (day.set(Calendar.DAY_OF_MONTH, 1); day.get(Calendar.DAY_OF_MONTH) < Calendar.getInstance().get(Calendar.DAY_OF_MONTH); day.add(Calendar.DATE, 1)) {
            clocked(2, days.format(day.getTime()), 1, "08:50", 0);
        }
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity punch = AppHost.openModule(main, "1040100", "考勤统计").get();
        punch.findViewById(R.id.tab_rb_b).performClick();
        assertTrue(AppHost.screenText(punch), AppHost.runUntil(() -> shows(punch, "月统计"), 10000));
        assertTrue(AppHost.tap(punch, "月统计"));
        ViewPager pages = punch.findViewById(R.id.approval_tab_viewpage);
        View[] unclocked = {null};
        assertTrue(AppHost.runUntil(() -> (unclocked[0] = AppHost.find(pages, "未打卡", true)) != null, 10000));
        String count = ((TextView) ((View) unclocked[0].getParent()).findViewById(R.id.tv_clock_in_count)).getText().toString();
        while (AppHost.nextStartedActivity() != null) {
            // drops what the tabs started
        }

        // a finger on 未打卡 opens its list: as many people as the count, 李设计 not among them
        AppHost.touchOnPage(pages, unclocked[0]);
        Activity list = AppHost.launch(AppHost.startedActivity(4000));
        ListView people = list.findViewById(R.id.lv_people_info);
        assertTrue(count + "\n" + AppHost.screenText(list), AppHost.runUntil(() -> (people.getCount() + "人").equals(count)
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog
                && ((ContextWrapper) d.getContext()).getBaseContext() == list && d.isShowing()), 10000));
        assertFalse(AppHost.screenText(list).contains("李设计"));
    }

    @Test
    public void theDaysEarlyRankListsAnOnTimeColleagueWhomTheAdminLikes() throws Exception {
        clocked(2, 1, "08:50", 0);
        Activity punch = dayStatistics();
        assertTrue(AppHost.screenText(punch), AppHost.runUntil(() -> shows(punch, "1/7"), 10000));
        assertEquals("1", ((android.widget.TextView) punch.findViewById(R.id.tv_arrival_early)).getText().toString());
        while (AppHost.nextStartedActivity() != null) {
            // drops what the tabs started
        }

        // 早到 opens the day's rank, where 李设计 is first at 08:50 with no like yet
        punch.findViewById(R.id.arrive_early_linear).performClick();
        Activity rank = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(rank), AppHost.runUntil(() -> shows(rank, "李设计") && shows(rank, "08:50"), 10000));
        assertEquals("0", ((android.widget.TextView) rank.findViewById(R.id.print_count_tx)).getText().toString());
        rank.findViewById(R.id.line_print).performClick();
        assertTrue(AppHost.runUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // the reloaded rank counts the like
        Activity again = AppHost.launch(new Intent(rank.getIntent()));
        assertTrue(AppHost.runUntil(() -> shows(again, "李设计")
                && "1".equals(((android.widget.TextView) again.findViewById(R.id.print_count_tx)).getText().toString()), 10000));
    }
}
