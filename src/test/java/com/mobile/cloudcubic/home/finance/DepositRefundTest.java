/*
 * Covers two deposit refund requests. In 合作保证金 the list is switched by heright_btn to units whose
 * cooperation has ended, and a deposit is opened and asked back with a reason. Reopening the list
 * then shows the request's marker. In 履约保证金 a unit's paid deposit is asked back through a confirm
 * dialog.
 */
package com.mobile.cloudcubic.home.finance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * 合作保证金: the deposit paid by a unit whose cooperation has ended is asked back, with a reason; 履约保证金: a
 * cooperating unit's paid deposit is asked back and the request shows in its refund progress.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositRefundTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /**
     * Opens the module and presses heright_btn, then waits until the ended unit's row shows and
     * the cooperating unit's row is gone, so the list returned holds only the switched rows.
     */
    private static Activity endedUnits(Activity main) throws Exception {
        Activity list = AppHost.openModule(main, "1090600", "合作保证金").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "上海建材有限公司"), 10000));
        list.findViewById(R.id.heright_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(list, "申城门窗厂") && !shows(list, "上海建材有限公司"), 10000));
        return list;
    }

    @Test
    public void aPaidDepositIsAskedBack() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = endedUnits(main);
        // The marker must be absent before the request, so its later appearance comes from this
        // test.
        assertFalse(shows(list, "[已申请退还押金]"));
        assertTrue(AppHost.tap(list, "查看押金"));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(details, "10000.0"), 10000));

        // a reason is required
        details.findViewById(R.id.update_stop).performClick();
        assertTrue(AppHost.runUntil(() -> shows(details, "请填写退还押金的理由"), 10000));
        ((EditText) details.findViewById(R.id.depobeizhu_ed)).setText("合作已终止，申请退还押金");
        details.findViewById(R.id.update_stop).performClick();
        assertTrue(AppHost.runUntil(() -> shows(details, "已申请退还押金"), 10000));

        // A fresh module list is opened from the same main screen, so the marker comes from a new
        // load.
        Activity again = endedUnits(main);
        assertTrue(AppHost.runUntil(() -> shows(again, "[已申请退还押金]"), 10000));
    }

    @Test
    public void aUnitsPerformanceDepositIsAskedBack() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity units = AppHost.openModule(main, "1091200", "履约保证金").get();
        assertTrue(AppHost.runUntil(() -> shows(units, "上海建材有限公司"), 10000));
        assertTrue(AppHost.tap(units, "上海建材有限公司"));
        Activity deposit = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(deposit, "已交") && shows(deposit, "20000.00") && shows(deposit, "申请退押金"), 10000));
        // Checked after the wait above, so the screen already holds the loaded deposit.
        assertFalse(shows(deposit, "申请退款，申请处理中"));

        assertTrue(AppHost.tap(deposit, "申请退押金"));
        assertTrue(AppHost.tap(deposit, "确定"));
        // The in-progress line must appear and the request button must be gone.
        assertTrue(AppHost.runUntil(() -> shows(deposit, "申请退款，申请处理中") && !shows(deposit, "申请退押金"), 10000));
    }
}
