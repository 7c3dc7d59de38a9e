package com.mobile.cloudcubic.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.WaitForActivity;
import com.mobile.cloudcubic.im.newchat.activity.SearchFriendActivity;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/** Messages between two colleagues: sent from one's chat, unread in the other's messages tab (named by the sender's name) until opened. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aMessageSentToAColleagueIsUnreadInTheirMessagesTabUntilTheyOpenIt() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        // the messages tab's menu row 添加好友 opens the friend search, which lists the colleagues
        Activity search = AppHost.launch(new Intent(main.get(), SearchFriendActivity.class));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(search, "李设计"), 10000));
        Activity info = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> info.findViewById(R.id.tv_send_friend).getVisibility() == View.VISIBLE, 10000));
        assertTrue(AppHost.tap(info, "发消息"));
        Intent open = AppHost.startedActivity(10000);
        assertEquals(TUIC2CChatActivity.class.getName(), open.getComponent().getClassName());
        Activity chat = AppHost.launch(open);
        String empty = AppHost.screenText(chat);
        assertTrue(AppHost.tap(chat, "发送"));
        assertEquals(empty, AppHost.screenText(chat));
        EditText input = find(chat.getWindow().getDecorView());
        input.setText("明天上午验收");
        assertTrue(AppHost.tap(chat, "发送"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(chat).contains("明天上午验收"), 10000));

        // signed out on this device, the colleague signs in
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudcubic", Activity.MODE_PRIVATE).edit().remove("username").commit();
        while (AppHost.nextStartedActivity() != null) {
            // drops what the first user's screens started
        }
        AppHost.signIn("13800000002", "design123");
        while (AppHost.nextStartedActivity() != null) {
            // drops what signing in started
        }
        // the app, opened again signed in, counts the unread message on the messages tab
        Robolectric.buildActivity(WaitForActivity.class).setup();
        ActivityController<? extends Activity> otherMain = AppHost.controller(AppHost.startedActivity(10000));
        Activity other = otherMain.get();
        TextView badge = other.findViewById(R.id.comp_tx);
        assertTrue(AppHost.runUntil(() -> "1".equals(badge.getText().toString()), 15000));
        assertEquals(View.VISIBLE, other.findViewById(R.id.comptis_rela).getVisibility());
        other.findViewById(R.id.tab_rb_c).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(other).contains("王总\n明天上午验收\n1\n"), 10000));
        assertTrue(AppHost.tap(other, "明天上午验收"));
        Intent read = AppHost.startedActivity(10000);
        otherMain.pause();
        Activity opened = AppHost.launch(read);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(opened).contains("明天上午验收"), 10000));
        // the chat is named by the colleague's name, as the company's server gave it to the IM cloud
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(opened).startsWith("王总"), 10000));
        opened.finish();
        otherMain.resume();
        // the tab's badge and the conversation's row are told apart (total unread, conversation changed)
        assertTrue(AppHost.runUntil(() -> other.findViewById(R.id.comptis_rela).getVisibility() == View.GONE
                && !AppHost.screenText(other).contains("明天上午验收\n1\n"), 10000));
    }

    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
