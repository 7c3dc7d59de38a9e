/*
 * Exercises two attendance forms of the approval module: 补卡 and 加班. Each test picks a time in the
 * form's date-time dialog and waits for the field the app derives from that time. It then fills
 * the reason, submits, and finds the application under the admin's own applications with the
 * derived value on its details. Form fields are reached by fixed view ids. The time dialog is
 * found among Robolectric's shown dialogs, and each screen a tap opens is launched through next.
 */
package com.mobile.cloudcubic.home.coordination.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/**
 * 补卡 (审批管理 1040300): the picked sign-card time brings the company's attendance group and the card it makes up
 * (getworktime), and the application is then among the admin's own approvals.
 */
@RunWith(RobolectricTestRunner.class)
public class SignCardApplyTest {
    /** 补卡时间's row, 考勤组's and 补卡时段's fields and 补卡理由's input, as the form's field ids give them */
    private static final int TIME_ROW = 30004419, GROUP = 30004420, PERIOD = 30004422, REASON = 30004424;

    /**
     * A fresh server is started before each test and stopped after it.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fails with a clear message when a tap started no screen, instead of a null intent reaching
     * launch.
     */
    private static Activity next() throws Exception {
        Intent started = AppHost.startedActivity(5000);
        assertTrue("no screen started", started != null);
        return AppHost.launch(started);
    }

    @Test
    public void aSignCardTimeBringsItsAttendanceCardAndTheApplicationIsListed() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1040300", "审批管理").get();
        home.findViewById(R.id.iv_add).performClick();
        Activity forms = next();
        // The form list loads asynchronously, so the tap on 补卡 is retried until it succeeds.
        assertTrue(AppHost.screenText(forms), AppHost.runUntil(() -> AppHost.tap(forms, "补卡"), 8000));
        Activity form = next();
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> AppHost.screenText(form).contains("补卡时间"), 8000));

        // the time picker: the person turns it to 08:58 and confirms
        form.findViewById(TIME_ROW).performClick();
        Dialog picker = null;
        // All dialogs shown so far are scanned, and the last one that is still showing and is a
        // DateTimeDialog is kept. An earlier dialog that lingers therefore does not hide the new
        // one.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            picker = shown instanceof DateTimeDialog && shown.isShowing() ? shown : picker;
        }
        assertTrue("no time picker", picker != null);
        TimePicker clock = picker.findViewById(R.id.timePicker);
        clock.setCurrentHour(8);
        clock.setCurrentMinute(58);
        // determine_tx confirms the dialog and writes the time into the form.
        picker.findViewById(R.id.determine_tx).performClick();
        TextView period = form.findViewById(PERIOD);
        // The period is filled only after the app looks up the card for the picked time, so it is
        // polled. Picking 08:58 must yield the start-of-work card at 09:00.
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> "上班 09:00".equals(period.getText().toString()), 8000));
        // The attendance group arrives with that same lookup and is checked once the period is
        // there.
        assertEquals("公司总部", ((TextView) form.findViewById(GROUP)).getText().toString());

        ((EditText) form.findViewById(REASON)).setText("外出见客户忘记打卡");
        // Submits the form with the reason above.
        form.findViewById(R.id.contractsave_btn).performClick();
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> AppHost.screenText(form).contains("提交成功"), 10000));

        // the admin's own applications list it, waiting for 李设计
        Activity again = AppHost.openModule(main, "1040300", "审批管理").get();
        // cb_mine switches the list to the admin's own applications.
        again.findViewById(R.id.cb_mine).performClick();
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> AppHost.screenText(again).contains("补卡"), 10000));
        // its details show the period picked on the form
        assertTrue(AppHost.tap(again, "王总_补卡"));
        Activity details = next();
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> AppHost.screenText(details).contains("上班 09:00")
                && AppHost.screenText(details).contains("公司总部"), 10000));
    }

    /**
     * 加班: picked on a weekday, the overtime's compensation is the one the company's weekday overtime takes (加班费);
     * applied for, its details name that compensation.
     */
    @Test
    public void aWeekdaysOvertimeTakesItsTypesCompensation() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1040300", "审批管理").get();
        home.findViewById(R.id.iv_add).performClick();
        Activity forms = next();
        assertTrue(AppHost.screenText(forms), AppHost.runUntil(() -> AppHost.tap(forms, "加班"), 8000));
        Activity form = next();
        // 开始时间 showing means the overtime form has loaded its fields.
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> AppHost.screenText(form).contains("开始时间"), 8000));
        // 开始时间 and 结束时间's rows (fields 2213, 2214): Wednesday 2026-12-09, 18:30 to 20:30
        pick(form, 30004427, 18);
        pick(form, 30004429, 20);
        // The compensation field is filled by the app from the picked day and is polled below.
        TextView compensation = form.findViewById(30004430);
        // On a weekday the compensation expected is 加班费.
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> "加班费".equals(compensation.getText().toString()), 8000));
        // 加班事由's input (field 2216)
        ((EditText) form.findViewById(30004432)).setText("赶工出图");
        form.findViewById(R.id.contractsave_btn).performClick();
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> AppHost.screenText(form).contains("提交成功"), 10000));

        // The module is opened again so the list includes the new application.
        Activity again = AppHost.openModule(main, "1040300", "审批管理").get();
        again.findViewById(R.id.cb_mine).performClick();
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> AppHost.tap(again, "王总_加班"), 10000));
        Activity details = next();
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> AppHost.screenText(details).contains("赶工出图")
                && AppHost.screenText(details).contains("加班费"), 10000));
    }

    /**
     * Opens the time dialog of the given row, sets the day and the hour, and confirms. The minute
     * is always 30, so picks of 18 and 20 give a two-hour span.
     */
    private static void pick(Activity form, int row, int hour) {
        form.findViewById(row).performClick();
        Dialog picker = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            picker = shown instanceof DateTimeDialog && shown.isShowing() ? shown : picker;
        }
        assertTrue("no time picker", picker != null);
        ((android.widget.DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2026, 11, 9);
        TimePicker clock = picker.findViewById(R.id.timePicker);
        clock.setCurrentHour(hour);
        clock.setCurrentMinute(30);
        picker.findViewById(R.id.determine_tx).performClick();
    }
}
