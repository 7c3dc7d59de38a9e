package com.mobile.cloudcubic.home.board.boss;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The boss board, on the company's own host (https://company code.boardhub.example, pointed at the stand-in by
 * the run's hosts file and trust store): it lists its reports with their totals, and a report hidden in its
 * configuration is gone from the board once the configuration is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class BossBoardTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aReportHiddenInTheConfigurationLeavesTheBoard() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity board = AppHost.openModule(main, "1100600", "BOSS看板").get();
        assertTrue(AppHost.screenText(board), AppHost.runUntil(() -> AppHost.screenText(board).contains("新增客户")
                && AppHost.screenText(board).matches("(?s).*总数:\\d+.*"), 15000));

        assertTrue(AppHost.tap(board, "配置"));
        Intent request = AppHost.startedActivity(5000);
        Activity configure = AppHost.launch(request);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(configure).contains("收款金额"), 15000));
        Switch customers = switchOf(configure.getWindow().getDecorView(), "新增客户");
        assertTrue(customers.isChecked());
        customers.performClick();
        configure.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(configure::isFinishing, 15000));
        shadowOf(board).receiveResult(request, shadowOf(configure).getResultCode(), shadowOf(configure).getResultIntent());

        // the board reloads: its first report is now the next one
        assertTrue(AppHost.screenText(board), AppHost.runUntil(() -> !AppHost.screenText(board).contains("新增客户")
                && AppHost.screenText(board).contains("收款金额"), 15000));
    }

    /** The switch in the configuration's row that names the report. */
    private static Switch switchOf(View view, String report) {
        if (view instanceof TextView && report.contentEquals(((TextView) view).getText())) {
            for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
                if (row.findViewById(R.id.open_hide_sw) != null) {
                    return row.findViewById(R.id.open_hide_sw);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Switch found = switchOf(((ViewGroup) view).getChildAt(i), report);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
