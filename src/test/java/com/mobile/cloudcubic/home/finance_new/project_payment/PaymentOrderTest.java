package com.mobile.cloudcubic.home.finance_new.project_payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * 项目付款: a draft payment order is edited (its line's amount, its 折扣账户) and shows the new amount; its bill details
 * (its paying and discount accounts) and a line's details show the store's record; an approved one is unaudited and deleted, and what it paid is due again.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentOrderTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String... texts) {
        String all = AppHost.screenText(screen);
        for (String t : texts) {
            if (!all.contains(t)) {
                return false;
            }
        }
        return true;
    }

    private static void see(Activity screen, String... texts) throws Exception {
        if (!AppHost.runUntil(() -> shows(screen, texts), 10000)) {
            AppHost.print(System.out, screen);
            throw new AssertionError("not shown: " + String.join(", ", texts));
        }
    }

    private static Activity tapTo(Activity screen, String text) throws Exception {
        AppHost.nextStartedActivity();
        assertTrue(text, AppHost.tap(screen, text));
        return AppHost.launch(AppHost.startedActivity(5000));
    }

    @Test
    public void aDraftPaymentIsEditedAndItsDetailsShowIt() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity payments = AppHost.openModule(main, "1090800", "项目付款").get();
        see(payments, "本次付款¥3000.00/应付金额¥8600.00");
        Activity order;
        order = tapTo(payments, "本次付款¥3000.00/应付金额¥8600.00");
        see(order, "3000.00", "水电人工费");

        // edit: the line's amount goes from 3000 to 3500
        order.findViewById(R.id.measure_edit_linear).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        ViewGroup rows = form.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 1 && shows(form, "FK20261130001", "现金"), 10000));
        // the line's paid so far (已付) is what other orders paid on it: none, this order's 3000 is its own 本次
        assertEquals("0.00", ((TextView) rows.getChildAt(0).findViewById(R.id.preparer_tv)).getText().toString());
        // the source picker offers the payables not yet paid off
        AppHost.nextStartedActivity();
        form.findViewById(R.id.materials_order_screen_tx).performClick();
        Activity sources = AppHost.launch(AppHost.startedActivity(5000));
        see(sources, "瓷砖采购款", "水电人工费");
        sources.finish();
        ((EditText) rows.getChildAt(0).findViewById(R.id.material_number)).setText("3500");
        // paid from 现金, the 折扣账户 picked is the bank's
        AppHost.nextStartedActivity();
        form.findViewById(R.id.discount_account_linear).performClick();
        Intent pick = AppHost.startedActivity(5000);
        Activity accounts = AppHost.launch(pick);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(accounts, "基本户·工商银行"), 10000));
        shadowOf(form).receiveResult(pick, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
        form.findViewById(R.id.save_btn).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        // back on the list, reloaded, the order is opened again
        see(payments, "本次付款¥3500.00/应付金额¥8600.00");
        order = tapTo(payments, "本次付款¥3500.00/应付金额¥8600.00");
        see(order, "3500.00");

        // the bill's details and its line's details
        AppHost.nextStartedActivity();
        order.findViewById(R.id.bill_click_linear).performClick();
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        see(details, "FK20261130001", "水电班组", "3500.00", "付款账户：\n现金\n", "折扣账户：\n基本户·工商银行\n", "待提交");
        Activity line = tapTo(order, "水电人工费");
        see(line, "人工费", "¥8600.00", "¥3500.00", "刘女士");
    }

    @Test
    public void theOrdersFollowTheTypePicked() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity payments = AppHost.openModule(main, "1090800", "项目付款").get();
        see(payments, "FK20261020001", "FK20261130001");
        // 类型 付款申请: both are 付款单
        assertTrue(AppHost.tap(payments, "类型"));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(payments, "付款申请"), 4000));
        assertTrue(AppHost.runUntil(() -> !shows(payments, "FK20261020001") && !shows(payments, "FK20261130001"), 10000));
        // the pick taken back: both again
        assertTrue(AppHost.tap(payments, "类型"));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(payments, "付款申请"), 4000));
        see(payments, "FK20261020001", "FK20261130001");
    }

    @Test
    public void anApprovedPaymentIsUnauditedAndDeletedAndItsPayableIsDueAgain() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity payments = AppHost.openModule(main, "1090800", "项目付款").get();
        see(payments, "本次付款¥6000.00/应付金额¥6000.00");
        Activity order = tapTo(payments, "本次付款¥6000.00/应付金额¥6000.00");
        see(order, "FK20261020001");
        // 反审核, confirmed: the reloaded draft may be deleted
        assertTrue(AppHost.runUntil(() -> order.findViewById(R.id.measure_no_examine_linear).isShown(), 10000));
        order.findViewById(R.id.measure_no_examine_linear).performClick();
        assertTrue(AppHost.tap(order, "确定"));
        assertTrue(AppHost.runUntil(() -> order.findViewById(R.id.measure_delete_linear).isShown(), 10000));
        order.findViewById(R.id.measure_delete_linear).performClick();
        assertTrue(AppHost.tap(order, "确定"));
        // (the app's message box after the removal doesn't show on this host; a person reads it, then goes on)
        // the removal's reply is late by an unknown time: the payables are opened once the order is gone and its reply is in
        assertTrue(AppHost.runUntil(() -> server.store().find("payments", 2101) == null, 10000));
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(order), 10000));

        // the payable it paid is wholly due again
        Activity payables = AppHost.openModule(main, "1091800", "付款管理").get();
        see(payables, "瓷砖采购款", "总金额¥12800.00 / 未付金额¥12800.00");
    }
}
