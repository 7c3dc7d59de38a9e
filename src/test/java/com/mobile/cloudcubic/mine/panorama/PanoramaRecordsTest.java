/*
 * Drives the signed-in app against a local test server from the mine tab to the panorama records
 * screen and its purchase screen, and checks what an Alipay purchase leaves behind. The first test
 * buys the default package, confirms at the cashier, then refreshes the records list and expects
 * the order to be listed as unpaid while the made-count line still reads zero. The second raises
 * the count once with the plus control and checks that the price shown, the money extra handed to
 * the cashier and the stored order all follow the new count. Each screen change goes through
 * launched, so the screens must open in the order the test expects.
 */
package com.mobile.cloudcubic.mine.panorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.pay.alipay.AliPayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * 我的 → 全景 → 记录 (PanoramaRechargeBalanceListActivity): the user's panorama counts and records; buying more counts there
 * by Alipay leaves an unpaid order (the payment stand-in), which the records list as unpaid, the counts unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class PanoramaRecordsTest {
    /**
     * Set by each test when it starts the server; tearDown stops it, and the null check there
     * covers a test that failed before the server was started.
     */
    private AppServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void anUnpaidPurchaseIsListedInTheRecords() throws Exception {
        server = AppHost.startServer();
        Activity home = AppHost.signIn("13800000001", "admin123").get();
        home.findViewById(R.id.tab_rb_d).performClick();
        // Waits up to 10 seconds until the tab shows the signed-in user's name, so the tab's
        // content has arrived before its panorama row is clicked.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("王总"), 10000));
        home.findViewById(R.id.ime_panorama_re).performClick();
        Activity panoramas = launched(MyPanoramaActivity.class);
        panoramas.findViewById(R.id.all_operation_btn).performClick();
        Activity records = launched(PanoramaRechargeBalanceListActivity.class);
        // The records screen first reports zero panoramas made for this account; the same text is
        // checked again at the end to show that the purchase does not change it.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(records).contains("共制作全景0次"), 10000));

        records.findViewById(R.id.add_frequency_tx).performClick();
        Activity buy = launched(PanoramaRechargeActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(buy).contains("购买 10 制作次数"), 10000));
        // The purchase button opens the payment choice as a dialog, not as a screen, so the test
        // takes it from AppHost.latestDialog instead of launched.
        buy.findViewById(R.id.tv_recharge).performClick();
        Dialog pay = AppHost.latestDialog();
        pay.findViewById(R.id.topay_alipay_linear).performClick();
        pay.findViewById(R.id.immediately_topay_btn).performClick();
        Activity cashier = launched(AliPayActivity.class);
        cashier.findViewById(R.id.pay_btn).performClick();
        // the payment's answer comes under the cashier's loading box
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(cashier), 10000));

        ((PullToRefreshBase<?>) records.findViewById(R.id.pullScrollview)).setRefreshing();
        // Because setRefreshing above makes the pull-to-refresh list load again, the new order
        // appears only if the server had already recorded it; the text marks it as unpaid, 10
        // counts.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(records).contains("购买全景次数10次（未支付）"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(records).contains("共制作全景0次"), 10000));
    }

    /** One count more than the first package (10 at ￥2 each): the order is for 11 counts at their own sum, ￥22. */
    @Test
    public void aCountRaisedByPlusIsOrderedAtItsOwnSum() throws Exception {
        server = AppHost.startServer();
        Activity home = AppHost.signIn("13800000001", "admin123").get();
        home.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("王总"), 10000));
        home.findViewById(R.id.ime_panorama_re).performClick();
        launched(MyPanoramaActivity.class).findViewById(R.id.all_operation_btn).performClick();
        launched(PanoramaRechargeBalanceListActivity.class).findViewById(R.id.add_frequency_tx).performClick();
        Activity buy = launched(PanoramaRechargeActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(buy).contains("购买 10 制作次数"), 10000));
        // tabright_btn is the plus control: one press takes the count from 10 to 11, and at ￥2
        // each the price line must read ￥22. It is checked at once without runUntil, so the screen
        // has to update the price during the click itself.
        buy.findViewById(R.id.tabright_btn).performClick();
        assertTrue(AppHost.screenText(buy).contains("￥22"));
        buy.findViewById(R.id.tv_recharge).performClick();
        Dialog pay = AppHost.latestDialog();
        pay.findViewById(R.id.topay_alipay_linear).performClick();
        pay.findViewById(R.id.immediately_topay_btn).performClick();
        // The amount reaches the cashier screen as the string extra money and must read exactly
        // 22.
        assertEquals("22", launched(AliPayActivity.class).getIntent().getStringExtra("money"));
        // The order stored on the server with money 22 must carry count 11, so the raised count
        // was sent along with its sum instead of the package's 10.
        assertEquals(11, server.store().first("payOrders", "money", "22").getIntValue("count"));
    }

    /**
     * Waits up to 5 seconds for the next activity start the app requests, fails if that start is
     * not the expected screen class, and launches it so the test can keep clicking. Tests call it
     * once for each screen, in the order the app opens them.
     */
    private static Activity launched(Class<? extends Activity> screen) throws Exception {
        Intent started = AppHost.startedActivity(5000);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return AppHost.launch(started);
    }
}
