/*
 * One test follows a service order into a consumption record in the materials-request module. It
 * picks the project with id 2, opens its first service order and checks there is no consumption
 * button before submitting. Reopened, the order must show that button; the consumption form is
 * then filled with a supplier, saved, and the saved record checked. The open helper keeps each
 * ActivityController so that tearDown can wind every screen down after stopping the server. The
 * supplier picker's result is handed back to the form by hand through its shadow, since
 * Robolectric does not deliver started-for-result answers on its own.
 */
package com.mobile.cloudcubic.home.material.consume;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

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
 * Consumption from a service order (1080200 材料申购 → a submitted service order's 生成消耗单, shown as the company has
 * labour consumption on): the form opens with the order's project and labour lines; saved for a picked supplier, the
 * record opens with those lines.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionFromServiceOrderTest {
    /**
     * Assigned by the test's first line and stopped in tearDown.
     */
    private AppServer server;
    /**
     * Every screen launched through open, in launch order, kept so it can be destroyed after the
     * test.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        // pause, stop, destroy follow the activity lifecycle's order, which Robolectric's
        // controller expects.
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private Activity open() throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(AppHost.startedActivity(5000));
        screens.add(screen);
        return screen.get();
    }

    /**
     * Every text must be present in one poll, and each is checked against a fresh read of the
     * screen text. On a timeout, the last screen text becomes the message.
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
    public void aSubmittedServiceOrdersLabourMakesAConsumptionRecord() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        // The module opens on all four projects here, with no filter tapped.
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        int at = -1;
        // Scans every row for the project whose id is 2 instead of trusting a position; the last
        // match wins.
        for (int i = 0; i < rows.getCount(); i++) {
            if (((ProjectGen) rows.getItemAtPosition(i)).getProjectId() == 2) {
                at = i;
            }
        }
        rows.performItemClick(null, at, 0);
        Activity orders = open();
        see(orders, "LW20261120001");
        // list_material_subscribe lists the project's service orders; row 0 is opened now and
        // again after submitting.
        ListView list = orders.findViewById(R.id.list_material_subscribe);
        list.performItemClick(null, 0, 0);
        Activity order = open();
        see(order, "PPR冷热水管");
        // The view with id btn_delete is the one this test treats as the consumption button.
        View make = order.findViewById(R.id.btn_delete);
        // unsubmitted, it offers no consumption
        assertTrue(make.getVisibility() != View.VISIBLE);
        order.findViewById(R.id.btn_submit).performClick();
        // reopened, the order is fetched anew: the submit's reply comes first
        assertTrue(AppHost.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Finishing the old screen before clicking the row again leaves only the freshly fetched
        // order in play.
        order.finish();
        list.performItemClick(null, 0, 0);
        Activity submitted = open();
        see(submitted, "PPR冷热水管");
        View again = submitted.findViewById(R.id.btn_delete);
        assertTrue(AppHost.runUntil(() -> again.getVisibility() == View.VISIBLE, 10000));

        // 生成消耗单: the form carries the order's project and its two labour lines
        again.performClick();
        Activity form = open();
        // "XH2" is only the start of a bill number, so any new number beginning with it passes.
        see(form, "XH2", "PPR冷热水管", "净味乳胶漆");
        form.findViewById(R.id.purchase_material_supplier_linear).performClick();
        Activity picker = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(picker), AppHost.runUntil(() -> AppHost.tap(picker, "东鹏瓷砖专卖店"), 10000));
        // receiveResult is given the intent the form started for a result, plus the picker's
        // result code and data, as if the picker had returned.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        see(form, "东鹏瓷砖专卖店");
        form.findViewById(R.id.update_tijiao).performClick();

        // saved: the answer leads to the record, with the order's lines
        see(form, "保存成功");
        // Tapping 确定 on the success dialog starts the saved record's screen, picked up next.
        assertTrue(AppHost.tap(form, "确定"));
        Activity details = open();
        // Each value is matched as a substring of the whole screen, so "2" is found wherever "20"
        // appears.
        see(details, "PPR冷热水管", "净味乳胶漆", "20", "2");
    }
}
