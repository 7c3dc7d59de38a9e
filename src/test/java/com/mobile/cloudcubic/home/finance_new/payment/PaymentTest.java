package com.mobile.cloudcubic.home.finance_new.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** 付款管理: a payment made against a payable is listed as a draft and, submitted, goes to approval; each filter panel narrows the payables. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** Hands a finished screen's result back to the screen that started it for one, as the system does. */
    private static void deliverResult(Activity caller, Intent request, Activity done) {
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void aPaymentIsMadeAndGoesToApproval() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity payables = AppHost.openModule(main, "1091800", "付款管理").get();
        assertTrue(AppHost.runUntil(() -> shows(payables, "瓷砖采购款") && shows(payables, "总金额¥12800.00 / 未付金额¥6800.00"), 10000));

        // select the payable and make a payment order of it
        payables.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(payables, "瓷砖采购款"));
        assertTrue(AppHost.tap(payables, "新增付款 (1)"));
        assertTrue(AppHost.tap(payables, "新增付款单"));
        Intent next = AppHost.startedActivity(5000);
        assertNotNull(next);
        Activity form = AppHost.launch(next);
        ViewGroup rows = form.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 1, 5000));

        form.findViewById(R.id.payment_account_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "基本户·工商银行"), 5000));
        AppHost.latestDialog().findViewById(R.id.submit_tx).performClick();

        // the discount account is picked from the company's accounts
        form.findViewById(R.id.discount_account_linear).performClick();
        Intent accountPick = AppHost.startedActivity(5000);
        Activity accounts = AppHost.launch(accountPick);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(accounts, "现金"), 5000));
        deliverResult(form, accountPick, accounts);
        assertTrue(AppHost.runUntil(() -> shows(form, "现金"), 2000));

        // the payment item is required, then picked from the company's items
        ((EditText) rows.getChildAt(0).findViewById(R.id.material_number)).setText("2000");
        form.findViewById(R.id.save_btn).performClick();
        assertEquals("付款项目为必填", ShadowToast.getTextOfLatestToast());
        TextView item = rows.getChildAt(0).findViewById(R.id.material_model);
        assertEquals("请选择付款项目", String.valueOf(item.getHint()));
        // the row stands below the screen's fold: a person scrolls it up, then touches the control
        item.requestRectangleOnScreen(new Rect(0, 0, item.getWidth(), item.getHeight()), true);
        AppHost.touch(item);
        Intent pick = AppHost.startedActivity(5000);
        Activity items = AppHost.launch(pick);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(items, "材料款"), 5000));
        assertTrue(items.isFinishing());
        deliverResult(form, pick, items);
        // the row shows the picked item once the form has taken it
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 1 && AppHost.find(rows.getChildAt(0), "材料款", false) != null, 5000));
        View row = rows.getChildAt(0);
        assertEquals("材料款", ((TextView) row.findViewById(R.id.material_model)).getText().toString());
        ((EditText) row.findViewById(R.id.material_number)).setText("2000");
        form.findViewById(R.id.save_btn).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));

        // the payments list shows the draft; submitted, it goes to approval
        Activity payments = AppHost.openModule(main, "1090800", "项目付款").get();
        assertTrue(AppHost.runUntil(() -> shows(payments, "本次付款¥2000.00/应付金额¥12800.00"), 10000));
        assertTrue(AppHost.tap(payments, "本次付款¥2000.00/应付金额¥12800.00"));
        Activity order = AppHost.launch(AppHost.startedActivity(5000));
        View submit = order.findViewById(R.id.measure_submit_tx);
        // the submit follows the bill's approval flow, which an answer after the bill's writes on it (提交审批)
        assertTrue(AppHost.runUntil(() -> submit.getVisibility() == View.VISIBLE && shows(order, "2000.00") && shows(order, "提交审批"), 10000));
        submit.performClick();
        // submitted, the reloaded bill offers no submit (the app's toast is a static one that outlives tests)
        assertTrue(AppHost.runUntil(() -> submit.getVisibility() != View.VISIBLE, 10000));
    }

    @Test
    public void eachFilterPanelNarrowsTheList() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1091800", "付款管理").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "瓷砖采购款") && shows(list, "水电人工费") && shows(list, "橱柜采购款"), 10000));

        // 日期: 自定义 from 2026-11-01 to 2026-11-20 and 提交: the bill of 11-12 alone
        assertTrue(AppHost.tap(list, "日期"));
        assertTrue(AppHost.runUntil(() -> shows(list, "今天") && shows(list, "本周") && shows(list, "本月"), 5000));
        assertTrue(AppHost.tap(list, "自定义"));
        AppHost.pickDate(list.findViewById(R.id.date_begin_btn), "2026-11-01");
        AppHost.pickDate(list.findViewById(R.id.date_end_btn), "2026-11-20");
        assertTrue(AppHost.tap(list, "提交"));
        assertTrue(AppHost.runUntil(() -> shows(list, "瓷砖采购款") && !shows(list, "水电人工费") && !shows(list, "橱柜采购款"), 10000));
        // 重置 and 提交 bring them back
        assertTrue(AppHost.tap(list, "日期"));
        assertTrue(AppHost.tap(list, "重置"));
        assertTrue(AppHost.tap(list, "提交"));
        assertTrue(AppHost.runUntil(() -> shows(list, "瓷砖采购款") && shows(list, "水电人工费") && shows(list, "橱柜采购款"), 10000));

        // 类别: 材料采购, the two purchases
        assertTrue(AppHost.tap(list, "类别"));
        View kinds = list.findViewById(R.id.type_list);
        assertTrue(AppHost.runUntil(() -> AppHost.find(kinds, "人工费", true) != null, 5000));
        assertTrue(AppHost.tap(list, "材料采购"));
        assertTrue(AppHost.runUntil(() -> shows(list, "瓷砖采购款") && shows(list, "橱柜采购款") && !shows(list, "水电人工费"), 10000));
        // 状态: of those, the finished project's (陈先生's)
        assertTrue(AppHost.tap(list, "状态"));
        assertTrue(AppHost.runUntil(() -> shows(list, "未完工"), 5000));
        assertTrue(AppHost.tap(list, "已完工"));
        assertTrue(AppHost.runUntil(() -> shows(list, "橱柜采购款") && !shows(list, "瓷砖采购款"), 10000));
        // 更多: 重置, then 未对账: the one not reconciled
        assertTrue(AppHost.tap(list, "更多"));
        assertTrue(AppHost.runUntil(() -> shows(list, "已禁用") && shows(list, "对账状态") && shows(list, "审核状态") && shows(list, "已审核"), 5000));
        assertTrue(AppHost.tap(list, "重置"));
        assertTrue(AppHost.tap(list, "未对账"));
        assertTrue(AppHost.tap(list, "提交"));
        assertTrue(AppHost.runUntil(() -> shows(list, "水电人工费") && !shows(list, "瓷砖采购款") && !shows(list, "橱柜采购款"), 10000));
    }

    @Test
    public void aPayablesMenuDisablesAndEnablesIt() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1091800", "付款管理").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "瓷砖采购款"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(details, "瓷砖采购款") && !AppHost.loading(details), 10000));

        // 禁用 (the enabled payable's action): a touch disables it, and the menu's word follows with the reload
        details.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(details, "禁用"));
        assertTrue(AppHost.runUntil(() -> "已禁用".equals(ShadowToast.getTextOfLatestToast()) && !AppHost.latestDialog().isShowing(), 10000));
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(details), 10000));
        // 更多 → 已禁用 lists it, and 收款管理 keeps 赵先生's 首期款
        assertTrue(AppHost.tap(list, "更多"));
        assertTrue(AppHost.tap(list, "已禁用"));
        assertTrue(AppHost.tap(list, "提交"));
        assertTrue(AppHost.runUntil(() -> shows(list, "瓷砖采购款") && !shows(list, "水电人工费"), 10000));
        Activity receivables = AppHost.openModule(main, "1091700", "收款管理").get();
        assertTrue(AppHost.runUntil(() -> shows(receivables, "首期款") && shows(receivables, "中期款"), 10000));

        details.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(details, "启用"));
        assertTrue(AppHost.runUntil(() -> "已启用".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
