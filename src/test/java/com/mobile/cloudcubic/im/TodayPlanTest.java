package com.mobile.cloudcubic.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.TodayPlanActivity;
import com.mobile.cloudcubic.widget.view.HorizontalDateSelectedView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

import server.AppServer;

/** The messages tab's 今日计划 row opens the day's plan: the sites' nodes planned for the day and those overdue. */
@RunWith(RobolectricTestRunner.class)
public class TodayPlanTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTodayPlanRowListsTheDaysNodesAndTheOverdueOnes() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        while (AppHost.nextStartedActivity() != null) {
            // drops what signing in started
        }
        main.get().findViewById(R.id.tab_rb_c).performClick();
        // the row that the app opens at sign-in for the 今日计划 account
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(main.get()).contains("今日计划\n快速查看每日进度计划"), 10000));
        assertTrue(AppHost.tap(main.get(), "快速查看每日进度计划"));
        Intent open = AppHost.startedActivity(5000);
        assertEquals(TodayPlanActivity.class.getName(), open.getComponent().getClassName());
        Activity plan = AppHost.launch(open);
        // overdue: the nodes planned to end before the day and not finished (水电改造 ended 2026-10-30, still under way)
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(plan).contains("水电改造"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(plan).contains("泥瓦工程"), 10000));
        assertFalse(AppHost.screenText(plan).contains("竣工验收"));
        // the date strip (the previous month's days, this month's, the next month's) opens on today
        LocalDate today = LocalDate.now();
        HorizontalDateSelectedView strip = plan.findViewById(R.id.hd_main);
        assertEquals(today.getMonthValue() + "月" + today.getDayOfMonth() + "号 今天", strip.getSelectedString());
        // the day's plan: 木作油漆 is planned from 2026-12-01 to 2027-01-10
        boolean inPlan = !today.isBefore(LocalDate.of(2026, 12, 1)) && !today.isAfter(LocalDate.of(2027, 1, 10));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(plan).contains("木作油漆") == inPlan, 10000));
        // the previous day (a person taps the left arrow) is planned as well
        plan.findViewById(R.id.iv_left).performClick();
        LocalDate before = today.minusDays(1);
        boolean beforeInPlan = !before.isBefore(LocalDate.of(2026, 12, 1)) && !before.isAfter(LocalDate.of(2027, 1, 10));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(plan).contains("木作油漆") == beforeInPlan, 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(plan).contains("水电改造"), 10000));
    }
}
