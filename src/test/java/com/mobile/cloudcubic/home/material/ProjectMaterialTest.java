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
 * opens on its details; a delivery's material (1080100 材料签收) is confirmed on its own details.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectMaterialTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    private void project(String code, String title) throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, code, title).get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.tap(projects, "全部项目"));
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
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> shows(details, "仿古砖") && shows(details, "600x600")
                && shows(details, "100"), 10000));
    }

    @Test
    public void aDeliveredMaterialIsConfirmedOnItsDetails() throws Exception {
        project("1080100", "材料签收");
        ActivityController<? extends Activity> deliveries = AppHost.controller(AppHost.startedActivity(5000));
        Activity list = deliveries.get();
        assertTrue(AppHost.screenText(list), AppHost.runUntil(() -> shows(list, "待确认"), 10000));
        ((ListView) list.findViewById(R.id.gencenter_list)).performItemClick(null, 0, 0);
        Activity bill = AppHost.launch(AppHost.startedActivity(5000));
        ListView items = bill.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.screenText(bill), AppHost.runUntil(() -> shows(bill, "净味乳胶漆"), 10000));
        items.performItemClick(null, 0, 0);
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        View confirm = details.findViewById(R.id.queren_lineai);
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> shows(details, "净味乳胶漆") && confirm.getVisibility() == View.VISIBLE, 10000));
        confirm.performClick();
        assertTrue(AppHost.tap(details, "确认"));
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> confirm.getVisibility() == View.GONE, 10000));

        // its only material confirmed, the delivery is confirmed
        deliveries.pause().resume();
        assertTrue(AppHost.screenText(list), AppHost.runUntil(() -> shows(list, "已确认") && !shows(list, "待确认"), 10000));
    }
}
