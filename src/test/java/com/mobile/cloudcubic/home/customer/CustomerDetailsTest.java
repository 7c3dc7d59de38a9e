/*
 * Exercises customer details screens reached from several modules, each test starting its own
 * server in signIn and stopping it in tearDown. Every test opens a module from the signed-in main
 * screen and waits for loading to end or for a row to appear. It then taps that row, launches the
 * intent the tap started and checks the screen text through shows. Screens do not start on their
 * own: each is built from the last started intent with AppHost.launch, and a picker's result is
 * handed back to its caller with receiveResult.
 */
package com.mobile.cloudcubic.home.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mobile.cloudcubic.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** Customer details: a commission of 业务提成 opens with its customer, price and commission. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailsTest {
    private AppServer server;
    /**
     * Main screen after signing in; every test opens its module from here.
     */
    private Activity main;

    @Before
    public void signIn() throws Exception {
        server = AppHost.startServer();
        main = AppHost.signIn("13800000001", "admin123").get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A plain substring test over all text on the screen, so the text may sit in any view and may
     * be part of a longer string.
     */
    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    @Test
    public void commissionOpensWithItsCustomer() throws Exception {
        Activity list = AppHost.openModule(main, "业务提成", "业务提成").get();
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(list), 10000));
        // The tap's result is not asserted; the wait that follows only passes once the list is no
        // longer loading.
        AppHost.tap(list, "全部项目");
        // the list reloads for the tab before a row is tapped
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(list), 10000));
        assertTrue(AppHost.runUntil(() -> shows(list, "上海市徐汇区龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(list, "上海市徐汇区龙华中路56号801"));
        Intent started = AppHost.startedActivity(5000);
        // Compares class names of the started intent's component, so the row must open this exact
        // activity before it is launched.
        assertEquals(CustomerDetailsActivity.class.getName(), started.getComponent().getClassName());
        Activity details = AppHost.launch(started);
        // The amounts are matched as two-decimal strings, so the screen must format them that way;
        // all five texts must be present in the same poll.
        assertTrue(AppHost.runUntil(() -> shows(details, "赵先生") && shows(details, "13900000013")
                && shows(details, "80000.00") && shows(details, "2400.00") && shows(details, "有效客户"), 10000));
    }

    @Test
    public void customerDetailsShowTheProjectState() throws Exception {
        Activity list = AppHost.openModule(main, "应做方案", "应做方案").get();
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(list), 10000));
        AppHost.tap(list, "全部项目");
        // the list reloads for the tab before a row is tapped
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(list), 10000));
        // The tap is the condition of runUntil, so it is retried until the row is on screen and
        // the tap succeeds.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "陈先生·锦绣路100弄3号602"), 10000));
        Intent started = AppHost.startedActivity(5000);
        assertEquals(CustomerGenearActivity.class.getName(), started.getComponent().getClassName());
        Activity details = AppHost.launch(started);

        assertTrue(AppHost.runUntil(() -> shows(details, "陈先生") && shows(details, "潜在客户"), 10000));

        // 项目状态 opens the stages of the customer's project: measured, designed and contracted, no site follow-up yet
        assertTrue(details.findViewById(com.mobile.cloudcubic.R.id.custprojectzt_text).performClick());
        Activity state = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(state, "已完成") && shows(state, "未开始"), 10000));
        // Checked on the two views themselves, since shows alone could find either word in any
        // stage.
        assertEquals("未开始", ((android.widget.TextView) state.findViewById(com.mobile.cloudcubic.R.id.jindu_tx)).getText().toString());
        assertEquals("已完成", ((android.widget.TextView) state.findViewById(com.mobile.cloudcubic.R.id.hetong_tx)).getText().toString());
    }

    @Test
    public void referredCustomerShowsItsOutreachClerk() throws Exception {
        Activity list = AppHost.openModule(main, "应做方案", "应做方案").get();
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(list), 10000));
        AppHost.tap(list, "全部项目");
        // the list reloads for the tab before a row is tapped
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(list), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "陈先生·锦绣路100弄3号602"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(details, "陈先生") && shows(details, "外联推荐"), 10000));

        // the source 外联推荐 opens the outreach clerk who referred the customer
        assertTrue(AppHost.tap(details, "外联推荐"));
        Activity clerk = AppHost.launch(AppHost.startedActivity(5000));
        // assertEquals on the class itself makes a subclass of OutreachClerkActivity fail as well.
        assertEquals(OutreachClerkActivity.class, clerk.getClass());
        assertTrue(AppHost.runUntil(() -> shows(clerk, "马经理") && shows(clerk, "13700001701") && shows(clerk, "城东物业"), 10000));

        // 推送次数 opens the clerk's history: the customers he referred, 陈先生 among the deals (his site is under way)
        assertTrue(AppHost.tap(clerk, "推送次数"));
        Activity history = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(history, "历史推荐") && shows(history, "陈先生")
                && shows(history, "锦绣路100弄3号602") && shows(history, "13900000011"), 10000));
    }

    @Test
    public void followUpShowsItsPickedState() throws Exception {
        Activity archives = AppHost.openModule(main, "1010100", "客户档案库").get();
        assertTrue(AppHost.runUntil(() -> shows(archives, "我的客户"), 10000));
        assertTrue(AppHost.tap(archives, "我的客户"));
        Activity mine = AppHost.launch(AppHost.startedActivity(5000));
        // Same route as reaching a customer from the archive: the 我的客户 list, then the customer's
        // row, with the tap retried until the list has loaded it.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(mine, "客户：陈先生"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(details, "陈先生"), 10000));

        // 写跟进: 跟单状态 picked in its list, words typed, no reminder, 提交
        assertTrue(AppHost.tap(details, "写跟进"));
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.tap(form, "跟单状态"));
        Intent picker = AppHost.startedActivity(5000);
        Activity states = AppHost.launch(picker);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(states, "方案确认中"), 10000));
        // Results between launched screens are not delivered on their own here, so the picker's
        // result code and intent go back to the form by hand, paired with the intent the form
        // started.
        shadowOf(form).receiveResult(picker, shadowOf(states).getResultCode(), shadowOf(states).getResultIntent());
        AppHost.input(form, "跟进内容").setText("客户在看第二版方案");
        android.widget.CheckBox noReminder = (android.widget.CheckBox) AppHost.find(form.getWindow().getDecorView(), "不再提醒跟进", true);
        // Touched rather than clicked; runUntil then waits up to 3000 ms for the box to report it
        // is checked.
        AppHost.touch(noReminder);
        assertTrue(AppHost.runUntil(noReminder::isChecked, 3000));
        assertTrue(AppHost.tap(form, "提交"));
        assertTrue(AppHost.runUntil(() -> shows(form, "提交成功"), 10000));
        // 确定 is tapped on the form once submitting succeeded, and this tap must succeed too.
        assertTrue(AppHost.tap(form, "确定"));

        // the customer's 客户跟进 reloads with the new follow-up, its state in its row
        assertTrue(AppHost.runUntil(() -> shows(details, "客户在看第二版方案"), 10000));
        // The screen text is the failure message, so a failed check prints what the details
        // showed.
        assertTrue(AppHost.screenText(details), shows(details, "方案确认中"));
    }
}
