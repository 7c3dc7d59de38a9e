/*
 * Signs in to the app under Robolectric against a local test server, opens the site list, taps a
 * project and switches its summary to the order page. There it checks that one draft order's 更多
 * menu and row touch behave apart, that its details open a material's own details, and that
 * submitting it shows 待收货. It then deletes a second draft. The store is edited before sign-in so
 * the screens load the changed tabs and flow. Each screen started through open is kept in opened,
 * so tearDown pauses, stops and destroys it, then stops the server.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** A project's 订单 tab: a draft order opened by a finger on its row is submitted (approved at once, no flow) and shows 待收货; another draft is deleted. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Set inside the test and stopped in tearDown only after every tracked screen has been
     * destroyed.
     */
    private AppServer server;
    /**
     * Holds only controllers made by open, in the order opened; the main and list screens from
     * signIn and openModule are not added, so tearDown leaves them.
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
     * Turns the intent the app just started into a controller, records it for teardown and returns
     * its activity.
     */
    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = AppHost.controller(intent);
        opened.add(c);
        return c.get();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen: the tab's rows take room under the site's header
    public void aDraftOrderIsSubmittedAndAnotherDeleted() throws Exception {
        // The store edits below come after start and before sign-in, so the project loads with
        // them.
        server = AppHost.startServer();
        // the project's saved tab selection: 动态 and 订单
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowGoodsOrder\"]"));
        // a company without the seed's approval flow for orders and deliveries (type 18): a submitted order is approved at once
        server.store().remove("financeWorkflows", 4743);
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        // runUntil keeps polling the condition up to the given limit and reports whether it became
        // true.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(list, "陈先生·锦绣路100弄3号602"));
        // startedActivity takes the intent that the tap launched, waiting up to its limit.
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("订单"), 10000));
        ViewPager pager = summary.findViewById(R.id.approval_tab_viewpage);
        // With the saved tabs 动态 then 订单, item 1 is the second page, the order list.
        pager.setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("CGDD20261204001")
                && AppHost.screenText(summary).contains("CGDD20261205001"), 10000));

        // the row's 更多 keeps its own menu, and a finger on the row's number opens the order
        View number = AppHost.find(summary.getWindow().getDecorView(), "CGDD20261204001", true);
        // The row's 更多 button is a sibling of the number, so it is found through the number's
        // parent; the menu holding 订单跟踪 shows the touch went to the button, not the row.
        AppHost.touchOnPage(pager, ((View) number.getParent()).findViewById(R.id.btn_more));
        assertTrue(AppHost.runUntil(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
                && AppHost.find(AppHost.latestDialog().getWindow().getDecorView(), "订单跟踪", false) != null, 4000));
        // Closing the menu before the next touch lets that touch reach the row rather than the
        // dialog.
        assertTrue(AppHost.tap(summary, "取消"));
        AppHost.touchOnPage(pager, number);
        Activity details = open(AppHost.startedActivity(4000));
        assertEquals(PurchaseOrderDetailActivity.class, details.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("仿古砖"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("草稿"), 10000));
        // a material of the order opens its own details
        assertTrue(AppHost.tap(details, "仿古砖(片)"));
        Activity material = open(AppHost.startedActivity(4000));
        assertEquals(CommodityDetailsActivity.class, material.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(material).contains("600x600")
                && AppHost.screenText(material).contains("1350.00"), 10000));
        // On failure the message is the whole screen text of the material page.
        assertTrue(AppHost.screenText(material), AppHost.screenText(material).contains("东鹏") && AppHost.screenText(material).contains("瓷砖"));
        details.findViewById(R.id.submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("待收货"), 10000));
        // The store must agree with the screen: order 4721 now holds status 2.
        assertEquals(2, server.store().find("goodsOrders", 4721).getIntValue("status"));
        // Once submitted, the delete action is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.delete_tx).getVisibility());

        // The summary is still open underneath, so its second draft row can be tapped directly.
        assertTrue(AppHost.tap(summary, "CGDD20261205001"));
        Activity other = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(other).contains("草稿") && other.findViewById(R.id.delete_tx).getVisibility() == View.VISIBLE, 10000));
        other.findViewById(R.id.delete_tx).performClick();
        // Delete asks for confirmation; the tap on 删除 is retried until that box appears.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(other, "删除"), 4000));
        // The details finishing marks the delete as done, after which the store no longer has
        // order 4722.
        assertTrue(AppHost.runUntil(other::isFinishing, 10000));
        assertNull(server.store().find("goodsOrders", 4722));
    }
}
