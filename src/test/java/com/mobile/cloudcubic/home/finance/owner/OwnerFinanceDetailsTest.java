/*
 * Opens several workbench finance modules as the admin, against a server started for each test,
 * and follows a listed row through its detail screens, checking the values each one shows. open
 * starts the server, signs in and opens a module by code and title, so every test calls it first.
 * tapRow moves from screen to screen by tapping text and launching the activity that tap started.
 * see polls the screen text and dumps the screen before failing. One test changes store records
 * before picking a month, so the screens it reaches later show those changes.
 */
package com.mobile.cloudcubic.home.finance.owner;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.view.SearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The workbench's finance lists (会计流水, 主材销售, 项目保证金, 申请开票, 资金管理): a row opens its details, and these
 * show the store's record (a flow's source bill, a sale's delivery and its material, a deposit, an invoice request,
 * a repair and a refund); 项目保证金's search narrows its list.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnerFinanceDetailsTest {
    /**
     * Assigned only inside open, which every test calls before it touches the server or tearDown
     * runs.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * True only when all the given texts occur in the screen's collected text.
     */
    private static boolean shows(Activity screen, String... texts) {
        String all = AppHost.screenText(screen);
        for (String t : texts) {
            if (!all.contains(t)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Waits up to ten seconds for all the texts; a timeout prints the screen to standard output
     * and fails with the list of expected texts.
     */
    private static void see(Activity screen, String... texts) throws Exception {
        if (!AppHost.runUntil(() -> shows(screen, texts), 10000)) {
            AppHost.print(System.out, screen);
            throw new AssertionError("not shown: " + String.join(", ", texts));
        }
    }

    /**
     * Starts the server, signs in as the admin and waits on both futures, returning the module's
     * first screen ready for taps.
     */
    private Activity open(String code, String title) throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        return AppHost.openModule(main, code, title).get();
    }

    /**
     * Clears the started-activity slot before the tap, so the activity waited for is the one this
     * tap launches; the assert message names the text if the tap finds nothing.
     */
    private static Activity tapRow(Activity list, String text) throws Exception {
        AppHost.nextStartedActivity();
        assertTrue(text, AppHost.tap(list, text));
        return AppHost.launch(AppHost.startedActivity(5000));
    }

    @Test
    public void aFlowOfAPickedMonthOpensItsReceipt() throws Exception {
        Activity list = open("1091100", "会计流水");
        // The time bar opens a date picker; updateDate takes a zero-based month, so 9 selects the
        // tenth month, and the positive button applies it before the flow row is looked for.
        list.findViewById(R.id.time_linear).performClick();
        DatePickerDialog picker = (DatePickerDialog) AppHost.latestDialog();
        picker.updateDate(2026, 9, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        see(list, "收款单 SK20261010001");
        Activity details = tapRow(list, "收款单 SK20261010001");
        see(details, "SK20261010001", "基本户·工商银行", "赵先生", "30000.00");
    }

    @Test
    public void aSaleOpensItsDeliveryAndAMaterial() throws Exception {
        Activity list = open("1091500", "主材销售");
        see(list, "ZC20261121001");
        Activity sale = tapRow(list, "ZC20261121001");
        see(sale, "ZC20261121001-1");
        Activity delivery = tapRow(sale, "ZC20261121001-1");
        see(delivery, "意式岩板餐桌", "23600.00");
        Activity material = tapRow(delivery, "意式岩板餐桌");
        see(material, "欧派", "广东佛山", "11800.00");
    }

    @Test
    public void aProjectsDepositOpensItsDetails() throws Exception {
        Activity list = open("1091400", "项目保证金");
        see(list, "赵先生·龙华中路56号801");
        Activity project = tapRow(list, "赵先生·龙华中路56号801");
        see(project, "装修押金");
        Activity deposit = tapRow(project, "装修押金");
        see(deposit, "2026-10-09", "5000.00");
    }

    @Test
    public void theProjectsDepositListIsSearched() throws Exception {
        Activity list = open("1091400", "项目保证金");
        see(list, "赵先生·龙华中路56号801", "刘女士·七莘路88号1201");
        // The search is started by sending the search editor action after the text is set, as a
        // keyboard's search key would.
        EditText box = ((SearchView) list.findViewById(R.id.search_view)).getEditText();
        box.setText("刘女士");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both conditions must hold together: the matching project stays while the other one
        // disappears, which shows the list was narrowed and not just reloaded.
        assertTrue(AppHost.runUntil(() -> shows(list, "刘女士·七莘路88号1201") && !shows(list, "赵先生·龙华中路56号801"), 10000));
    }

    @Test
    public void anInvoiceRequestOpensItsDetails() throws Exception {
        Activity list = open("1091000", "申请开票");
        see(list, "赵先生·龙华中路56号801");
        Activity project = tapRow(list, "赵先生·龙华中路56号801");
        see(project, "KP20261015001");
        Activity invoice = tapRow(project, "KP20261015001");
        see(invoice, "王总", "30000.00", "已审核");
    }

    @Test
    public void aFundsRepairAndARefundOpenTheirDetails() throws Exception {
        Activity list = open("1091300", "资金管理");
        // The tab is tapped before the row is looked for; later the same list screen is switched
        // to the refund tab, so both tabs live in one activity.
        assertTrue(AppHost.tap(list, "保期外"));
        see(list, "陈先生·锦绣路100弄3号602");
        Activity fund = tapRow(list, "陈先生·锦绣路100弄3号602");
        see(fund, "卫生间防水返修");
        Activity repair = tapRow(fund, "卫生间防水返修");
        see(repair, "张工长", "1200.00");
        assertTrue(AppHost.tap(list, "退款记录"));
        see(list, "TK20261101001");
        Activity refund = tapRow(list, "TK20261101001");
        see(refund, "退款成功", "2026-11-02 09:30:00");
    }

    @Test
    public void aPaymentNoticesFeeDetailsShowItsInstalment() throws Exception {
        Activity list = open("1090200", "付款通知");
        see(list, "中期款");
        Activity notice = tapRow(list, "中期款");
        see(notice, "经手人:王总");
        // The fee panel is clicked by id rather than by text, so the started-activity slot is
        // cleared here by hand, as tapRow does.
        AppHost.nextStartedActivity();
        notice.findViewById(R.id.addzj_linear).performClick();
        Activity fees = AppHost.launch(AppHost.startedActivity(5000));
        see(fees, "中期款", "经手人:王总", "制单日期:2026-11-25 10:00:00");
    }

    @Test
    public void aPlansPaymentInTheFlowOpensThePlanItsChangesAndItsPayments() throws Exception {
        Activity list = open("1091100", "会计流水");
        // the purchase that the plan deducts, audited by 李设计
        server.store().find("purchaseOrders", 1).put("status", 2);
        server.store().find("purchaseOrders", 1).put("auditUser", "李设计");
        // The store is changed after the list opened but before the month is picked, so the order
        // screens reached later read the changed status and auditor.
        list.findViewById(R.id.time_linear).performClick();
        DatePickerDialog picker = (DatePickerDialog) AppHost.latestDialog();
        picker.updateDate(2026, 9, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        see(list, "付款计划 木工第1期");
        Activity plan = tapRow(list, "付款计划 木工第1期");
        see(plan, "木工分包合同", "已审核", "30%", "1200.00", "5400.00");
        // Each deduction screen is opened from the same plan screen, which stays the starting
        // point for every branch below.
        Activity changes = tapRow(plan, "变更");
        see(changes, "客厅增加两组插座", "1200.00");
        Activity labour = tapRow(plan, "扣劳务费");
        see(labour, "LW20261105001", "9000.00");
        Activity inspections = tapRow(plan, "巡检奖罚");
        see(inspections, "最近一次罚款 200.00");
        Activity orders = tapRow(plan, "扣材料款");
        see(orders, "SG20261101001");
        Activity order = tapRow(orders, "SG20261101001");
        see(order, "仿古砖", "张工长", "审核人", "李设计");
        // with the picture the purchase was saved with
        RecyclerView pictures = order.findViewById(R.id.listview_contractinfo_rl);
        // Polled until the adapter is set and holds exactly one item, because the pictures fill in
        // after the screen's text is already shown.
        assertTrue(AppHost.runUntil(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 1, 10000));
        Activity material = tapRow(order, "仿古砖");
        see(material, "6901001", "600x600", "4500.00");
        // The paid tab leads to a list whose row opens the plan's payment with the account it was
        // paid from.
        Activity paid = tapRow(plan, "本期已付");
        see(paid, "付款计划 木工第1期");
        Activity payment = tapRow(paid, "付款计划 木工第1期");
        see(payment, "木工分包合同", "5400.00", "基本户·工商银行");
    }
}
