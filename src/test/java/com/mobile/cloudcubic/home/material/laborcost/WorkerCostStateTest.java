package com.mobile.cloudcubic.home.material.laborcost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/**
 * Labour costs (1080700 人工费): an unsubmitted request shows its project's progress, is submitted from its details, unaudited (反审核) back to
 * unsubmitted, and then deleted, which takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkerCostStateTest {
    private AppServer server;
    private ActivityController<? extends Activity> listScreen;
    private ActivityController<? extends Activity> detailsScreen;

    @After
    public void tearDown() {
        server.stop();
        // the list and the details listen on the app's event bus, which outlives the test
        listScreen.pause().stop().destroy();
        detailsScreen.pause().stop().destroy();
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

    @Test
    public void aRequestIsSubmittedUnauditedAndDeleted() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        listScreen = AppHost.openModule(main, "1080700", "人工费");
        Activity list = listScreen.get();
        see(list, "GF20261125001", "李师傅");
        assertTrue(AppHost.tap(list, "GF20261125001"));
        detailsScreen = AppHost.controller(AppHost.startedActivity(5000));
        Activity details = detailsScreen.get();
        see(details, "GF20261125001", "未提交");
        // its project's construction progress
        details.findViewById(R.id.line_progress_detail).performClick();
        Activity progress = AppHost.launch(AppHost.startedActivity(5000));
        see(progress, "开工交底", "已完工", "水电改造", "施工中");
        progress.finish();

        details.findViewById(R.id.tv_submit).performClick();
        see(details, "已提交");
        View unaudit = details.findViewById(R.id.measure_no_examine_linear);
        assertEquals(View.VISIBLE, unaudit.getVisibility());

        unaudit.performClick();
        assertTrue(AppHost.tap(details, "确定"));
        see(details, "未提交");

        details.findViewById(R.id.measure_delete_linear).performClick();
        assertTrue(AppHost.tap(details, "确定"));
        // the list reloads on the details' event, without it
        assertTrue(AppHost.screenText(list), AppHost.runUntil(() -> !AppHost.screenText(list).contains("GF20261125001"), 10000));
    }
}
