package com.mobile.cloudcubic.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.im.newchat.activity.GroupListActivity;
import com.mobile.cloudcubic.im.newchat.activity.GroupMemberActivity;
import com.mobile.cloudcubic.im.newchat.activity.GroupNotifyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** A request to join a group found through 加入群组, reaching the group's owner on the messages tab and accepted there. */
@RunWith(RobolectricTestRunner.class)
public class GroupApplyTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aJoinRequestAcceptedByTheOwnerMakesTheApplicantAMember() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> main = AppHost.signIn("13800002902", "design2902");
        while (AppHost.nextStartedActivity() != null) {
            // drops what signing in started
        }
        // the contacts' 群聊 row lists the user's groups; 加入群组 finds the company's group, whose page asks to join
        ActivityController<? extends Activity> groups = AppHost.controller(new Intent(main.get(), GroupListActivity.class));
        assertTrue(AppHost.tap(groups.get(), "加入群组"));
        Activity join = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(join, "示例装饰全体"), 10000));
        ActivityController<? extends Activity> group = AppHost.controller(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(group.get()).contains("3人"), 10000));
        assertTrue(AppHost.tap(group.get(), "申请加入"));
        assertTrue(AppHost.runUntil(() -> "入群申请已发送".equals(ShadowToast.getTextOfLatestToast()), 10000));
        group.pause().stop().destroy();
        groups.pause().stop().destroy();
        main.pause().stop().destroy();

        // the group's owner signs in on this device: the request waits on the messages tab and as the 群聊 badge
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudcubic", Activity.MODE_PRIVATE).edit().remove("username").commit();
        while (AppHost.nextStartedActivity() != null) {
            // drops what the applicant's screens started
        }
        ActivityController<? extends Activity> owner = AppHost.signIn("13800000001", "admin123");
        while (AppHost.nextStartedActivity() != null) {
            // drops what signing in started
        }
        ActivityController<? extends Activity> ownerGroups = AppHost.controller(new Intent(owner.get(), GroupListActivity.class));
        TextView badge = ownerGroups.get().findViewById(R.id.tv_group_count);
        assertTrue(AppHost.runUntil(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()), 10000));
        ownerGroups.pause().stop().destroy();
        owner.get().findViewById(R.id.tab_rb_c).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(owner.get()).contains("好友申请\n陈设计申请加入群示例装饰全体\n1\n"), 10000));
        assertTrue(AppHost.tap(owner.get(), "好友申请"));
        Activity notices = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(notices, "查看申请"), 10000));
        Intent link = AppHost.startedActivity(5000);
        assertEquals(GroupNotifyActivity.class.getName(), link.getComponent().getClassName());
        Activity applies = AppHost.launch(link);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(applies).contains("陈设计\n接受\n拒绝\n申请加入群示例装饰全体"), 10000));
        assertTrue(AppHost.tap(applies, "接受"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(applies).contains("陈设计\n申请加入群示例装饰全体\n已添加"), 10000));

        // the group's members (the chat settings' member row) now list the applicant
        Intent members = new Intent(owner.get(), GroupMemberActivity.class).putExtra("id", "1001");
        Activity memberList = AppHost.launch(members);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(memberList).contains("陈设计"), 10000));
        owner.pause().stop().destroy();
    }
}
