/*
 * Checks the push-notification screen, reached from the mine tab through settings, after the
 * server's seeded notice list has loaded. toggle reports which mipmap resource the row's ImageView
 * was drawn from, so the test compares icon ids instead of any state flag. One tap on the toggle
 * must swap icon_close_pushnotify for icon_open_pushnotify.
 */
package com.mobile.cloudcubic.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** Settings' 推送通知: the kinds of notice the user received, one switched off from its row's toggle. */
@RunWith(RobolectricTestRunner.class)
public class PushNotifyTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNoticeKindSwitchedOffOffersToSwitchItOnAgain() throws Exception {
        server = AppHost.startServer();
        Activity home = AppHost.signIn("13800000001", "admin123").get();
        home.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.site_re) != null, 10000));
        home.findViewById(R.id.site_re).performClick();
        Activity settings = AppHost.launch(AppHost.startedActivity(5000));
        settings.findViewById(R.id.pushnotify_linear).performClick();
        Activity push = AppHost.launch(AppHost.startedActivity(5000));
        // The screen text joins a notice kind and its time with a newline, so this waits for the
        // 批量分配 entry followed by its timestamp.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(push).contains("批量分配\n2025-06-03 09:30:00"), 10000));
        // the toggle shows the next step: the kind is on, so it offers to switch it off
        assertEquals(R.mipmap.icon_close_pushnotify, toggle(push));

        push.findViewById(R.id.rc_conversation_msg_block).performClick();
        // The swap is polled for up to 10000 ms, not asserted straight after the click.
        assertTrue(AppHost.runUntil(() -> toggle(push) == R.mipmap.icon_open_pushnotify, 10000));
    }

    private static int toggle(Activity push) {
        ImageView block = push.findViewById(R.id.rc_conversation_msg_block);
        // Returns 0 while the view or its drawable is missing. 0 is never a valid resource id, so
        // a runUntil poll keeps waiting instead of throwing.
        return block == null || block.getDrawable() == null ? 0 : shadowOf(block.getDrawable()).getCreatedFromResId();
    }
}
