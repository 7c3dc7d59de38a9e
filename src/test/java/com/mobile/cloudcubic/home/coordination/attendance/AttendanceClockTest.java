package com.mobile.cloudcubic.home.coordination.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.AppServer;

/**
 * Clocking in and out (1040100): at the rule's place the admin clocks in and out, the day's list shows both
 * records and the statistics count the day; a clock-in after the rule's hour is late, a clock-out before its
 * hour is early, and away from the rule's place the screen cannot clock in (a tap there leaves the clock-out for the return).
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceClockTest {
    private AppServer server;
    private ActivityController<? extends Activity> punch;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        if (punch != null) {
            punch.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("cloudcubic.location.lat");
        System.clearProperty("cloudcubic.location.lng");
        System.clearProperty("cloudcubic.location.addr");
        System.clearProperty("cloudcubic.location.poi");
    }

    /** The location stand-in reports the rule's place (the seed's company headquarters). */
    private static void atTheRulesPlace() {
        System.setProperty("cloudcubic.location.lat", "31.2305");
        System.setProperty("cloudcubic.location.lng", "121.4738");
        System.setProperty("cloudcubic.location.addr", "上海市黄浦区人民大道200号");
        System.setProperty("cloudcubic.location.poi", "上海市人民政府");
    }

    private void setRuleHours(String workOn, String workOff) {
        Map<String, Object> hours = new HashMap<>();
        hours.put("workOn", workOn);
        hours.put("workOff", workOff);
        server.store().update("signrules", 2301, hours);
    }

    private Activity openPunch() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        punch = AppHost.openModule(main, "1040100", "考勤统计");
        return punch.get();
    }

    private List<JSONObject> adminsClockins() {
        return server.store().where("clockins", "userId", 1);
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** My month's statistics, one "name count" a row, as the rows of its expandable list are drawn. */
    private static String monthRows(Activity screen) {
        List<View> found = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), found);
        StringBuilder rows = new StringBuilder();
        for (View view : found) {
            ExpandableListView list = (ExpandableListView) view;
            if (list.getExpandableListAdapter() == null) {
                continue;
            }
            for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
                ViewGroup row = (ViewGroup) list.getExpandableListAdapter().getGroupView(i, false, null, list);
                List<String> texts = new ArrayList<>();
                texts(row, texts);
                rows.append(String.join(" ", texts)).append('\n');
            }
        }
        return rows.toString();
    }

    private static void collect(View view, List<View> found) {
        if (view instanceof ExpandableListView) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the clock ring's word once it says the given action; the reloaded day lists the new record. */
    private static void clock(Activity screen, String label, String record) throws Exception {
        assertTrue(AppHost.screenText(screen), AppHost.runUntil(() -> shows(screen, label), 10000));
        assertTrue(AppHost.tap(screen, label));
        assertTrue(AppHost.screenText(screen), AppHost.runUntil(() -> shows(screen, record), 10000));
    }

    @Test
    public void clockInAndOutAtTheRulesPlaceShowInTheDaysListAndTheStatistics() throws Exception {
        atTheRulesPlace();
        setRuleHours("23:59", "00:00");
        Activity screen = openPunch();
        clock(screen, "上班打卡", "上班打卡时间");
        clock(screen, "下班打卡", "下班打卡时间");
        assertTrue(AppHost.runUntil(() -> shows(screen, "上班打卡时间") && shows(screen, "正常"), 10000));
        assertEquals(2, adminsClockins().size());
        assertEquals("上海市黄浦区人民大道200号在上海市人民政府附近", adminsClockins().get(0).getString("address"));

        // the statistics tab: my month counts the day attended
        screen.findViewById(R.id.tab_rb_b).performClick();
        assertTrue(AppHost.screenText(screen), AppHost.runUntil(() -> shows(screen, "出勤天数") && shows(screen, "1天"), 10000));
    }

    @Test
    public void aClockInAfterTheRulesHourIsLateAndAClockOutBeforeItsHourIsEarly() throws Exception {
        atTheRulesPlace();
        setRuleHours("00:00", "23:59");
        Activity screen = openPunch();
        clock(screen, "上班打卡", "上班打卡时间");
        assertTrue(AppHost.runUntil(() -> shows(screen, "迟到"), 10000));
        clock(screen, "下班打卡", "下班打卡时间");
        assertTrue(AppHost.runUntil(() -> shows(screen, "早退"), 10000));
        assertEquals(1, adminsClockins().get(0).getIntValue("state"));
        assertEquals(2, adminsClockins().get(1).getIntValue("state"));

        // my month's statistics count the late and the early clock
        screen.findViewById(R.id.tab_rb_b).performClick();
        assertTrue(AppHost.runUntil(() -> monthRows(screen).contains("迟到 1次") && monthRows(screen).contains("早退 1次"), 10000));
    }

    @Test
    public void aTapAwayFromTheRulesPlaceLeavesTheClockOutForTheReturn() throws Exception {
        atTheRulesPlace();
        setRuleHours("23:59", "00:00");
        Activity screen = openPunch();
        clock(screen, "上班打卡", "上班打卡时间");
        // away from the place (the location stand-in's default fix, in Guangzhou) a tap on the ring cannot clock out
        System.clearProperty("cloudcubic.location.lat");
        System.clearProperty("cloudcubic.location.lng");
        assertTrue(AppHost.screenText(screen), AppHost.runUntil(() -> shows(screen, "无法打卡"), 10000));
        screen.findViewById(R.id.the_outer_ring_rela).performClick();
        // back at the place the ring clocks out
        atTheRulesPlace();
        clock(screen, "下班打卡", "下班打卡时间");
        assertEquals(2, adminsClockins().size());
    }

    @Test
    public void awayFromTheRulesPlaceTheScreenCannotClockIn() throws Exception {
        // the location stand-in's default fix, in Guangzhou, is far from the rule's place in Shanghai
        Activity screen = openPunch();
        assertTrue(AppHost.screenText(screen), AppHost.runUntil(() -> shows(screen, "无法打卡"), 10000));
        screen.findViewById(R.id.the_outer_ring_rela).performClick();
        AppHost.runUntil(() -> false, 1500);
        assertTrue(adminsClockins().isEmpty());
    }
}
