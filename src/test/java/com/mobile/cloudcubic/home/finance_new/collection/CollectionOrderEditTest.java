package com.mobile.cloudcubic.home.finance_new.collection;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * 项目收款: a draft receipt is edited (its amount) and the receipt and its instalment's received amount show it; its
 * instalment is written off from the project's advance receipt; it is audited and unaudited.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionOrderEditTest {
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
    public void aDraftReceiptIsEdited() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity receipts = AppHost.openModule(main, "1091600", "项目收款").get();
        see(receipts, "SK20261105001");
        Activity receipt = tapTo(receipts, "SK20261105001");
        see(receipt, "5000.00", "首期款");

        AppHost.nextStartedActivity();
        receipt.findViewById(R.id.measure_edit_linear).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        ViewGroup rows = form.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 1 && shows(form, "SK20261105001", "现金"), 10000));
        // the source picker offers the project's instalments still open; the bill picker its invoices
        AppHost.nextStartedActivity();
        form.findViewById(R.id.materials_order_screen_tx).performClick();
        Activity sources = AppHost.launch(AppHost.startedActivity(5000));
        see(sources, "合同收款", "15000.00");
        sources.finish();
        form.findViewById(R.id.bill_receipt_linear).performClick();
        Intent pick = AppHost.startedActivity(5000);
        Activity bills = AppHost.launch(pick);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(bills, "KP20261106001"), 10000));
        shadowOf(form).receiveResult(pick, shadowOf(bills).getResultCode(), shadowOf(bills).getResultIntent());
        see(form, "KP20261106001");
        ((EditText) rows.getChildAt(0).findViewById(R.id.material_number)).setText("6000");
        form.findViewById(R.id.save_btn).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));

        // the instalment has 6000 received; the receipt reopened shows 6000 of 20000
        Activity again = AppHost.openModule(main, "1091600", "项目收款").get();
        see(again, "SK20261105001");
        Activity reopened = tapTo(again, "SK20261105001");
        see(reopened, "6000.00", "20000.00");
        // its edit form again names the invoice picked
        AppHost.nextStartedActivity();
        reopened.findViewById(R.id.measure_edit_linear).performClick();
        Activity form2 = AppHost.launch(AppHost.startedActivity(5000));
        see(form2, "KP20261106001", "SK20261105001");
    }

    @Test
    public void aReceiptsInstalmentIsWrittenOffFromTheProjectsAdvance() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity receipts = AppHost.openModule(main, "1091600", "项目收款").get();
        see(receipts, "SK20261105001");
        Activity receipt = tapTo(receipts, "SK20261105001");
        see(receipt, "首期款");
        AppHost.nextStartedActivity();
        receipt.findViewById(R.id.measure_edit_linear).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        ViewGroup rows = form.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 1, 10000));

        // the instalment's row offers 预收核销: the project's advance receipt (YS20261020001, 3000) pays it
        AppHost.nextStartedActivity();
        rows.getChildAt(0).findViewById(R.id.materials_list_item_relative).performClick();
        Activity source = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.tap(source, "预收核销"));
        see(source, "已收金额：", "¥3000.0");

        // the instalment now has 3000 more received: the source picker offers 12000.00 still due
        AppHost.nextStartedActivity();
        form.findViewById(R.id.materials_order_screen_tx).performClick();
        Activity sources = AppHost.launch(AppHost.startedActivity(5000));
        see(sources, "合同收款", "12000.00");
    }

    @Test
    public void batchModeEnteredAgainStartsWithNothingPicked() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity receipts = AppHost.openModule(main, "1091600", "项目收款").get();
        see(receipts, "SK20261105001");
        // batch mode: 全选 picks every receipt, then the back button leaves batch mode
        receipts.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(receipts, "全选"));
        see(receipts, "取消全选");
        receipts.findViewById(R.id.all_back_btn).performClick();
        // entered again, nothing is picked: it offers 全选 and counts 0
        receipts.findViewById(R.id.all_operation_btn).performClick();
        see(receipts, "全选", "新增开票 (0)");
        assertTrue(!shows(receipts, "取消全选"));
    }

    @Test
    public void aDraftReceiptIsAuditedAndUnaudited() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity receipts = AppHost.openModule(main, "1091600", "项目收款").get();
        see(receipts, "SK20261105001");
        Activity receipt = tapTo(receipts, "SK20261105001");
        see(receipt, "立即审核");
        // with no approval flow for receipts, 立即审核 audits it: reloaded, it can no longer be edited, only unaudited
        assertTrue(AppHost.tap(receipt, "立即审核"));
        assertTrue(AppHost.runUntil(() -> receipt.findViewById(R.id.measure_no_examine_linear).isShown()
                && !receipt.findViewById(R.id.measure_edit_linear).isShown(), 10000));

        // 反审核, confirmed, takes it back to a draft that can be edited again
        receipt.findViewById(R.id.measure_no_examine_linear).performClick();
        assertTrue(AppHost.tap(receipt, "确定"));
        assertTrue(AppHost.runUntil(() -> receipt.findViewById(R.id.measure_edit_linear).isShown()
                && !receipt.findViewById(R.id.measure_no_examine_linear).isShown(), 10000));
    }
}
