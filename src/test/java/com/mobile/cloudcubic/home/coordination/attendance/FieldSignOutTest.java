/*
 * Robolectric tests of the field attendance module (1040200), each run against a fresh in-process
 * AppServer and a location taken from system properties. Each test signs in as the admin
 * (13800000001) and opens the module. It then either clocks in through the sign screen or writes
 * rows straight into the server's "signs" table, and checks what the screens show against those
 * rows. The module is destroyed and reopened whenever a test needs lists loaded again from the
 * server. The open controller is kept in a field so that tearDown can destroy whichever instance
 * is open last.
 */
package com.mobile.cloudcubic.home.coordination.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import server.AppServer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A field clock-in (外勤考勤统计 1040200) is signed out from its row: the sign-out keeps its remark, and the day's list labels
 * the row signed out. The statistics' sign map lists who clocked in and counts a person's clock-ins; a person taken off its
 * list leaves the others to choose.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldSignOutTest {
    /**
     * Started in setUp after the location properties are set and stopped in tearDown; tests read
     * and seed its store directly.
     */
    private AppServer server;
    /**
     * Replaced each time the module is reopened, after the previous controller is destroyed, so
     * only the last one is left for tearDown; it stays null if a test fails before opening the
     * module.
     */
    private ActivityController<? extends Activity> field;

    @Before
    public void setUp() throws Exception {
        // Granted on the shared application before the server starts or any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // The screens are later waited on for "在徐家汇附近", which holds the poi value set below.
        System.setProperty("cloudcubic.location.addr", "上海市徐汇区漕溪北路88号");
        System.setProperty("cloudcubic.location.poi", "徐家汇");
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        if (field != null) {
            // The null check covers a test that failed before it opened the module.
            field.pause().stop().destroy();
        }
        server.stop();
        // System properties are global to the JVM, so they are cleared here to keep them out of
        // later tests.
        System.clearProperty("cloudcubic.location.addr");
        System.clearProperty("cloudcubic.location.poi");
    }

    private static boolean shows(Activity screen, String text) {
        // A substring match on all of the screen's text, so a short label such as "签到1次" also
        // matches inside a longer line.
        return AppHost.screenText(screen).contains(text);
    }

    @Test
    public void aFieldClockInSignedOutIsLabelledSignedOut() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        field = AppHost.openModule(main, "1040200", "外勤考勤统计");
        Activity screen = field.get();
        // The clock-in starts only after the location text has appeared, so the sign screen opens
        // with a resolved address.
        assertTrue(AppHost.screenText(screen), AppHost.runUntil(() -> shows(screen, "在徐家汇附近"), 10000));
        screen.findViewById(R.id.the_outer_ring_rela).performClick();
        Activity sign = AppHost.launch(AppHost.startedActivity(5000));
        // Submitted without a customer picked.
        sign.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.screenText(sign), AppHost.runUntil(() -> shows(sign, "打卡成功"), 10000));

        // Reopened so that the day's list reloads from the server and includes the new sign.
        field.pause().stop().destroy();
        field = AppHost.openModule(main, "1040200", "外勤考勤统计");
        Activity again = field.get();
        assertTrue(AppHost.runUntil(() -> shows(again, "今日外勤1次"), 10000));
        // the row's visit button opens the sign-out, where the visit's outcome is noted
        again.findViewById(R.id.sign_go_field_tx).performClick();
        Activity out = AppHost.launch(AppHost.startedActivity(5000));
        // The remark is typed only after the sign-out screen's loading box has closed.
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(out), 10000));
        ((EditText) out.findViewById(R.id.signout_remark_ed)).setText("客户确认了水电方案");
        out.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.screenText(out), AppHost.runUntil(() -> shows(out, "打卡成功"), 10000));
        // get(0) takes the admin's (userId 1) sign made earlier in this test, now signed out.
        JSONObject signed = server.store().where("signs", "userId", 1).get(0);
        assertEquals("客户确认了水电方案", signed.getString("signoutRemark"));

        field.pause().stop().destroy();
        field = AppHost.openModule(main, "1040200", "外勤考勤统计");
        Activity third = field.get();
        // substring(11, 16) takes characters 11 to 15, which is the HH:mm part when leavetime is
        // laid out as yyyy-MM-dd HH:mm:ss.
        assertTrue(AppHost.screenText(third), AppHost.runUntil(() -> shows(third, "已签退 " + signed.getString("leavetime").substring(11, 16)), 10000));
    }

    /** A colleague's field clock-in today at the given time, as his own clock through the app keeps it. */
    private void fieldClockIn(int userId, String time) {
        // fastjson's JSONObject(true) keeps the keys in insertion order.
        JSONObject row = new JSONObject(true);
        row.put("companyId", 1);
        row.put("userId", userId);
        // Today's date joined with the given time, so the row counts as today's clock-in.
        row.put("signindate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + time);
        row.put("signinAddress", "上海市徐汇区漕溪北路88号");
        row.put("isInnerSign", 1);
        row.put("projectId", 0);
        row.put("signinlatitude", "31.1880");
        row.put("singinlongitude", "121.4370");
        // Written straight to the store without the app, so the admin's screens see it once they
        // load.
        server.store().add("signs", row);
    }

    @Test
    public void aPersonRemovedFromTheSignMapLeavesTheOthersToChoose() throws Exception {
        // Users 2 and 3 are the colleagues that the map shows as 李设计 and 张工长.
        fieldClockIn(2, "09:05:00");
        fieldClockIn(3, "10:20:00");
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        field = AppHost.openModule(main, "1040200", "外勤考勤统计");
        Activity screen = field.get();
        // The second tab is the statistics tab; it is ready once "范围：全公司" shows.
        screen.findViewById(R.id.tab_rb_b).performClick();
        assertTrue(AppHost.screenText(screen), AppHost.runUntil(() -> shows(screen, "范围：全公司"), 10000));
        // Drains the activities the tabs started, so that startedActivity below returns the map's
        // intent.
        while (AppHost.nextStartedActivity() != null) {
            // drops what the tabs started
        }
        screen.findViewById(R.id.sign_history_linear).performClick();
        Activity map = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(map), AppHost.runUntil(() -> shows(map, "张工长"), 10000));
        // the strip is swiped to its last row, which is chosen, then a long press takes it off the list
        RecyclerView people = map.findViewById(R.id.recyv_respon);
        // Drags left by half the strip's width to bring its last row, 李设计, into view.
        AppHost.drag(people, -people.getWidth() / 2);
        assertTrue(AppHost.screenText(map), AppHost.runUntil(() -> shows(map, "李设计"), 5000));
        assertTrue(AppHost.tap(map, "李设计"));
        TextView history = map.findViewById(R.id.history_tx);
        // The choice has taken effect once history_tx starts with the chosen name.
        assertTrue(AppHost.screenText(map), AppHost.runUntil(() -> history.getText().toString().startsWith("李设计"), 10000));
        View row = AppHost.find(map.getWindow().getDecorView(), "李设计", false);
        // The text view found is climbed up to the strip's direct child, the row that handles the
        // long press.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        // Waits until no view on the screen shows 李设计.
        assertTrue(AppHost.runUntil(() -> AppHost.find(map.getWindow().getDecorView(), "李设计", false) == null, 5000));
        // the person left on the list is chosen and his clock-ins counted
        assertTrue(AppHost.tap(map, "张工长"));
        // 张工长 (user 3) has the single clock-in seeded at 10:20, so the line ends "签到1次".
        assertTrue(AppHost.screenText(map), AppHost.runUntil(() -> history.getText().toString().startsWith("张工长")
                && history.getText().toString().endsWith("签到1次"), 10000));
    }

    @Test
    public void theSignMapListsWhoClockedInAndTheirClockIns() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        field = AppHost.openModule(main, "1040200", "外勤考勤统计");
        Activity screen = field.get();
        assertTrue(AppHost.screenText(screen), AppHost.runUntil(() -> shows(screen, "在徐家汇附近"), 10000));
        screen.findViewById(R.id.the_outer_ring_rela).performClick();
        Activity sign = AppHost.launch(AppHost.startedActivity(5000));
        sign.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.screenText(sign), AppHost.runUntil(() -> shows(sign, "打卡成功"), 10000));

        // the statistics' 签到地图 lists the admin, whose clock-ins it then counts
        screen.findViewById(R.id.tab_rb_b).performClick();
        assertTrue(AppHost.screenText(screen), AppHost.runUntil(() -> shows(screen, "范围：全公司"), 10000));
        while (AppHost.nextStartedActivity() != null) {
            // drops what the tabs started
        }
        screen.findViewById(R.id.sign_history_linear).performClick();
        Activity map = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(map), AppHost.runUntil(() -> shows(map, "王总"), 10000));
        // 王总 is the signed-in admin, whose one clock-in through the app was made above.
        assertTrue(AppHost.tap(map, "王总"));
        assertTrue(AppHost.screenText(map), AppHost.runUntil(() -> shows(map, "签到1次"), 10000));
    }
}
