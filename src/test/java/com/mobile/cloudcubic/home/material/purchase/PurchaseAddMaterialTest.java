/*
 * Drives the purchase-request screens against a local AppServer: signs in, opens the 1080200
 * module, walks from the project list to a project's request list and into its unsubmitted
 * material request, then ticks 仿古砖 with a quantity of 8 in the chooser. Each screen opened on the
 * way goes into screens, so tearDown can pause, stop and destroy them all after stopping the
 * server.
 */
package com.mobile.cloudcubic.home.material.purchase;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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
 * Purchase requests (1080200 材料申购): an unsubmitted request's 添加 opens the material chooser; a material ticked there
 * with its quantity is added to the request, which lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAddMaterialTest {
    private AppServer server;
    /**
     * Holds every controller that start() creates, in the order opened, so that tearDown can shut
     * each one down.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private Activity start() throws Exception {
        // Takes the activity that the previous click started, with a 5000 ms limit, and brings it
        // up under a controller. The caller must trigger that launch first.
        ActivityController<? extends Activity> screen = AppHost.controller(AppHost.startedActivity(5000));
        screens.add(screen);
        return screen.get();
    }

    /**
     * Polls for up to 10 s until every text appears in the screen's text. On failure, the
     * assertion message is the whole screen text, so a miss shows what was on screen instead.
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
    public void aMaterialChosenWithItsQuantityIsAddedToAnUnsubmittedRequest() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        // The project list fills asynchronously, so the row click waits until all four projects
        // are in.
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        // project 2's material request, below its service request
        rows.performItemClick(null, 2, 0);
        Activity orders = start();
        see(orders, "SG20261020003");
        ((ListView) orders.findViewById(R.id.list_material_subscribe)).performItemClick(null, 1, 0);
        Activity request = start();
        see(request, "釉面墙砖", "未提交");

        request.findViewById(R.id.all_operation_btn).performClick();
        Activity chooser = start();
        see(chooser, "仿古砖", "PPR冷热水管");
        ListView list = chooser.findViewById(R.id.gencenter_list);
        // Only rows that are laid out are scanned through getChildCount and getChildAt, so 仿古砖
        // must be among the visible rows. Any row whose title contains it gets the quantity 8 and
        // is ticked.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.material_title)).getText().toString().contains("仿古砖")) {
                ((EditText) row.findViewById(R.id.material_number)).setText("8");
                ((CheckBox) row.findViewById(R.id.check_material)).setChecked(true);
            }
        }
        // Confirming the choice returns to the request screen opened earlier. That screen, not the
        // chooser, is checked for 300片 and 8片 beside the two names.
        chooser.findViewById(R.id.tv_check).performClick();

        // the request reloads with it beside its wall tiles
        see(request, "釉面墙砖", "300片", "仿古砖", "8片");
    }
}
