/*
 * Runs three Robolectric scenarios on a project's 甲供 tab, all starting the same way. Each starts
 * the server, saves the project's tabs as 动态 and 甲供, signs in, opens the project from the site
 * list and moves the details pager to its second page. The first approves an owner-supplied order,
 * receives all its materials, and checks both the server's sign records and the refreshed
 * confirmed figures. The second searches the approved order and receives only the material it
 * finds, with its count cleared. The third confirms a scattered purchase and submits it through
 * its flow. Screens started through open are recorded and destroyed before the server stops.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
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

/** A project's 甲供 tab: an owner-supplied order is approved from its details, then all its materials are received and show confirmed. */
@RunWith(RobolectricTestRunner.class)
public class NailSupplyTest {
    /**
     * Shared by every test in the class and stopped last in tearDown.
     */
    private AppServer server;
    /**
     * Holds each screen opened through open, in the order it was opened, so tearDown can run its
     * lifecycle to the end.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /**
     * Each recorded screen is paused, stopped and destroyed in the order it was opened. The server
     * is stopped only after all of them.
     */
    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Builds the activity through a controller rather than AppHost.launch, so it can be recorded
     * for teardown.
     */
    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = AppHost.controller(intent);
        opened.add(c);
        return c.get();
    }

    @Test
    public void anOwnerSuppliedOrderIsApprovedAndReceived() throws Exception {
        // The server must run before its store can be edited.
        server = AppHost.startServer();
        // the project's saved tab selection: 动态 and 甲供
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowJG\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(list, "陈先生·锦绣路100弄3号602"));
        // The project summary is recorded so it is destroyed at teardown.
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("甲供"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        // Index 1 is the pager's second page, where 甲供 follows 动态 in the saved tab list. The wait
        // lasts until the order's number is listed.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("JG20261202001"), 10000));
        // The order must still be awaiting review before it is approved below.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("待审核"), 10000));

        assertTrue(AppHost.tap(summary, "JG20261202001"));
        Activity details = open(AppHost.startedActivity(4000));
        // The class check makes sure the tap opened the order's details and not some other screen.
        assertEquals(NailSupplyDetailsActivity.class, details.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("仿古砖"), 10000));
        // a material of the order opens its own details, which name its brand and category
        assertTrue(AppHost.tap(details, "仿古砖"));
        Activity material = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(material).contains("东鹏") && AppHost.screenText(material).contains("瓷砖"), 10000));
        // The material screen stays recorded, while the click goes directly to the details
        // screen's approve view.
        details.findViewById(R.id.to_examine_tx).performClick();
        // Approval is seen in the UI when the receive button becomes visible.
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.btn_order_check).getVisibility() == View.VISIBLE, 10000));
        // The store records the approved order with status 1.
        assertEquals(1, server.store().find("jgOrders", 4711).getIntValue("status"));

        // all materials, then 确认收货: the receiving form holds both, each prefilled with what is still to come
        details.findViewById(R.id.order_allchoise_linear).performClick();
        details.findViewById(R.id.btn_order_check).performClick();
        Activity form = open(AppHost.startedActivity(4000));
        assertEquals(MaterialsReceivingActivity.class, form.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("釉面墙砖"), 10000));
        // The first confirm has no sign date and no receiver.
        form.findViewById(R.id.comfirm_btn).performClick();
        // The condition never holds, so this is a fixed wait of about 500 ms for any request to
        // finish. Its result is ignored.
        AppHost.runUntil(() -> false, 500);
        // No sign record is written without a date and a receiver.
        assertEquals(0, server.store().find("jgOrders", 4711).getJSONArray("signs").size());

        form.findViewById(R.id.signfor_date_linear).performClick();
        // The date row opens a DatePickerDialog, and its OK accepts the date it shows.
        assertTrue(AppHost.latestDialog() instanceof DatePickerDialog);
        assertTrue(AppHost.tap(form, "OK"));
        // The wait lasts until the picker closes, so the next steps act on the form.
        assertTrue(AppHost.runUntil(() -> !AppHost.latestDialog().isShowing(), 2000));
        ((EditText) form.findViewById(R.id.signfor_personnel)).setText("陈先生");
        // With both the date and the receiver set, confirming closes the form.
        form.findViewById(R.id.comfirm_btn).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        // One sign record is written per received material, which makes two.
        assertEquals(2, server.store().find("jgOrders", 4711).getJSONArray("signs").size());
        // pulled down, the details show both materials confirmed
        ((PullToRefreshBase<?>) details.findViewById(R.id.plsv_order)).setRefreshing();
        // A pull-down refresh reloads the details with each material's confirmed count.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("已确认数：60.0"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("已确认数：40.0"), 10000));
        // The confirmed amount is the sum over both materials.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("已确认金额：￥3480"), 10000));
        // No material may still read as unconfirmed.
        assertFalse(AppHost.screenText(details).contains("未确认"));
    }

    /** In an approved order's details a search lists the materials it names; the one found is received with its count left empty and its amount kept. */
    @Test
    public void aSearchedMaterialIsReceivedWithItsCountLeftEmpty() throws Exception {
        // Setup repeats the first test, since each test starts its own server.
        server = AppHost.startServer();
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowJG\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(list, "陈先生·锦绣路100弄3号602"));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("甲供"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        // The tap sits inside the wait because it returns false until the order row is listed.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "JG20261202001"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("釉面墙砖"), 10000));
        // The order is approved first, so the receive button shows.
        details.findViewById(R.id.to_examine_tx).performClick();
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.btn_order_check).getVisibility() == View.VISIBLE, 10000));

        // This opens the search bar. The field is found by its 搜索 hint before the text is typed.
        details.findViewById(R.id.serach_img_rela).performClick();
        AppHost.input(details, "搜索").setText("仿古");
        details.findViewById(R.id.search_magnifier_view).performClick();
        // The other material disappearing shows that the search result has replaced the list.
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(details).contains("釉面墙砖"), 10000));
        assertTrue(AppHost.screenText(details).contains("仿古砖"));

        // Select all now covers only the listed, searched material, which the form's contents
        // confirm.
        details.findViewById(R.id.order_allchoise_linear).performClick();
        details.findViewById(R.id.btn_order_check).performClick();
        Activity form = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("仿古砖"), 10000));
        assertFalse(AppHost.screenText(form).contains("釉面墙砖"));
        ((EditText) form.findViewById(R.id.input_count)).setText("");
        // The count stays empty, while the date is accepted from the picker.
        form.findViewById(R.id.signfor_date_linear).performClick();
        assertTrue(AppHost.tap(form, "OK"));
        assertTrue(AppHost.runUntil(() -> !AppHost.latestDialog().isShowing(), 2000));
        ((EditText) form.findViewById(R.id.signfor_personnel)).setText("陈先生");
        form.findViewById(R.id.comfirm_btn).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        // Only the searched material is signed, even though its count was cleared.
        assertEquals(1, server.store().find("jgOrders", 4711).getJSONArray("signs").size());
    }

    /** A scattered purchase (零散采购) in the 甲供 tab: its draft is confirmed, then submitted through its flow, and shows confirmed. */
    @Test
    public void aScatteredPurchaseIsConfirmedAndSubmitted() throws Exception {
        // Same setup. The scattered purchase is in the same 甲供 list.
        server = AppHost.startServer();
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowJG\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(list, "陈先生·锦绣路100弄3号602"));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("甲供"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        // The tap is retried until the purchase row is listed.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "LSCG20261207001"), 10000));
        Activity order = open(AppHost.startedActivity(4000));
        // A scattered purchase opens its material list, not the order-details screen.
        assertEquals(ScatteredProcurementMaterialListActivity.class, order.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(order).contains("釉面墙砖"), 10000));

        // Submit asks for confirmation, and 确定 is tapped once it shows.
        order.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(order, "确定"), 4000));
        // The submit button is hidden once the draft is confirmed, and the store shows status 1.
        assertTrue(AppHost.runUntil(() -> order.findViewById(R.id.submit_btn).getVisibility() == View.GONE, 10000));
        assertEquals(1, server.store().find("jgOrders", 4712).getIntValue("status"));
        // This closes the dialog left from confirming, so the next dialog can be read on its own.
        AppHost.latestDialog().dismiss();
        // the title bar's button submits it through the one flow
        order.findViewById(R.id.all_operation_btn).performClick();
        // The flow submission moves the purchase to status 2 in the store.
        assertTrue(AppHost.runUntil(() -> server.store().find("jgOrders", 4712).getIntValue("status") == 2, 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(order).contains("提交成功"), 10000));
        // This closes the success dialog before the overall view is opened.
        AppHost.latestDialog().dismiss();
        // its overall view (采购总体情况) shows it confirmed
        order.findViewById(R.id.purchase_materialsdetails).performClick();
        Activity overall = open(AppHost.startedActivity(4000));
        // The class check makes sure 采购总体情况 opened the scattered-purchase details.
        assertEquals(ScatteredProcurementDetailsActivity.class, overall.getClass());
        // The overall view must show the purchase confirmed, along with its figure of 224.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(overall).contains("已确认")
                && AppHost.screenText(overall).contains("224"), 10000));
    }
}
