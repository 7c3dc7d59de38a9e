/*
 * First saves a follow-up on a customer through the customer module, so the follow-up exists when
 * a new daily report is opened. It then starts a daily report, fills the day's follow-ups into
 * 今日工作, sets 明日计划 and saves the report as a draft. Finally it opens the draft and checks that the
 * follow-up text was kept. Both modules are opened from the same signed-in main activity.
 */
package com.mobile.cloudcubic.home.coordination.workreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.AddReportActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.DraftDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A customer follow-up written today is offered on a new daily report; filled in, it is kept with the saved draft. */
@RunWith(RobolectricTestRunner.class)
public class ReportWorkDataTest {
    private AppServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void todaysFollowUpFilledIntoTheDailyReportShowsInItsDraft() throws Exception {
        // Started within the test, so the @After method depends on this line having run.
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        // today's follow-up of a customer, written on the customer's follow screen
        Activity clients = AppHost.openModule(main, "1010400", "我的客户").get();
        // The category entry is tapped first; its list of customers opens as a separate screen.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(clients, "目标客户"), 10000));
        Activity list = AppHost.launch(AppHost.startedActivity(5000));
        // Retried until the customer row has loaded and the tap lands.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "客户：刘女士"), 10000));
        Activity follow = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(follow).contains("目标客户"), 10000));
        ((EditText) follow.findViewById(R.id.et_log)).setText("客户确认周六上午量房");
        // Saving posts the follow-up; the wait below confirms it shows on the follow screen before
        // the report is opened.
        follow.findViewById(R.id.btn_save).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(follow).contains("客户确认周六上午量房"), 10000));

        Activity home = AppHost.openModule(main, "1040400", "工作汇报").get();
        home.findViewById(R.id.iv_add).performClick();
        assertTrue(AppHost.tap(home, "日报"));
        Intent started = AppHost.startedActivity(5000);
        // Confirms the 日报 choice started the add-report screen before launching it.
        assertEquals(AddReportActivity.class.getName(), started.getComponent().getClassName());
        Activity add = AppHost.launch(started);
        // the day's follow-ups are offered above the report; a tap previews them, 填入 puts them under 今日工作
        assertTrue(AppHost.runUntil(() -> AppHost.tap(add, "客户跟进"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(add, "填入今日工作"), 10000));
        // The combined text, with the source label, customer and log joined, shows that filling in
        // worked.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(add).contains("客户跟进:刘女士：客户确认周六上午量房"), 10000));
        // Reuses the other test's helper, which finds an input by its field title.
        DraftReportTest.content(add, "明日计划").setText("上门量房");
        // Saving here is what creates the draft that the tab below lists.
        assertTrue(AppHost.tap(add, "保存"));

        // The tab label carries four spaces on each side, and the tap must match it exactly.
        assertTrue(AppHost.tap(home, "    草稿    "));
        // The draft is found by its 明日计划 text, which only this test writes.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(home, "明日计划：上门量房"), 10000));
        Intent opened = AppHost.startedActivity(5000);
        assertEquals(DraftDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity draft = AppHost.launch(opened);
        // The draft's details must still hold the filled-in follow-up, not only the typed plan.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(draft).contains("客户跟进:刘女士：客户确认周六上午量房"), 10000));
    }
}
