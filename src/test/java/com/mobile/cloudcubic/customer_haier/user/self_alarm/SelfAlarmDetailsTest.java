package com.mobile.cloudcubic.customer_haier.user.self_alarm;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mobile.cloudcubic.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * 个人施工日程: a project of the day opens to its details, which show its late node, its delay and its nodes;
 * the delay opens to its days and the node's plan moved by them, a late node to its progress page.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfAlarmDetailsTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aProjectOfTheDayShowsItsLateNodeAndItsDelaysDays() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030400", "个人施工日程").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "赵先生·龙华中路56号801"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        // seed: 水电改造 (planned 2026-10-10 to 10-30) is still under way, with a 3-day delay from 2026-10-20;
        // 泥瓦工程 was to end on 11-30; 木作油漆 waits for the owner's 橱柜台面, not yet arrived
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("水电改造\n超期\n2026-10-30"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("开工交底"), 10000));
        String shown = AppHost.screenText(details);
        assertTrue(shown, shown.contains("赵先生·龙华中路56号801"));
        assertTrue(shown, shown.contains("水电改造\n0\n施工中"));
        assertTrue(shown, shown.contains("泥瓦工程\n超期\n2026-11-30"));
        assertTrue(shown, shown.contains("木作油漆\n水电改造\n超期"));
        assertTrue(shown, shown.contains("水电改造\n延期\n2026-10-19 16:00:00"));

        assertTrue(AppHost.tap(details, "延期"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("延期3天"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("计划：2026-10-13-2026-11-02"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("计划：2026-10-10-2026-10-30"), 10000));

        // a late node opens its own progress page
        assertTrue(AppHost.tap(details, "2026-11-30"));
        Activity node = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(node).contains("泥瓦工程"), 10000));
    }
}
