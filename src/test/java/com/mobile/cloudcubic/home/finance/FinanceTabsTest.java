/*
 * Each test signs in, opens one finance module of the workbench by its code and title through
 * open, and walks from the list down to details with tapRow, reading every screen by its text. Tab
 * tests switch tabs by tapping a tab's title and expect rows to come and go. Two tests remove the
 * store record behind an open details screen, pull it to reload, and check that a row already
 * shown still opens its screen. One test marks a payment notice handled, then reopens the module
 * to see it leave the default tab.
 */
package com.mobile.cloudcubic.home.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The workbench's finance lists of AllModularListActivity, opened under the module titles that its branches
 * read (账户明细, 项目付款, 付款通知, 材料费用, 项目结算, 维修基金): each lists the store's records by tab with
 * their sums, and a row opens its details (a project's payments: its instalments and their receipts); a payment notice marked handled moves to the handled tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceTabsTest {
    /**
     * Left null until the first call to open starts it; tearDown stops it after each test.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A substring test over the whole screen's text: "40000.0" is also met by "40000.00", and
     * "5000" by "15000", so a short figure only proves that the text appears somewhere.
     */
    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /**
     * Starts the server only once, signs in afresh, opens the module by its code and title, and
     * waits for the given text; the screen returned is the module's list.
     */
    private Activity open(String code, String title, String seen) throws Exception {
        if (server == null) {
            server = AppHost.startServer();
        }
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, code, title).get();
        assertTrue(AppHost.runUntil(() -> shows(list, seen), 10000));
        return list;
    }

    /**
     * The tap must find its text, or the test fails here; the screen it started is then taken with
     * startedActivity and launched.
     */
    private static Activity tapRow(Activity list, String text) throws Exception {
        AppHost.nextStartedActivity();
        assertTrue(AppHost.tap(list, text));
        return AppHost.launch(AppHost.startedActivity(5000));
    }

    @Test
    public void accountDetailsListIncomeAndExpenseWithTheBalance() throws Exception {
        Activity list = open("1070500", "账户明细", "￥23600.00");
        assertTrue(AppHost.tap(list, "支出"));
        // The 支出 tab must show the expense row and drop the income row, so the tab filters the
        // list instead of adding to it.
        assertTrue(AppHost.runUntil(() -> shows(list, "付款单 FK20261020001") && !shows(list, "收款单 SK20261105001"), 10000));
        Activity details = tapRow(list, "付款单 FK20261020001");
        // The expense opens with its amount signed negative and with its account.
        assertTrue(AppHost.runUntil(() -> shows(details, "-6000.00") && shows(details, "基本户·工商银行"), 10000));
    }

    @Test
    public void projectPaymentsSumTheProjectsInstalments() throws Exception {
        Activity list = open("1090100", "项目付款", "上海市闵行区七莘路88号1201");
        // The three figures are awaited together because they arrive with the list's reply; see
        // shows for how short figures match.
        assertTrue(AppHost.runUntil(() -> shows(list, "20000") && shows(list, "5000") && shows(list, "15000"), 10000));
        Activity details = tapRow(list, "上海市闵行区七莘路88号1201");
        assertTrue(AppHost.runUntil(() -> shows(details, "首期款") && shows(details, "15000.00"), 10000));
        Activity instalment = tapRow(details, "首期款");
        assertTrue(AppHost.runUntil(() -> shows(instalment, "首期款付款") && shows(instalment, "5000.00") && shows(instalment, "王总"), 10000));
    }

    @Test
    public void aProjectsInstalmentStillOpensAfterAFailedRefresh() throws Exception {
        Activity list = open("1090100", "项目付款", "上海市闵行区七莘路88号1201");
        Activity details = tapRow(list, "上海市闵行区七莘路88号1201");
        assertTrue(AppHost.runUntil(() -> shows(details, "首期款") && !AppHost.loading(details), 10000));

        // the project is removed meanwhile: the pull's reload is refused and the rows shown still open
        server.store().remove("projects", details.getIntent().getBundleExtra("data").getInt("id"));
        PullToRefreshBase<?> pull = details.findViewById(R.id.pullScrollview);
        AppHost.pullDown(pull);
        // Both conditions are awaited, the pull having settled and no load running, so the tap
        // below meets the rows left from the first load.
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing() && !AppHost.loading(details), 10000));
        Activity instalment = tapRow(details, "首期款");
        // Compared by class name; the tap must still open the instalment's PaymentDetailsActivity.
        assertEquals(PaymentDetailsActivity.class.getName(), instalment.getClass().getName());
    }

    @Test
    public void aPaymentNoticeMarkedHandledMovesToTheHandledTab() throws Exception {
        Activity list = open("1090200", "付款通知", "中期款");
        assertTrue(AppHost.runUntil(() -> shows(list, "40000.0"), 10000));
        Activity details = tapRow(list, "中期款");
        assertTrue(AppHost.runUntil(() -> shows(details, "经手人:王总"), 10000));
        // Marks the notice handled; the success text is awaited before the module is reopened.
        details.findViewById(R.id.biaozhi_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(details, "标识成功！"), 10000));

        // A new sign-in gives a main screen from which to open the module again, because the first
        // main screen was local to open.
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity again = AppHost.openModule(main, "1090200", "付款通知").get();
        // the empty list shows 暂无数据 before its reply too: it is read once its loading box has closed
        assertTrue(AppHost.runUntil(() -> shows(again, "暂无数据") && !AppHost.latestDialog().isShowing(), 10000));
        // The handled notice is no longer in the default tab.
        assertFalse(shows(again, "中期款"));
        assertTrue(AppHost.tap(again, "已处理项目"));
        // After switching to 已处理项目, the tab's text must contain "/2".
        assertTrue(AppHost.runUntil(() -> shows(again, "/2"), 10000));
    }

    @Test
    public void materialCostsSumAProjectsMaterials() throws Exception {
        Activity list = open("1090300", "材料费用", "15200.0");
        assertTrue(AppHost.runUntil(() -> shows(list, "128.0"), 10000));
        Activity bill = tapRow(list, "上海市徐汇区龙华中路56号801");
        assertTrue(AppHost.runUntil(() -> shows(bill, "总金额:15200.00") && shows(bill, "瓷砖"), 10000));
    }

    @Test
    public void settlementsByConfirmationWithTheReceivedSum() throws Exception {
        // Opened once the 已确认 text shows; the 未确认项目 tab is switched to next.
        Activity list = open("1090400", "项目结算", "已确认");
        assertTrue(AppHost.runUntil(() -> shows(list, "上海市浦东新区锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(list, "未确认项目"));
        assertTrue(AppHost.runUntil(() -> shows(list, "上海市徐汇区龙华中路56号801") && shows(list, "30000"), 10000));
        Activity details = tapRow(list, "上海市徐汇区龙华中路56号801");
        assertTrue(AppHost.runUntil(() -> shows(details, "80000.00") && shows(details, "50000.00"), 10000));
    }

    @Test
    public void repairFundsInAndOutOfWarranty() throws Exception {
        Activity list = open("1090500", "维修基金", "上海市徐汇区龙华中路56号801");
        assertTrue(AppHost.tap(list, "过保项目"));
        assertTrue(AppHost.runUntil(() -> shows(list, "上海市浦东新区锦绣路100弄3号602") && shows(list, "300.00"), 10000));
        Activity details = tapRow(list, "上海市浦东新区锦绣路100弄3号602");
        assertTrue(AppHost.runUntil(() -> shows(details, "维修人:张工长") && shows(details, "1200.00") && shows(details, "保修期限:2023-05-31/2025-05-31"), 10000));
        // A repair row of the fund's details opens that repair.
        Activity repair = tapRow(details, "维修人:张工长");
        assertTrue(AppHost.runUntil(() -> shows(repair, "卫生间防水返修") && shows(repair, "1200.00"), 10000));
    }

    @Test
    public void aRepairStillOpensAfterAFailedRefresh() throws Exception {
        Activity list = open("1090500", "维修基金", "上海市徐汇区龙华中路56号801");
        assertTrue(AppHost.tap(list, "过保项目"));
        assertTrue(AppHost.runUntil(() -> shows(list, "上海市浦东新区锦绣路100弄3号602"), 10000));
        Activity details = tapRow(list, "上海市浦东新区锦绣路100弄3号602");
        assertTrue(AppHost.runUntil(() -> shows(details, "维修人:张工长") && !AppHost.loading(details), 10000));

        // the fund is removed meanwhile: the pull's reload is refused and the repair shown still opens
        server.store().remove("repairFunds", details.getIntent().getBundleExtra("data").getInt("id"));
        PullToRefreshBase<?> pull = details.findViewById(R.id.pullScrollview);
        AppHost.pullDown(pull);
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing() && !AppHost.loading(details), 10000));
        Activity repair = tapRow(details, "维修人:张工长");
        assertEquals(RepairActivity.class.getName(), repair.getClass().getName());
    }

    @Test
    public void aLabourBillOpensItsLinesAndALinesDetails() throws Exception {
        Activity list = open("1090900", "人工费", "赵先生·龙华中路56号801");
        // the project's sums of its two bills (9000.00 paid, 6500.00 not) and the project's people, each beside their word
        assertTrue(AppHost.screenText(list), shows(list, "应付：\n15500.00\n已付：\n9000.00\n") && shows(list, "业务:\n王总\n设计:\n李设计\n"));
        Activity project = tapRow(list, "赵先生·龙华中路56号801");
        assertTrue(AppHost.runUntil(() -> shows(project, "LW20261105001") && shows(project, "LW20261201001"), 10000));
        // The project page repeats the list's sums but adds a 客服 label with no value between 业务
        // and 设计, which the list lacks.
        assertTrue(AppHost.screenText(project), shows(project, "应付：\n15500.00\n已付：\n9000.00\n") && shows(project, "业务:\n王总\n客服:\n设计:\n李设计\n"));
        Activity bill = tapRow(project, "LW20261105001");
        assertTrue(AppHost.runUntil(() -> shows(bill, "9000.00") && shows(bill, "墙地砖铺贴"), 10000));
        // Each tapRow goes one level down, from list to project to bill to line.
        Activity line = tapRow(bill, "墙地砖铺贴");
        assertTrue(AppHost.runUntil(() -> shows(line, "800x800") && shows(line, "客厅与餐厅地砖"), 10000));
    }
}
