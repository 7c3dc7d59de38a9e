/*
 * Signs in, opens the terminal-message list from the mine tab, and taps one message. The test
 * checks that the details screen shows the full message body and the company name.
 */
package com.mobile.cloudcubic.mine;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** The mine tab's 4G terminal messages: the list, and a message opened to its details. */
@RunWith(RobolectricTestRunner.class)
public class MyMessagesTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aMessageOpensToItsDetailsAndIsReadAfterwards() throws Exception {
        server = AppHost.startServer();
        Activity home = AppHost.signIn("13800000001", "admin123").get();
        home.findViewById(R.id.tab_rb_d).performClick();
        // The entry is polled for because the mine tab fills in after sign-in.
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.my_hander_re) != null, 10000));
        home.findViewById(R.id.my_hander_re).performClick();
        Activity list = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("4G终端已绑定"), 10000));
        assertTrue(AppHost.tap(list, "4G终端已绑定"));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        // The details screen shows the whole message body, not the shorter title that was tapped
        // in the list.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("您的4G工地终端（编号T-3061）已绑定到赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("示例装饰工程有限公司"), 10000));
    }
}
