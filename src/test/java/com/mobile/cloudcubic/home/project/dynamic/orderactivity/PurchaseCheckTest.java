/*
 * Signs in, opens the 材料申购 module, picks the fourth project and opens purchase request
 * SG20261115002, then generates a purchase order from it. A supplier is chosen in a picker whose
 * result is handed back to the form by hand, and the order is saved. The new order's details must
 * then offer 采购核对, whose dialog lists the source request, and tapping it opens that request's
 * material list. start turns each newly started intent into a tracked controller, and see waits
 * until every given text shows at once.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** 采购核对: an order made from an audited purchase request (材料申购 生成采购订单) finds that request from its details. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseCheckTest {
    /**
     * Started in the test; tearDown stops it before destroying the screens.
     */
    private AppServer server;
    /**
     * Every screen made by start, plus the supplier picker, destroyed in order at teardown.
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
     * Waits up to 5000 ms for the next started intent and builds its activity.
     */
    private Activity start() throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(AppHost.startedActivity(5000));
        screens.add(screen);
        return screen.get();
    }

    /**
     * Passes only when all texts are on screen together within the wait; otherwise the assertion
     * message is the screen text.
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
    public void anOrderFromAPurchaseRequestOpensThatRequest() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        // The project list must have loaded all four rows before one is clicked.
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        // Position 3 is the fourth row; no view or id is needed for the click.
        rows.performItemClick(null, 3, 0);
        Activity requests = start();
        see(requests, "SG20261115002");
        ((ListView) requests.findViewById(R.id.list_material_subscribe)).performItemClick(null, 0, 0);
        Activity request = start();
        assertTrue(AppHost.tap(request, "生成采购订单"));
        Activity form = start();
        // The number view may not exist yet, so the test waits for it, then for a CGDD number in
        // it.
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.djnumber_tx) != null, 10000));
        TextView number = form.findViewById(R.id.djnumber_tx);
        assertTrue(AppHost.runUntil(() -> number.getText().toString().startsWith("CGDD"), 10000));
        form.findViewById(R.id.supplier_linear).performClick();
        Intent pick = AppHost.startedActivity(5000);
        ActivityController<? extends Activity> pickerScreen = AppHost.controller(pick);
        screens.add(pickerScreen);
        Activity picker = pickerScreen.get();
        see(picker, "立邦漆经销部");
        assertTrue(AppHost.tap(picker, "立邦漆经销部"));
        // The picker's result code and intent go back to the form with the intent that started the
        // picker, as onActivityResult would receive them.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        form.findViewById(R.id.update_tijiao).performClick();
        // The submit button offers a choice, and 保存 saves the order and opens its details.
        assertTrue(AppHost.tap(form, "保存"));

        // the new order's details offer 采购核对, which lists its source request; that request opens
        Activity details = start();
        assertEquals(PurchaseOrderDetailActivity.class, details.getClass());
        see(details, "净味乳胶漆");
        View check = details.findViewById(R.id.tv_order_check);
        assertEquals(View.VISIBLE, check.getVisibility());
        check.performClick();
        // The 采购核对 dialog must be showing, and a tap on the request number in it must succeed.
        assertTrue(AppHost.runUntil(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
                && AppHost.tap(details, "SG20261115002"), 10000));
        Activity found = start();
        assertEquals(PurchaseMaterialListActivity.class, found.getClass());
        see(found, "净味乳胶漆", "下查单据");
    }
}
