/*
 * Robolectric tests drive three project-scoped materials modules, each opened by its module code
 * and title after signing in against a local AppServer. The project helper starts the server,
 * switches the project list to 全部项目 and clicks its fourth row, which leaves the next screen
 * started but not yet launched. Each test then pairs AppHost.startedActivity with launch to follow
 * every click. Where a screen must later be paused and resumed, the test pairs it with controller
 * instead. The cost test does its own setup because its project list needs a different wait, and
 * tearDown stops whichever server was assigned.
 */
package com.mobile.cloudcubic.home.material;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/**
 * Project materials (1080400 项目材料): a project's materials are what its submitted purchase orders ask for, and one
 * opens on its details; a delivery's material (1080100 材料签收) is confirmed on its own details, and the delivery's
 * request order opens on its materials and its details; a material cost (1090300 材料费用) opens on its picking bill.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectMaterialTest {
    /**
     * Assigned by project or by the cost test's first line, and stopped by tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * This is a substring match over the whole screen's text.
     */
    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /**
     * Precondition: the caller must take up the started activity next, within startedActivity's
     * wait.
     */
    private void project(String code, String title) throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, code, title).get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.tap(projects, "全部项目"));
        // Waiting for all four rows means the click below lands on a filled list, not on the
        // two-row list shown before the filter answers.
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        // 赵先生·龙华中路56号801 (project 1) is the last
        rows.performItemClick(null, 3, 0);
    }

    @Test
    public void aProjectsMaterialOpensOnWhatItsOrdersAskFor() throws Exception {
        project("1080400", "项目材料");
        Activity list = AppHost.launch(AppHost.startedActivity(5000));
        ListView items = list.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.screenText(list), AppHost.runUntil(() -> shows(list, "仿古砖") && shows(list, "PPR冷热水管"), 10000));
        // Each row is built fresh through the adapter with no view to reuse, so rows that are off
        // screen are checked too. at keeps the last row that matches and stays -1 when none does,
        // which the next assert catches.
        int at = -1;
        for (int i = 0; i < items.getCount(); i++) {
            TextView name = items.getAdapter().getView(i, null, items).findViewById(R.id.cohetitle_tx);
            if (name.getText().toString().contains("仿古砖")) {
                at = i;
            }
        }
        assertTrue(at >= 0);
        items.performItemClick(null, at, 0);
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        // Values are matched as substrings, so "100" is found in any text containing it, such as
        // "1000".
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> shows(details, "仿古砖") && shows(details, "600x600")
                && shows(details, "100"), 10000));
    }

    @Test
    public void aDeliveredMaterialIsConfirmedOnItsDetailsAndItsRequestOrderOpens() throws Exception {
        project("1080100", "材料签收");
        // The controller is kept so that the deliveries list can be paused and resumed at the end,
        // making it load again.
        ActivityController<? extends Activity> deliveries = AppHost.controller(AppHost.startedActivity(5000));
        Activity list = deliveries.get();
        assertTrue(AppHost.screenText(list), AppHost.runUntil(() -> shows(list, "待确认"), 10000));
        ((ListView) list.findViewById(R.id.gencenter_list)).performItemClick(null, 0, 0);
        // items is kept because this bill screen's list is clicked again after the request order's
        // screens.
        Activity bill = AppHost.launch(AppHost.startedActivity(5000));
        ListView items = bill.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.screenText(bill), AppHost.runUntil(() -> shows(bill, "净味乳胶漆"), 10000));
        // the request order it was made from: its materials, one material and the order's details
        bill.findViewById(R.id.selectsheng_btn).performClick();
        Activity order = AppHost.launch(AppHost.startedActivity(5000));
        // The order's screen shows its number and the delivered material together.
        assertTrue(AppHost.screenText(order), AppHost.runUntil(() -> shows(order, "单据(SG20261115002)") && shows(order, "净味乳胶漆"), 10000));
        ((ListView) order.findViewById(R.id.gencenter_list)).performItemClick(null, 0, 0);
        Activity line = AppHost.launch(AppHost.startedActivity(5000));
        // Substring match: a screen showing "2280.00" also contains "2280.0".
        assertTrue(AppHost.screenText(line), AppHost.runUntil(() -> shows(line, "净味乳胶漆") && shows(line, "2280.0"), 10000));
        // The order screen opened earlier is still alive, so its title row is clicked to reach the
        // order's details.
        order.findViewById(R.id.titintent_rela).performClick();
        Activity orderDetails = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(orderDetails), AppHost.runUntil(() -> shows(orderDetails, "单据(SG20261115002)") && shows(orderDetails, "墙面涂料")
                && shows(orderDetails, "已审核"), 10000));

        // Returns to the bill's list, held in items, to open the delivered material itself.
        items.performItemClick(null, 0, 0);
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        // queren_lineai is the confirm control; it is visible only while the material waits for
        // confirmation.
        View confirm = details.findViewById(R.id.queren_lineai);
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> shows(details, "净味乳胶漆") && confirm.getVisibility() == View.VISIBLE, 10000));
        // The click opens a dialog, and its 确认 is tapped next.
        confirm.performClick();
        assertTrue(AppHost.tap(details, "确认"));
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> confirm.getVisibility() == View.GONE, 10000));

        // its only material confirmed, the delivery is confirmed
        deliveries.pause().resume();
        // The list must show the new status and not the old one, so a list holding both states
        // would fail.
        assertTrue(AppHost.screenText(list), AppHost.runUntil(() -> shows(list, "已确认") && !shows(list, "待确认"), 10000));
    }

    @Test
    public void aMaterialCostOpensOnItsPickingBillAndItsMaterial() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1090300", "材料费用").get();
        // With header or footer views, getAdapter returns the wrapping adapter, whose count
        // includes them. The wait below subtracts them to tell real rows apart, and the click uses
        // the last adapter position.
        ListView rows = projects.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.tap(projects, "全部项目"));
        // the list is cleared for 全部项目 before its answer comes, while the old rows still show
        assertTrue(AppHost.screenText(projects), AppHost.runUntil(() -> shows(projects, "龙华中路56号801")
                && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount(), 10000));
        // 赵先生·龙华中路56号801 (project 1) is the last
        rows.performItemClick(null, rows.getAdapter().getCount() - 1, 0);
        Activity costs = AppHost.launch(AppHost.startedActivity(5000));
        // 瓷砖 is looked for on the costs screen before its first row is opened.
        assertTrue(AppHost.screenText(costs), AppHost.runUntil(() -> shows(costs, "瓷砖"), 10000));
        ListView items = costs.findViewById(R.id.gencenter_list);
        items.performItemClick(null, 0, 0);
        Activity bills = AppHost.launch(AppHost.startedActivity(5000));
        // The picking bills list must show the bill number and its short date text.
        assertTrue(AppHost.screenText(bills), AppHost.runUntil(() -> shows(bills, "单据(LL20261105001)") && shows(bills, "11-05"), 10000));
        ((ListView) bills.findViewById(R.id.gencenter_list)).performItemClick(null, 0, 0);
        Activity bill = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(bill), AppHost.runUntil(() -> shows(bill, "800x800"), 10000));
        ((ListView) bill.findViewById(R.id.gencenter_list)).performItemClick(null, 0, 0);
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        // The checked figures agree with each other: 12800.00 / 120 = 106.666…, which two decimals
        // show as 106.67.
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> shows(details, "800x800") && shows(details, "120")
                && shows(details, "106.67") && shows(details, "12800.00"), 10000));
    }
}
