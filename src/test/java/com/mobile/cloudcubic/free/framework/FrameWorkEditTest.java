/*
 * Signs in as the administrator and opens the 组织架构 chart as module 1050500. Tapping 工程一组 must
 * start AddFrameWorkActivity, filled with that name and its parent 工程部. Once the node is renamed
 * there, the chart must show the new name. The renamed node is then reopened and deleted after a
 * confirmation. The chart must drop it but keep 工程部, and the server's store must no longer hold
 * department 4.
 */
package com.mobile.cloudcubic.free.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.widget.FlexibleEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A node of 组织架构 opens filled in; renamed there it shows so in the chart, and deleted there it leaves it. */
@RunWith(RobolectricTestRunner.class)
public class FrameWorkEditTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRenamedNodeShowsInTheChartAndADeletedOneLeavesIt() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity chart = AppHost.openModule(main, "1050500", "组织架构").get();
        // The tap is retried until the chart has loaded and shows the node.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(chart, "工程一组"), 10000));
        Activity node = open();
        FlexibleEditText level = node.findViewById(R.id.frame_level_edit);
        // The name field is filled only after the node's data arrives, so it is polled rather than
        // read at once.
        assertTrue(AppHost.runUntil(() -> "工程一组".contentEquals(level.getText()), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(node).contains("工程部"), 10000));
        level.setText("工程一组（龙华片区）");
        assertTrue(AppHost.tap(node, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(chart).contains("工程一组（龙华片区）"), 10000));

        // Tapping by the new name also proves the chart took the rename.
        assertTrue(AppHost.tap(chart, "工程一组（龙华片区）"));
        Activity again = open();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("工程部"), 10000));
        again.findViewById(R.id.delete_member_tx).performClick();
        assertTrue(AppHost.tap(again, "确定"));
        // The check for 工程一组 also covers the renamed text, which contains it; 工程部 still showing
        // means only the child left.
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(chart).contains("工程一组"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(chart).contains("工程部"), 10000));
        assertEquals(null, server.store().find("departments", 4));
    }

    /**
     * Takes the next started intent, asserts it targets AddFrameWorkActivity, and launches it;
     * used both for the first open and for the reopen.
     */
    private static Activity open() throws Exception {
        Intent started = AppHost.startedActivity(5000);
        assertEquals(AddFrameWorkActivity.class.getName(), started.getComponent().getClassName());
        return AppHost.launch(started);
    }
}
