package com.mobile.cloudcubic.home.coordination.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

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

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AppServer;

/**
 * Field attendance (1040200): a field clock-in records the address that the location reports and the customer picked,
 * and is listed for the day with both; its visit is closed from the row (the sign-out shows how long it lasted), and a person's
 * statistics details list only that person's clock-ins, with the closed visit's stay and sign-out, and they and 我的 show how far
 * from the clock-in the visit was signed out; the admin's field rule is
 * shown and edited, and a clock-in that breaks it is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldClockInTest {
    private AppServer server;
    private ActivityController<? extends Activity> field;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        System.setProperty("cloudcubic.location.addr", "上海市徐汇区漕溪北路88号");
        System.setProperty("cloudcubic.location.poi", "徐家汇");
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        if (field != null) {
            field.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("cloudcubic.location.addr");
        System.clearProperty("cloudcubic.location.poi");
        System.clearProperty("cloudcubic.location.lat");
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    @Test
    public void aFieldClockInRecordsTheReportedAddressAndIsListed() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        field = AppHost.openModule(main, "1040200", "外勤考勤统计");
        Activity screen = field.get();
        assertTrue(AppHost.screenText(screen), AppHost.runUntil(() -> shows(screen, "在徐家汇附近"), 10000));
        assertTrue(AppHost.tap(screen, "外勤打卡"));
        Activity sign = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(sign), AppHost.runUntil(() -> shows(sign, "上海市徐汇区漕溪北路88号在徐家汇附近"), 10000));
        // the customer visited is picked in the app's own picker (吴女士, one of the admin's customers)
        sign.findViewById(R.id.projectname_tx).performClick();
        Intent started = AppHost.startedActivity(5000);
        Activity picker = AppHost.launch(started);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(picker, "客户：吴女士"), 10000));
        assertTrue(AppHost.runUntil(picker::isFinishing, 10000));
        shadowOf(sign).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        sign.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.screenText(sign), AppHost.runUntil(() -> shows(sign, "打卡成功"), 10000));

        List<JSONObject> signs = server.store().where("signs", "userId", 1);
        assertEquals(1, signs.size());
        assertEquals("上海市徐汇区漕溪北路88号在徐家汇附近", signs.get(0).getString("signinAddress"));
        assertEquals(1, signs.get(0).getIntValue("isInnerSign"));

        // the field screen, reopened 5.3 km north of the clock-in, lists the day's clock-in with its address and customer
        System.setProperty("cloudcubic.location.lat", "23.177");
        field.pause().stop().destroy();
        field = AppHost.openModule(main, "1040200", "外勤考勤统计");
        Activity again = field.get();
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> shows(again, "上海市徐汇区漕溪北路88号在徐家汇附近")
                && shows(again, "今日外勤1次") && shows(again, "吴女士"), 10000));

        // the row's 外勤拜访 opens 外勤签离, which shows how long the visit has lasted beside 停留时间; the visit is closed with its outcome
        Pattern stay = Pattern.compile("停留时间：\n(\\d+小时\\d+分钟)");
        assertTrue(AppHost.tap(again, "外勤拜访"));
        Activity out = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> !AppHost.latestDialog().isShowing(), 10000));
        assertTrue(AppHost.screenText(out), stay.matcher(AppHost.screenText(out)).find() && shows(out, "已偏离原地址5.3公里"));
        ((EditText) out.findViewById(R.id.signout_remark_ed)).setText("客户确认了水电方案");
        assertTrue(AppHost.tap(out, "提交"));
        assertTrue(AppHost.screenText(out), AppHost.runUntil(() -> shows(out, "打卡成功"), 10000));
        assertTrue(AppHost.tap(out, "确定"));

        // the statistics tab counts it for the company, each count beside its word
        again.findViewById(R.id.tab_rb_b).performClick();
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> shows(again, "范围：全公司")
                && shows(again, "外勤签到\n1\n拜访客户\n1\n"), 10000));

        // the admin's row opens his details: his clock-in alone (not 李设计's 客户量房 of the month), with how long the visit
        // lasted beside 停留时间, which opens its sign-out and turns its arrow
        while (AppHost.nextStartedActivity() != null) {
            // drops what the tabs started
        }
        assertTrue(AppHost.tap(again, "王总"));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> shows(details, "外勤签到\n1\n拜访客户\n1\n")
                && shows(details, "吴女士") && shows(details, "偏离原签到地址5.3公里") && stay.matcher(AppHost.screenText(details)).find(), 10000));
        assertFalse(AppHost.screenText(details), shows(details, "客户量房"));
        Matcher lasted = stay.matcher(AppHost.screenText(details));
        assertEquals(0f, details.findViewById(R.id.sign_deviationtime_view).getRotation(), 0f);
        assertTrue(lasted.find() && AppHost.tap(details, lasted.group(1)));
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> shows(details, "已签离，结束拜访")
                && shows(details, "客户确认了水电方案"), 5000));
        assertEquals(180f, details.findViewById(R.id.sign_deviationtime_view).getRotation(), 0f);
        // 我的 lists the admin's own visit, as far from where it began
        assertTrue(AppHost.tap(again, "我的"));
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> shows(again, "偏离原签到地址5.3公里"), 10000));
    }

    @Test
    public void theAdminsFieldRuleIsShownAndEditedAndAClockInWithoutACustomerIsThenRefused() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        field = AppHost.openModule(main, "1040200", "外勤考勤统计");
        Activity screen = field.get();
        assertTrue(AppHost.runUntil(() -> shows(screen, "设置") && shows(screen, "在徐家汇附近"), 10000));
        screen.findViewById(R.id.all_operation_btn).performClick();
        Activity setUp = AppHost.launch(AppHost.startedActivity(5000));
        Switch visit = setUp.findViewById(R.id.open_visit_sw);
        Switch picture = setUp.findViewById(R.id.open_picture_sw);
        assertTrue(AppHost.runUntil(picture::isChecked, 10000));
        assertFalse(visit.isChecked());
        visit.performClick();
        setUp.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(setUp::isFinishing, 10000));
        assertEquals(1, server.store().find("signrules", 2301).getIntValue("mustSelectClient"));

        // with a customer visit required, a field clock-in with no customer chosen does not reach the server
        screen.findViewById(R.id.the_outer_ring_rela).performClick();
        Activity sign = AppHost.launch(AppHost.startedActivity(5000));
        // the address comes with the screen; the rule that the submit checks comes with its answer (its loading box gone)
        assertTrue(AppHost.runUntil(() -> shows(sign, "上海市徐汇区漕溪北路88号在徐家汇附近") && !AppHost.loading(sign), 10000));
        sign.findViewById(R.id.submit_btn).performClick();
        AppHost.runUntil(() -> false, 1500);
        assertTrue(server.store().where("signs", "userId", 1).isEmpty());
    }
}
