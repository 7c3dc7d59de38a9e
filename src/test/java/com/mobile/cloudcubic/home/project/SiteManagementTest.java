/*
 * Drives the signed-in app through the site-management module against a local AppServer that each
 * test starts and tearDown stops. The module's title is read from the server's store, so the list
 * is opened under whatever name the seed gives it. Each tab's rows and its count are awaited as
 * screen text, the order of two rows is checked by where they fall in that text, and a row tap is
 * checked through the intent it starts.
 */
package com.mobile.cloudcubic.home.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 工地管理 (1070400): the workbench's title opens AllModularListActivity's 我的工地 list; its tabs list projects by start date, and a row opens the project. */
@RunWith(RobolectricTestRunner.class)
public class SiteManagementTest {
    /**
     * Assigned inside the test and stopped by tearDown after each test.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSiteListsProjectsByTabAndOpensOne() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        JSONObject module = server.store().first("modules", "menucode", "1070400");
        Activity list = AppHost.openModule(main, "1070400", module.getString("title")).get();
        // 近一月项目: only the project starting next month (the list's count shows /1)
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("刘女士·七莘路88号1201"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("/1"), 10000));
        // 全部项目: all four, the latest first
        assertTrue(AppHost.tap(list, "全部项目"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("/4"), 10000));
        // Order is read from positions in the joined screen text, so a smaller index means the row
        // is drawn above; the check is retried until the list has reloaded in that order.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).indexOf("孙女士·共和新路1200号1503") < AppHost.screenText(list).indexOf("刘女士·七莘路88号1201"), 10000));
        assertTrue(AppHost.tap(list, "孙女士·共和新路1200号1503"));
        Intent started = AppHost.startedActivity(4000);
        assertEquals(ProjectSummaryNewActivity.class.getName(), started.getComponent().getClassName());
        // 1901 is the id the store holds for that project; 0 is only the fallback returned when
        // the extra is absent, which fails the check.
        assertEquals(1901, started.getIntExtra("projectId", 0));
    }
}
