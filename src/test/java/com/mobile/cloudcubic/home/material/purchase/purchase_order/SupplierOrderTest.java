/*
 * Two tests over purchase orders, both reached the same way: sign in, open module 1080200, pick
 * the fourth project, then its newest request. The first test turns that request into an order
 * with a picked supplier, checks the order's details, and then finds the order again from the
 * request. The second test follows the supplier picker to its 新增供应商 screen and that screen's
 * category list. Screens are built from the last started intent and kept for tearDown. The server
 * is started in each test and stopped first in tearDown.
 */
package com.mobile.cloudcubic.home.material.purchase.purchase_order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * Purchase orders (1080200 材料申购): an audited purchase request becomes a supplier's order (生成采购订单), whose
 * details show the picked supplier and the request's materials; the request then finds that order (下查单据).
 */
@RunWith(RobolectricTestRunner.class)
public class SupplierOrderTest {
    /**
     * Set in each test and stopped in tearDown.
     */
    private AppServer server;
    /**
     * Each controller returned by start is kept here, then paused, stopped and destroyed after the
     * test.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Returns the controller rather than the activity, so callers write start().get(). The intent
     * is the one last started, with up to 5000 to appear.
     */
    private ActivityController<? extends Activity> start() throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(AppHost.startedActivity(5000));
        screens.add(screen);
        return screen;
    }

    /**
     * Passes only once every text is on screen in the same poll. On failure the message is the
     * screen's whole text.
     */
    private static void see(Activity screen, String... texts) throws InterruptedException {
        boolean all = AppHost.runUntil(() -> {
            for (String text : texts) {
                if (!AppHost.screenText(screen).contains(text)) {
                    return false;
                }
            }
            return true;
        }, 10000);
        assertTrue(AppHost.screenText(screen), all);
    }

    @Test
    public void anAuditedRequestBecomesASuppliersOrderThatTheRequestThenFinds() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        // Four projects are listed; position 3 is the one whose requests include the number
        // awaited next.
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        rows.performItemClick(null, 3, 0);
        Activity orders = start().get();
        see(orders, "SG20261115002");
        // the audited request (the newer one, first row) offers 生成采购订单
        ((ListView) orders.findViewById(R.id.list_material_subscribe)).performItemClick(null, 0, 0);
        Activity request = start().get();
        // Only an audited request offers 生成采购订单, so the status and button are checked before the
        // tap.
        see(request, "已审核", "净味乳胶漆", "生成采购订单");
        assertTrue(AppHost.tap(request, "生成采购订单"));
        Activity form = start().get();
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.djnumber_tx) != null, 10000));
        TextView number = form.findViewById(R.id.djnumber_tx);
        // The number is filled in after the form loads, so the test waits for its CGDD prefix
        // before reading it.
        assertTrue(AppHost.runUntil(() -> number.getText().toString().startsWith("CGDD"), 10000));
        see(form, "净味乳胶漆");
        // The number is kept to match the order later on the details, the request's dialog and the
        // found screen.
        String billNo = number.getText().toString();

        // the supplier is picked in the app's own supplier list
        form.findViewById(R.id.supplier_linear).performClick();
        // The intent is kept so the result can be handed back to the form for that request.
        Intent pick = AppHost.startedActivity(5000);
        ActivityController<? extends Activity> pickerScreen = AppHost.controller(pick);
        screens.add(pickerScreen);
        Activity picker = pickerScreen.get();
        // Both of the seed's suppliers are listed, so the tap below picks one of two.
        see(picker, "东鹏瓷砖专卖店", "立邦漆经销部");
        assertTrue(AppHost.tap(picker, "立邦漆经销部"));
        // The form gets the picker's answer only through this receiveResult.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        see(form, "立邦漆经销部");
        form.findViewById(R.id.update_tijiao).performClick();
        assertTrue(AppHost.tap(form, "保存"));

        // the new order's details: its number, supplier and the request's 6 buckets of paint
        Activity details = start().get();
        // 2280 is the total for the request's six buckets.
        see(details, billNo, "立邦漆经销部", "净味乳胶漆", "2280");

        // the request now finds its order
        see(request, "下查单据");
        assertTrue(AppHost.tap(request, "下查单据"));
        // This wait's result is not asserted. It passes only when the order's number is tapped in
        // a shown dialog, and the found screen below checks that the tap happened.
        AppHost.runUntil(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
                && AppHost.tap(request, billNo), 10000);
        Activity found = start().get();
        see(found, billNo, "立邦漆经销部");
    }

    @Test
    public void aNewSuppliersCategoriesWithoutSubcategoriesAreListedToPick() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        rows.performItemClick(null, 3, 0);
        Activity orders = start().get();
        see(orders, "SG20261115002");
        ((ListView) orders.findViewById(R.id.list_material_subscribe)).performItemClick(null, 0, 0);
        Activity request = start().get();
        assertTrue(AppHost.tap(request, "生成采购订单"));
        Activity form = start().get();
        // The test waits only for the supplier row, since nothing else on the form is used here.
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.supplier_linear) != null, 10000));
        form.findViewById(R.id.supplier_linear).performClick();
        Activity picker = start().get();
        see(picker, "立邦漆经销部");

        // 新增供应商: its 供应商类别 row lists the categories, which have no subcategories of their own
        picker.findViewById(R.id.all_operation_btn).performClick();
        Activity supplier = start().get();
        see(supplier, "供应商类别");
        assertTrue(AppHost.tap(supplier, "供应商类别"));
        Activity categories = start().get();
        ListView ends = categories.findViewById(R.id.child_list);
        // child_list must hold exactly two categories. The screen text is the failure message.
        assertTrue(AppHost.screenText(categories), AppHost.runUntil(() -> ends.getCount() == 2, 10000));
        see(categories, "主材供应商", "辅材供应商");
    }
}
