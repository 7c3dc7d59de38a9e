/*
 * Signs in, opens the remote-video module and checks that only projects with cameras are listed.
 * Tapping a project must start ProjectVideoListActivity with that project's cameras, and tapping a
 * camera must open a live view that starts connecting. Each screen is reached by catching the
 * intent the previous tap started and launching it, so the steps must run in this order. The
 * server started first is stopped in the finally block even when an assertion fails.
 */
package com.mobile.cloudcubic.home.coordination.videocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mobile.cloudcubic.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** Remote video (远程视频): the projects that have cameras, and a project's own cameras. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @Test
    public void aProjectWithCamerasListsItsOwnCameras() throws Exception {
        // The server is started inside the test, not in a setup method, so the try/finally below
        // is what stops it.
        AppServer server = AppHost.startServer();
        try {
            Activity main = AppHost.signIn("13800000001", "admin123").get();
            Activity list = AppHost.openModule(main, "1040700", "远程视频").get();
            // The screen text is the assertion message, so a timeout shows what the list held
            // instead.
            assertTrue(AppHost.screenText(list), AppHost.runUntil(() -> AppHost.screenText(list).contains("赵先生·龙华中路56号801"), 5000));
            assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("刘女士·七莘路88号1201"), 10000));
            // the third project has no camera
            assertFalse(AppHost.screenText(list).contains("陈先生·锦绣路100弄3号602"));

            assertTrue(AppHost.tap(list, "赵先生·龙华中路56号801"));
            Intent started = AppHost.startedActivity(3000);
            // Checking the started class before launching makes a wrong target fail here rather
            // than in later text checks.
            assertEquals(ProjectVideoListActivity.class.getName(), started.getComponent().getClassName());
            Activity project = AppHost.launch(started);
            assertTrue(AppHost.screenText(project), AppHost.runUntil(() -> AppHost.screenText(project).contains("主卧摄像头"), 5000));
            assertTrue(AppHost.runUntil(() -> AppHost.screenText(project).contains("客厅摄像头"), 10000));
            // A camera name from outside the tapped project must be absent, which shows the list
            // is filtered by project.
            assertFalse(AppHost.screenText(project).contains("门口摄像头"));

            // a camera opens its live view, which tries the device
            assertTrue(AppHost.tap(project, "主卧摄像头"));
            Activity monitor = AppHost.launch(AppHost.startedActivity(3000));
            assertTrue(AppHost.screenText(monitor), AppHost.screenText(monitor).contains("实时监控"));
            // The check ends at the connecting message; no answer from the device is awaited.
            assertTrue(AppHost.screenText(monitor), AppHost.screenText(monitor).contains("正在连接设备..."));
        } finally {
            server.stop();
        }
    }
}
