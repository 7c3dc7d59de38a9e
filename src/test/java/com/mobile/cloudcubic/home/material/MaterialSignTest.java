/*
 * One Robolectric test against a local AppServer. It opens 材料签收 and checks that the last of four
 * projects has its expected name and exactly one unconfirmed delivery. It then confirms that
 * delivery from its bill and checks that the deliveries list shows it confirmed. The deliveries
 * screen is held as a controller so the test can pause and resume it, which makes the list reload.
 * The bill screen is opened with AppHost.launch.
 */
package com.mobile.cloudcubic.home.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.ProjectGen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/**
 * Material receipt (1080100 材料签收): a project's audited purchase orders are its deliveries, waiting to be signed for;
 * one is confirmed from its materials, and the project's deliveries show it confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialSignTest {
    /**
     * Assigned at the start of the test and stopped in tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A substring match on the whole screen text.
     */
    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    @Test
    public void aDeliveryIsConfirmedAsReceived() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080100", "材料签收").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.tap(projects, "全部项目"));
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        // Position 3, the last row, is the project whose name and count are checked next.
        ProjectGen first = (ProjectGen) rows.getItemAtPosition(3);
        assertEquals("赵先生·龙华中路56号801", first.getPropertyName());
        // This count of 1 matches the single 待确认 bill expected in the deliveries below.
        assertEquals(1, first.getCLPSIsNotConfiromCount());
        rows.performItemClick(null, 3, 0);

        // Kept as a controller, not launched, so that it can be paused and resumed later.
        ActivityController<? extends Activity> deliveries = AppHost.controller(AppHost.startedActivity(5000));
        Activity list = deliveries.get();
        assertTrue(AppHost.screenText(list), AppHost.runUntil(() -> shows(list, "单据(SG20261115002)") && shows(list, "待确认"), 10000));
        // Order SG20261101001 must not be among this project's deliveries.
        assertTrue(AppHost.screenText(list), !shows(list, "SG20261101001"));
        ListView bills = list.findViewById(R.id.gencenter_list);
        bills.performItemClick(null, 0, 0);
        Activity bill = AppHost.launch(AppHost.startedActivity(5000));
        // Looked up before the wait; only its visibility is polled, so the same view is checked
        // again after the confirmation.
        View confirm = bill.findViewById(R.id.zqueren_lineai);
        assertTrue(AppHost.screenText(bill), AppHost.runUntil(() -> shows(bill, "净味乳胶漆") && confirm.getVisibility() == View.VISIBLE, 10000));
        confirm.performClick();
        // Answers the prompt that the confirm click opens.
        assertTrue(AppHost.tap(bill, "确认"));
        assertTrue(AppHost.screenText(bill), AppHost.runUntil(() -> confirm.getVisibility() == View.GONE, 10000));

        // back on the deliveries, which reload as they come back
        deliveries.pause().resume();
        // Both conditions must hold at once, so a list that still shows an old 待确认 row does not
        // pass.
        assertTrue(AppHost.screenText(list), AppHost.runUntil(() -> shows(list, "已确认") && !shows(list, "待确认"), 10000));
    }
}
