/*
 * Checks two actions on one seeded purchase order, reached through the site list, the order
 * summary's second page and the order's details. One action notifies the supplier to come and
 * measure, and the notice is then listed under 查看测量. The other makes a signing file for the order
 * from a template and opens it. Each test sets project 3's tabs before sign-in, and tearDown ends
 * every activity opened through open() before it stops the server.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** An order sent to its supplier: from its details' 更多, the supplier is told to come and measure (refused with no note); 查看测量 then lists the notice. */
@RunWith(RobolectricTestRunner.class)
public class OrderNoticeTest {
    private AppServer server;
    /**
     * Controllers of the activities launched through open(), ended in tearDown.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : opened) {
            // Each activity is ended in the platform's order before the server goes away.
            c.pause().stop().destroy();
        }
        server.stop();
    }

    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = AppHost.controller(intent);
        opened.add(c);
        return c.get();
    }

    @Test
    public void theSupplierIsToldToMeasure() throws Exception {
        server = AppHost.startServer();
        // Without these tabs the summary would lack the order page used below.
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowGoodsOrder\"]"));
        // the seed's order, approved and sent to its supplier
        server.store().find("goodsOrders", 4721).fluentPut("status", 2).put("sentTime", "2026-12-06 09:00:00");
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "陈先生·锦绣路100弄3号602"), 10000));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("订单"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "CGDD20261204001"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("仿古砖"), 10000));

        // Opens the details' 更多 menu; the tap on the next line is retried until its 通知测量 item
        // appears.
        details.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "通知测量"), 4000));
        Activity form = open(AppHost.startedActivity(4000));
        assertEquals(NewNoticeActivity.class, form.getClass());
        // The supplier's name on the form shows that it has loaded for this order.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("东鹏瓷砖专卖店"), 10000));
        // no note: refused by the form
        form.findViewById(R.id.submit_tx).performClick();
        // The condition never holds, so the call always runs out its 500 limit, giving a refused
        // submit time to have reached the server before the store is checked.
        AppHost.runUntil(() -> false, 500);
        // An empty orderNotices shows that the submit with no note sent nothing.
        assertTrue(server.store().list("orderNotices").isEmpty());
        ((EditText) form.findViewById(R.id.jilu_edit)).setText("请周三上午上门复尺");
        form.findViewById(R.id.submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("已通知东鹏瓷砖专卖店测量"), 10000));
        // Exactly one notice is stored, so the refused submit left nothing behind.
        assertEquals(1, server.store().list("orderNotices").size());

        // the details reload: 查看测量 lists it
        assertTrue(AppHost.runUntil(() -> {
            // The menu is opened again on each poll, and the tap only succeeds once the reloaded
            // details offer 查看测量.
            details.findViewById(R.id.all_operation_btn).performClick();
            return AppHost.tap(details, "查看测量");
        }, 10000));
        Activity notices = open(AppHost.startedActivity(4000));
        assertEquals(NewFindNoticeActivity.class, notices.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(notices).contains("请周三上午上门复尺"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(notices).contains("东鹏瓷砖专卖店"), 10000));
    }

    /** The order's 发起签署 lists the company's templates for orders; the one picked makes the order's signing file, which opens. */
    @Test
    public void anOrdersSigningFileIsMadeFromATemplate() throws Exception {
        // The order is left as seeded here; only the tabs are changed.
        server = AppHost.startServer();
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowGoodsOrder\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "陈先生·锦绣路100弄3号602"), 10000));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("订单"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "CGDD20261204001"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("仿古砖"), 10000));

        details.findViewById(R.id.all_operation_btn).performClick();
        // 发起签署 lists the templates on the details screen itself, which is why no activity is
        // collected between these two taps.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "发起签署"), 4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "采购订单确认书"), 10000));
        // This start is waited for longer than the others (10000 rather than 4000).
        Activity file = open(AppHost.startedActivity(10000));
        assertEquals(ESignPDFWebViewActivity.class, file.getClass());
        // The file's title joins the order number with the chosen template's name.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(file).contains("CGDD20261204001（采购订单确认书）"), 4000));
        // The signing record is found by the order's id as its contractId, and the first match is
        // used.
        JSONObject esign = server.store().where("esigns", "contractId", 4721).get(0);
        assertEquals(8728, esign.getIntValue("module"));
        // The new record's status is checked as 0.
        assertEquals(0, esign.getIntValue("status"));
    }
}
