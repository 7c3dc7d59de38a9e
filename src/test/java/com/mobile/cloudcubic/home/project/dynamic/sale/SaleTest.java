/*
 * Drives a project's sale tab under Robolectric against a local AppServer: the tests reach it from
 * the site list after setting project 3's saved tab selection. One test approves a sale order and
 * the other rejects an outbound bill, each checking the bill's record in the server's store and
 * the buttons the details screen leaves visible. The server field and the opened list follow the
 * same rules as in the repair tests, and tearDown closes activities before stopping the server.
 */
package com.mobile.cloudcubic.home.project.dynamic.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** A project's 销售 tab: its bills are listed; a sale order opened from the list is approved (审核) and shows approved. */
@RunWith(RobolectricTestRunner.class)
public class SaleTest {
    /**
     * Set by each test's first statement; tearDown stops it without a null check.
     */
    private AppServer server;
    /**
     * Controllers from open(); tearDown pauses, stops and destroys each one in order.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Creates a controller for an intent the app has just started and records it for tearDown
     * before returning the activity.
     */
    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = AppHost.controller(intent);
        opened.add(c);
        return c.get();
    }

    @Test
    public void aSaleOrderIsApprovedFromTheProjectsSaleTab() throws Exception {
        server = AppHost.startServer();
        // the project's saved tab selection: 动态 and 销售
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowSaleOrder\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(list, "陈先生·锦绣路100弄3号602"));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("销售"), 10000));
        // swiped to the second tab
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        // The tab lists both seeded bills, a sale order and an outbound bill, in one poll.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("XSDD20261201001")
                && AppHost.screenText(summary).contains("XSCK20261203001"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("未提交"), 10000));

        assertTrue(AppHost.tap(summary, "XSDD20261201001"));
        Activity details = open(AppHost.startedActivity(4000));
        assertEquals(SaleDetailsActivity.class, details.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("仿古砖"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("1180.00"), 10000));
        // no approval flow for sale orders: the bottom button approves at once
        View approve = details.findViewById(R.id.measure_submit_tx);
        assertEquals(View.VISIBLE, approve.getVisibility());
        approve.performClick();
        // Approving asks for confirmation in a dialog; its submit button sends the approval.
        Dialog dialog = AppHost.latestDialog();
        dialog.findViewById(R.id.submit_tx).performClick();
        // Status 2 in the store means approved; waiting on it separates server lag from a failed
        // request.
        assertTrue(AppHost.runUntil(() -> server.store().find("saleBills", 4701).getIntValue("status") == 2, 10000));
        // the details reload: approved, nothing left to submit, edit or delete
        assertTrue(AppHost.runUntil(() -> approve.getVisibility() == View.GONE
                && details.findViewById(R.id.measure_delete_linear).getVisibility() == View.GONE, 10000));
        // The approval also records which user audited the bill, user id 1 here.
        assertEquals(1, server.store().find("saleBills", 4701).getIntValue("auditUserId"));
        // the tab, pulled down, lists the orders anew: the order shows 已审核, none is left 未提交
        ((PullToRefreshBase<?>) summary.findViewById(R.id.pulltorefreshscrollview_inspection)).setRefreshing();
        // After the refresh the approved label must appear and no bill may still show as
        // unsubmitted.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("已审核") && !AppHost.screenText(summary).contains("未提交"), 10000));
    }

    /** An outbound bill awaiting audit (审核中) offers 驳回; rejected with a reason, it is back to 未提交 and can be edited again. */
    @Test
    public void anOutboundBillAwaitingAuditIsRejected() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowSaleOrder\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "陈先生·锦绣路100弄3号602"), 10000));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("销售"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "XSCK20261203001"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        assertEquals(SaleDetailsActivity.class, details.getClass());
        // On a bill awaiting audit, this more button is the reject action and appears only once
        // the details have loaded.
        View reject = details.findViewById(R.id.measure_more_linear);
        assertTrue(AppHost.runUntil(() -> reject.getVisibility() == View.VISIBLE, 10000));
        reject.performClick();
        Dialog dialog = AppHost.latestDialog();
        ((EditText) dialog.findViewById(R.id.input_examine_edit)).setText("数量有误，请重开");
        dialog.findViewById(R.id.submit_tx).performClick();
        // Rejection returns the bill to status 0, unsubmitted, and stores the typed reason as the
        // audit remark.
        assertTrue(AppHost.runUntil(() -> server.store().find("saleBills", 4702).getIntValue("status") == 0, 10000));
        assertEquals("数量有误，请重开", server.store().find("saleBills", 4702).getString("auditRemark"));
        // the details reload: nothing left to reject, the bill can be edited again
        assertTrue(AppHost.runUntil(() -> reject.getVisibility() == View.GONE
                && details.findViewById(R.id.measure_edit_linear).getVisibility() == View.VISIBLE, 10000));
    }
}
