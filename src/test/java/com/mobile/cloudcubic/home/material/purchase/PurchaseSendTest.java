package com.mobile.cloudcubic.home.material.purchase;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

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
 * Purchase requests (1080200 材料申购): an audited request is sent to the supplier (发送); the button then goes.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseSendTest {
    private AppServer server;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private Activity start() throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(AppHost.startedActivity(5000));
        screens.add(screen);
        return screen.get();
    }

    @Test
    public void anAuditedRequestIsSentToTheSupplier() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        rows.performItemClick(null, 3, 0);
        Activity orders = start();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(orders).contains("SG20261115002"), 10000));
        ((ListView) orders.findViewById(R.id.list_material_subscribe)).performItemClick(null, 0, 0);
        Activity request = start();
        View send = request.findViewById(R.id.send_supplier_btn);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(request).contains("已审核") && send.getVisibility() == View.VISIBLE, 10000));

        assertTrue(AppHost.tap(request, "发送"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(request).contains("已发送供应商"), 10000));
        assertTrue(AppHost.runUntil(() -> send.getVisibility() == View.GONE, 10000));
    }
}
