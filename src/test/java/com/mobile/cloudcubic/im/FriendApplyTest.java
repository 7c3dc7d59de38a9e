package com.mobile.cloudcubic.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.fragment.FragmentIM;
import com.mobile.cloudcubic.im.newchat.activity.NewFriendActivity;
import com.mobile.cloudcubic.im.newchat.activity.SearchFriendActivity;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** A friend asked from the messages tab's menu, and the other user accepting the request that the tab's notice row leads to. */
@RunWith(RobolectricTestRunner.class)
public class FriendApplyTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static View find(View view, String word) {
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(word)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The messages tab's view, once the tab has shown it. */
    private static View messagesTab(Activity main) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentIM && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void aColleagueAskedFromTheTabMenuAcceptsAndTheRequestShowsAdded() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> main = AppHost.signIn("13800000002", "design123");
        main.get().findViewById(R.id.tab_rb_c).performClick();
        while (AppHost.nextStartedActivity() != null) {
            // drops what signing in started
        }
        // the messages tab's operation button opens its menu; 添加好友 opens the friend search
        assertTrue(AppHost.runUntil(() -> messagesTab(main.get()) != null, 10000));
        messagesTab(main.get()).findViewById(R.id.all_operation_btn).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ((View) find(menu.getContentView(), "添加好友").getParent()).performClick();
        Intent open = AppHost.startedActivity(5000);
        assertEquals(SearchFriendActivity.class.getName(), open.getComponent().getClassName());
        Activity search = AppHost.launch(open);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(search, "张工长"), 10000));
        Activity info = AppHost.launch(AppHost.startedActivity(5000));
        // 加为好友 shows from the start; 发消息 (visible in the layout) hides when the friend check answers
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(info).contains("加为好友")
                && info.findViewById(R.id.tv_send_friend).getVisibility() == View.GONE, 10000));
        assertTrue(AppHost.tap(info, "加为好友"));
        assertTrue(AppHost.runUntil(() -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // signed out on this device (its screen closed), the asked colleague signs in and sees the request
        main.pause().stop().destroy();
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudcubic", Activity.MODE_PRIVATE).edit().remove("username").commit();
        while (AppHost.nextStartedActivity() != null) {
            // drops what the first user's screens started
        }
        ActivityController<? extends Activity> other = AppHost.signIn("13800000003", "site123");
        while (AppHost.nextStartedActivity() != null) {
            // drops what signing in started
        }
        // the request waits, unread, on the messages tab as the friend request notices' row, under the name the app gives it
        other.get().findViewById(R.id.tab_rb_c).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(other.get()).contains("好友申请\n李设计请求添加你为好友\n1\n"), 10000));
        assertFalse(AppHost.screenText(other.get()).contains("10028"));
        assertTrue(AppHost.tap(other.get(), "好友申请"));
        Activity notices = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(notices, "查看申请"), 10000));
        Intent link = AppHost.startedActivity(5000);
        assertEquals(NewFriendActivity.class.getName(), link.getComponent().getClassName());
        Activity applies = AppHost.launch(link);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(applies).contains("李设计\n接受\n拒绝\n请求添加你为好友"), 10000));
        assertTrue(AppHost.tap(applies, "接受"));
        Intent chat = AppHost.startedActivity(10000);
        assertEquals(TUIC2CChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(applies).contains("李设计\n请求添加你为好友\n已添加"), 10000));
        assertFalse(AppHost.screenText(applies).contains("接受"));
    }
}
