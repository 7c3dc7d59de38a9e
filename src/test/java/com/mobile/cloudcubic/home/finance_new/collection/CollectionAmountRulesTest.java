package com.mobile.cloudcubic.home.finance_new.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

/**
 * The amount rules a collection rests on: each instalment's amount is required and must be a number, the
 * screen sums the amounts without float drift, and the accounts' flow list totals what was recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionAmountRulesTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    private static EditText amount(Activity form, int row) {
        return ((ViewGroup) form.findViewById(R.id.gencenter_list)).getChildAt(row).findViewById(R.id.material_number);
    }

    @Test
    public void amountsAreRequiredNumbersSummedAndTotalledInTheFlow() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1091700", "收款管理").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "中期款") && shows(list, "尾款"), 10000));
        list.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(list, "中期款"));
        assertTrue(AppHost.tap(list, "尾款"));
        assertTrue(AppHost.tap(list, "新增收款 (2)"));
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> ((ViewGroup) form.findViewById(R.id.gencenter_list)).getChildCount() == 2, 5000));
        form.findViewById(R.id.payment_account_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "基本户·工商银行"), 5000));
        AppHost.latestDialog().findViewById(R.id.submit_tx).performClick();

        // one instalment left empty, then one not a number: refused, nothing recorded
        int receipts = server.store().list("receipts").size();
        amount(form, 0).setText("0.1");
        form.findViewById(R.id.save_btn).performClick();
        assertEquals("本次收款为必填", ShadowToast.getTextOfLatestToast());
        amount(form, 1).setText("两毛");
        form.findViewById(R.id.save_btn).performClick();
        assertEquals("本次收款为必填", ShadowToast.getTextOfLatestToast());
        AppHost.runUntil(() -> false, 1000);
        assertEquals(receipts, server.store().list("receipts").size());

        // 0.1 + 0.2 is summed as 0.3, and each instalment's balance drops by its own amount (the list, and so the
        // form, has the later instalment first)
        amount(form, 1).setText("0.2");
        form.findViewById(R.id.save_btn).performClick();
        assertEquals("0.3", ((TextView) form.findViewById(R.id.select_material_money)).getText().toString());
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        assertTrue(AppHost.runUntil(() -> shows(list, "总金额¥10000.00 / 未收金额¥9999.90")
                && shows(list, "总金额¥40000.00 / 未收金额¥39999.80"), 10000));

        // the flow of the month lists the receipt, and its income total is the store's sum for the month
        Activity flow = AppHost.openModule(main, "1091100", "会计流水").get();
        assertTrue(AppHost.runUntil(() -> shows(flow, "+0.30"), 10000));
        assertEquals("0.30", ((TextView) flow.findViewById(R.id.income_tx)).getText().toString());
    }
}
