/*
 * Opens a report from the work-report module and checks that its details show a comment's early
 * reply but not a later one. It then taps 查看更多回复 and checks that CommentReplyDetailsActivity shows
 * both replies. Each test creates its own server, and @After stops it.
 */
package com.mobile.cloudcubic.home.coordination.workreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.home.coordination.workreport.activity.CommentReplyDetailsActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ReportDeailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A report's comment shows its first five replies; 查看更多回复 opens the whole thread. */
@RunWith(RobolectricTestRunner.class)
public class ReplyThreadTest {
    private AppServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void moreRepliesOpensTheCommentsWholeThread() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1040400", "工作汇报").get();
        // The tap is retried inside runUntil because the list fills in after loading; the text
        // must match the card exactly, line break included.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(home, "本周工作：完成两套方案设计并与客户确认\n下周计划：跟进刘女士的软装方案"), 10000));
        Intent opened = AppHost.startedActivity(5000);
        assertEquals(ReportDeailActivity.class.getName(), opened.getComponent().getClassName());
        Activity report = AppHost.launch(opened);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(report).contains("方案不错，注意预算"), 10000));
        // The later reply being absent here is what makes the thread screen's display of it
        // meaningful.
        assertFalse(AppHost.screenText(report).contains("出一版儿童房方案"));

        assertTrue(AppHost.tap(report, "查看更多回复"));
        Intent thread = AppHost.startedActivity(5000);
        assertEquals(CommentReplyDetailsActivity.class.getName(), thread.getComponent().getClassName());
        Activity replies = AppHost.launch(thread);
        // Both the hidden reply and the already shown one must appear, so the thread holds the
        // whole comment.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(replies).contains("可以，出一版儿童房方案"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(replies).contains("方案不错，注意预算"), 10000));
    }
}
