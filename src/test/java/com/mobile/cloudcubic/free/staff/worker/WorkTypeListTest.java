/*
 * Drives the app against a local server. It signs in, opens the worker module, waits for the
 * worker list, opens the work-type list through its button and taps one type. The screen that
 * opens must show that type's worker and neither another type's worker nor the other type's name,
 * which proves the list is filtered rather than the whole roster.
 */
package com.mobile.cloudcubic.free.staff.worker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 工人's 工种 lists the company's work types; one tapped shows its workers only. */
@RunWith(RobolectricTestRunner.class)
public class WorkTypeListTest {
    /**
     * Assigned inside the test, so tearDown stops whichever server the test started.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aWorkTypeTappedShowsItsWorkers() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity workers = AppHost.openModule(main, "1050300", "工人").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(workers).contains("吴木工"), 10000));
        workers.findViewById(R.id.id_see_worktype).performClick();
        Activity types = AppHost.launch(AppHost.startedActivity(5000));
        // Both other type names must appear before anything is tapped, so the tap lands on a
        // loaded list rather than an empty one.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(types).contains("泥瓦工")
                && AppHost.screenText(types).contains("油漆工"), 10000));

        assertTrue(AppHost.tap(types, "木工"));
        Activity carpenters = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(carpenters).contains("吴木工"), 10000));
        // Checked only after the expected worker has appeared, so an unfiltered list would already
        // be on screen and would show this worker.
        assertFalse(AppHost.screenText(carpenters).contains("黄泥瓦"));
        assertFalse(AppHost.screenText(carpenters).contains("泥瓦工"));
    }
}
