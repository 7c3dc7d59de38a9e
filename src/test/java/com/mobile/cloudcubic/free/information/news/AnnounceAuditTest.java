/*
 * Drives the notice module end to end: it signs in as the admin, opens the notice list and taps a
 * notice's publisher to start its office-document detail screen. On that screen it audits the
 * notice and then reverses the audit. Each tap waits for expected screen text before the next one.
 * After each change the test checks stored record 4 in "news": status 2 after the audit and 1
 * after the reversal.
 */
package com.mobile.cloudcubic.free.information.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.free.information.news.activity.AnnounceOfficeDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** An office document notice (seed 4, by 李设计) is audited by the admin in its details, then taken back by 反审核. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceAuditTest {
    private AppServer server;

    @After
    public void tearDown() {
        // Stops the server the test started, so the next test begins on a fresh one.
        server.stop();
    }

    @Test
    public void anAuditedNoticeShowsItsUnauditAndGoesBackWhenTakenBack() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity notices = AppHost.openModule(main, "1040500", "信息发布").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(notices).contains("安全生产管理制度"), 10000));
        // its row: the title carries an icon, its publisher is the row's only 李设计
        assertTrue(AppHost.tap(notices, "李设计"));
        // The tap only records the intent, and startedActivity waits up to 5000 ms for it. The
        // class check confirms that the office-document detail screen was chosen before launch
        // builds it.
        Intent started = AppHost.startedActivity(5000);
        assertEquals(AnnounceOfficeDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity details = AppHost.launch(started);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("李设计")
                && AppHost.screenText(details).contains("审核"), 10000));

        // Tapping "审核" first opens a confirmation, whose text is awaited, and "通过" confirms it.
        // The button then changes to "反审核", which is how the next wait knows the audit request
        // finished.
        assertTrue(AppHost.tap(details, "审核"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("已确定信息无误，将审核通过"), 5000));
        assertTrue(AppHost.tap(details, "通过"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("反审核"), 10000));
        assertEquals(2, server.store().find("news", 4).getIntValue("status"));

        assertTrue(AppHost.tap(details, "反审核"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("信息有误，需要反审核"), 5000));
        // This second tap hits the dialog's confirm button, which has the same label as the screen
        // button that opened it.
        assertTrue(AppHost.tap(details, "反审核"));
        // Because "反审核" contains "审核", the wait needs the longer label gone and the shorter one
        // present to tell that the button has reverted.
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(details).contains("反审核")
                && AppHost.screenText(details).contains("审核"), 10000));
        assertEquals(1, server.store().find("news", 4).getIntValue("status"));
    }
}
