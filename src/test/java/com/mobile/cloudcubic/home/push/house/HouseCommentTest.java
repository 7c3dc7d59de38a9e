/*
 * Signs in, opens 房圈, opens the seeded house from the list, and checks that its details first read
 * 评论  （0）. It then posts a reply from the reply screen and reopens the details from a copy of the
 * same intent, expecting the new comment and a count of 1. Each test starts its own server in
 * setUp, and tearDown stops it.
 */
package com.mobile.cloudcubic.home.push.house;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 房圈: a comment posted on a house's details (发表回复) is shown there afterwards and counted. */
@RunWith(RobolectricTestRunner.class)
public class HouseCommentTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCommentOnAHouseIsShownWithItsDetails() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "房圈", "房圈").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "锦绣路精装三房出售"), 10000));
        Intent opened = AppHost.startedActivity(5000);
        Activity details = AppHost.launch(opened);
        // The screen's text is the assertion message, so a failure shows what the details screen
        // held instead of the expected count.
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> AppHost.screenText(details).contains("评论  （0）"), 10000));

        details.findViewById(R.id.reply_rela).performClick();
        Activity reply = AppHost.launch(AppHost.startedActivity(5000));
        ((EditText) reply.findViewById(R.id.identbeizhu_ed)).setText("请问还能看房吗");
        reply.findViewById(R.id.submit_btn).performClick();
        // The result is not asserted. The wait only holds the test until the server's store has a
        // reply, so the details opened next load with it.
        AppHost.runUntil(() -> !server.store().list("houseReplies").isEmpty(), 10000);

        // A copy of the first intent opens a new details screen for the same house, which loads
        // afresh from the server rather than relying on the first screen to refresh.
        Activity again = AppHost.launch(new Intent(opened));
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> AppHost.screenText(again).contains("请问还能看房吗")
                && AppHost.screenText(again).contains("评论  （1）"), 10000));
    }
}
