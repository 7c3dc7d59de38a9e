package com.mobile.cloudcubic.home.material.servicepurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.ProjectGen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * Service purchase (服务申购, from 1080200 材料申购): a project's service order lists its labour lines; a labour picked
 * in its chooser is added, a line's quantity is edited, the order is submitted and then audited; a submitted one makes a
 * labour order (劳务订购单) for a supplier.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePurchaseTest {
    private AppServer server;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        // the orders and the order listen on the app's event bus, which outlives the test
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private Activity open() throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(AppHost.startedActivity(5000));
        screens.add(screen);
        return screen.get();
    }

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

    /** From the module's tap to the orders of the seed's second project, where its service order is. */
    private Activity openOrders() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        int at = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if (((ProjectGen) rows.getItemAtPosition(i)).getProjectId() == 2) {
                at = i;
            }
        }
        rows.performItemClick(null, at, 0);
        Activity orders = open();
        see(orders, "LW20261120001", "申购数量\t:22", "水电安装");
        return orders;
    }

    @Test
    public void aLabourIsAddedAndALineEditedInTheServiceOrderWhichIsSubmittedAndAudited() throws Exception {
        server = AppHost.startServer();
        Activity orders = openOrders();
        ListView list = orders.findViewById(R.id.list_material_subscribe);
        list.performItemClick(null, 0, 0);
        Activity order = open();
        see(order, "PPR冷热水管", "净味乳胶漆", "1130.00");

        // 添加劳务: 仿古砖 ticked in the chooser
        order.findViewById(R.id.tv_add_labour).performClick();
        Activity chooser = open();
        see(chooser, "仿古砖");
        ViewGroup machines = chooser.findViewById(R.id.lv_machine);
        for (int i = 0; i < machines.getChildCount(); i++) {
            if ("仿古砖".equals(((TextView) machines.getChildAt(i).findViewById(R.id.tv_machine_name)).getText().toString())) {
                machines.getChildAt(i).findViewById(R.id.check_machine).performClick();
            }
        }
        chooser.findViewById(R.id.tv_check).performClick();
        see(order, "仿古砖", "1175.00");

        // the first line (PPR冷热水管, 20米) opened, edited to 30 and saved
        ListView lines = order.findViewById(R.id.lv_machine);
        lines.performItemClick(null, 0, 0);
        Activity line = open();
        see(line, "PPR冷热水管", "dn20");
        line.findViewById(R.id.tv_edit).performClick();
        EditText count = line.findViewById(R.id.et_machine_count);
        assertTrue(AppHost.runUntil(() -> count.getVisibility() == View.VISIBLE, 5000));
        count.setText("30");
        line.findViewById(R.id.tv_edit).performClick();
        see(order, "1360.00");

        order.findViewById(R.id.btn_submit).performClick();
        // reopened, the order is fetched anew: the submit's reply comes first
        assertTrue(AppHost.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // opened again from the orders: submitted, it offers 审核, which audits it
        order.finish();
        list.performItemClick(null, 0, 0);
        Activity again = open();
        see(again, "仿古砖", "审核");
        again.findViewById(R.id.btn_audit).performClick();
        see(again, "反审核");
    }
    @Test
    public void aSubmittedServiceOrderMakesALabourOrderForAChosenSupplier() throws Exception {
        server = AppHost.startServer();
        Activity orders = openOrders();
        ListView list = orders.findViewById(R.id.list_material_subscribe);
        list.performItemClick(null, 0, 0);
        Activity order = open();
        see(order, "PPR冷热水管");
        order.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppHost.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        order.finish();
        list.performItemClick(null, 0, 0);
        Activity submitted = open();
        see(submitted, "审核");
        View make = submitted.findViewById(R.id.btn_order);
        assertTrue(AppHost.runUntil(() -> make.getVisibility() == View.VISIBLE, 5000));

        // 生成订购单: the order's labour lines, for a supplier picked in the app's picker
        make.performClick();
        Activity form = open();
        see(form, "LD", "PPR冷热水管", "净味乳胶漆");
        form.findViewById(R.id.purchase_material_supplier_linear).performClick();
        Activity picker = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(picker), AppHost.runUntil(() -> AppHost.tap(picker, "东鹏瓷砖专卖店"), 10000));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        see(form, "东鹏瓷砖专卖店");
        AppHost.input(form, "备注").setText("周末进场");
        form.findViewById(R.id.submit_bt).performClick();
        // the save's own message names a screen that doesn't resolve, so it doesn't show: the order is read from the store
        assertTrue(AppHost.runUntil(() -> server.store().list("laborOrders").size() == 1, 10000));
        assertEquals(2, server.store().list("laborOrders").get(0).getJSONArray("lines").size());
        assertEquals("周末进场", server.store().list("laborOrders").get(0).getString("description"));
    }
}
