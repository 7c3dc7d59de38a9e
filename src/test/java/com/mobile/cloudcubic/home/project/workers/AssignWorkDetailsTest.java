package com.mobile.cloudcubic.home.project.workers;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 项目管理: a dispatched project's row opens its 派工详情 (contract details) and its 派工单 names the assigned foreman. */
@RunWith(RobolectricTestRunner.class)
public class AssignWorkDetailsTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aDispatchedProjectShowsItsDetailsAndForeman() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030200", "项目管理").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("刘女士·七莘路88号1201"), 10000));
        // the 已接工 tab (its text sits beside the tab's view in this layout)
        list.findViewById(R.id.tabright_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "赵先生·龙华中路56号801"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        // the project's contract receivables (30000 + 40000 + 10000) and its schedule; no subcontract yet
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("施工总造价：¥80000.00"), 10000));
        String shown = AppHost.screenText(details);
        assertTrue(shown.contains("开始时间：2026-10-08") && shown.contains("结束时间：2027-01-15") && shown.contains("分包金额：¥0.00"));

        details.findViewById(R.id.find_details_tx).performClick();
        Activity order = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(order).contains("张工长"), 10000));
        assertTrue(AppHost.screenText(order).contains("赵先生"));
    }
}
