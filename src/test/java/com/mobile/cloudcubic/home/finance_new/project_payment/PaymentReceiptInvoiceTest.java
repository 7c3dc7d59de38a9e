/*
 * Runs the project payment module against a local server. The approved 6000.00 order FK20261020001
 * gets a 2000 invoice. Reopening the order then shows 2000.00 invoiced and 4000.00 left, and the
 * month's accounting flow shows the same figures and leads to the saved invoice. A draft order
 * (3000.00 of 8600.00) opens no form and shows a refusal instead. Each stage opens the module
 * again from the main screen, so its list is loaded anew, and every stage uses the shows/see
 * checks and receiveInvoiceFor.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * 项目付款: payment orders picked in the list get a received invoice (新增收票): an approved order opens the
 * invoice form with its amounts, whose saved invoice counts as issued the next time; a draft is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentReceiptInvoiceTest {
    /**
     * Assigned inside the test and stopped after it.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * True only if every given text occurs somewhere in the screen's text; with no texts it is
     * true.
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
     * Polls shows for up to 10000. On timeout it prints the screen to standard output before
     * failing, so the log holds what was actually shown.
     */
    private static void see(Activity screen, String... texts) throws Exception {
        if (!AppHost.runUntil(() -> shows(screen, texts), 10000)) {
            AppHost.print(System.out, screen);
            throw new AssertionError("not shown: " + String.join(", ", texts));
        }
    }

    /**
     * Clicks the list's all-operation button, taps the row, then taps the action whose label
     * carries the count 1. The nextStartedActivity call takes up whatever the row tap started, so
     * the intent read next comes from the action. Returns null when no screen starts within 5000,
     * which is how a refused draft shows here.
     */
    private static Activity receiveInvoiceFor(Activity payments, String row) throws Exception {
        payments.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(payments, row));
        AppHost.nextStartedActivity();
        assertTrue(AppHost.tap(payments, "新增收票 (1)"));
        Intent next = AppHost.startedActivity(5000);
        return next == null ? null : AppHost.launch(next);
    }

    @Test
    public void anApprovedPaymentGetsAReceivedInvoice() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity payments = AppHost.openModule(main, "1090800", "项目付款").get();
        see(payments, "本次付款¥6000.00/应付金额¥6000.00");

        Activity form = receiveInvoiceFor(payments, "本次付款¥6000.00/应付金额¥6000.00");
        // The form opens with the order's number, its 6000.00 and 0.00 already invoiced.
        see(form, "FK20261020001", "6000.00", "0.00");
        ((EditText) form.findViewById(R.id.input_invoiced_amount_ed)).setText("2000");
        // The billing type is picked from a list and then confirmed with 确定.
        form.findViewById(R.id.billing_type_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "增值税普通发票"), 5000));
        assertTrue(AppHost.tap(form, "确定"));
        form.findViewById(R.id.category_linear).performClick();
        // The category row starts a picker screen; its result is handed to the form by hand with
        // receiveResult, because Robolectric does not return results between the screens the test
        // launches.
        Intent request = AppHost.startedActivity(5000);
        Activity picker = AppHost.launch(request);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(picker, "工程款发票"), 5000));
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        form.findViewById(R.id.save_btn).performClick();
        // A successful save finishes the form.
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));

        // the same order again: 2000 issued, 4000 left
        Activity again = AppHost.openModule(main, "1090800", "项目付款").get();
        see(again, "本次付款¥6000.00/应付金额¥6000.00");
        Activity second = receiveInvoiceFor(again, "本次付款¥6000.00/应付金额¥6000.00");
        // Same order, now 2000.00 invoiced of 6000.00 and 4000.00 left.
        see(second, "FK20261020001", "2000.00", "4000.00");

        // the payment in the month's flow: its paid details count the invoice, which opens from there
        Activity flow = AppHost.openModule(main, "1091100", "会计流水").get();
        flow.findViewById(R.id.time_linear).performClick();
        android.app.DatePickerDialog month = (android.app.DatePickerDialog) AppHost.latestDialog();
        // DatePickerDialog counts months from 0, so 9 selects October.
        month.updateDate(2026, 9, 20);
        month.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        see(flow, "付款单 FK20261020001");
        AppHost.nextStartedActivity();
        assertTrue(AppHost.tap(flow, "付款单 FK20261020001"));
        Activity paid = AppHost.launch(AppHost.startedActivity(5000));
        see(paid, "FK20261020001", "上海建材有限公司", "6000.00", "2000.00", "4000.00");
        AppHost.nextStartedActivity();
        // Taps the text "1" on the paid details to open the invoices listed there.
        assertTrue(AppHost.tap(paid, "1"));
        Activity invoices = AppHost.launch(AppHost.startedActivity(5000));
        // The invoice number is read from the last record in the server's invoices store, the one
        // the save added.
        String number = server.store().list("invoices").get(server.store().list("invoices").size() - 1).getString("invoiceApplyNo");
        see(invoices, number);
        AppHost.nextStartedActivity();
        assertTrue(AppHost.tap(invoices, number));
        Activity invoice = AppHost.launch(AppHost.startedActivity(5000));
        see(invoice, number, "2000.00", "增值税普通发票");

        // a draft order is refused
        Activity third = AppHost.openModule(main, "1090800", "项目付款").get();
        see(third, "本次付款¥3000.00/应付金额¥8600.00");
        Activity none = receiveInvoiceFor(third, "本次付款¥3000.00/应付金额¥8600.00");
        // Null means no screen started: the draft is refused before any form opens.
        assertTrue(none == null);
        assertTrue(AppHost.runUntil(() -> shows(third, "FK20261130001 未审核，不能收票"), 5000));
    }
}
