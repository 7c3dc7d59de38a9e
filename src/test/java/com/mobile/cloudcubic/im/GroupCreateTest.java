package com.mobile.cloudcubic.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.fragment.FragmentIM;
import com.mobile.cloudcubic.im.newchat.activity.EditGroupActivity;
import com.mobile.cloudcubic.im.newchat.activity.GroupListActivity;
import com.mobile.cloudcubic.im.newchat.activity.SelectGroupMemberActivity;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.AppServer;

/** A group created from the messages tab's menu with a colleague picked as member, and its chat reaching that member. */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest {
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

    private static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View messagesTab(Activity main) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentIM && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** Signs the current user out on this device and another in; their main screen. */
    private static ActivityController<? extends Activity> switchUser(String account, String password) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudcubic", Activity.MODE_PRIVATE).edit().remove("username").commit();
        while (AppHost.nextStartedActivity() != null) {
            // drops what the last user's screens started
        }
        ActivityController<? extends Activity> main = AppHost.signIn(account, password);
        while (AppHost.nextStartedActivity() != null) {
            // drops what signing in started
        }
        return main;
    }

    /** The user's groups (the contacts' 群聊 row), with the group tapped; the chat it opens. */
    private static Activity openGroupChat(Activity main, String name) throws Exception {
        ActivityController<? extends Activity> groups = AppHost.controller(new Intent(main, GroupListActivity.class));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(groups.get(), name), 10000));
        Intent chat = AppHost.startedActivity(10000);
        assertEquals(TUIC2CChatActivity.class.getName(), chat.getComponent().getClassName());
        // the screen listens on the app's event bus, which outlives the test
        groups.pause().stop().destroy();
        return AppHost.launch(chat);
    }

    @Test
    @Config(qualifiers = "h1000dp") // the picker lists every colleague on one screen
    public void aGroupCreatedWithAPickedColleagueCarriesItsMessageToThem() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        main.get().findViewById(R.id.tab_rb_c).performClick();
        while (AppHost.nextStartedActivity() != null) {
            // drops what signing in started
        }
        assertTrue(AppHost.runUntil(() -> messagesTab(main.get()) != null, 10000));
        messagesTab(main.get()).findViewById(R.id.all_operation_btn).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((View) find(menu.getContentView(), "创建群组").getParent()).performClick();
        ActivityController<? extends Activity> create = AppHost.controller(AppHost.startedActivity(5000));
        assertEquals(EditGroupActivity.class.getName(), create.get().getClass().getName());

        // the form opens the colleague picker at once; one picked colleague comes back as the member
        Intent pick = AppHost.startedActivity(5000);
        assertEquals(SelectGroupMemberActivity.class.getName(), pick.getComponent().getClassName());
        ActivityController<? extends Activity> picker = AppHost.controller(pick);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(picker.get()).contains("张工长"), 10000));
        assertTrue(AppHost.tap(picker.get(), "李设计"));
        assertTrue(AppHost.tap(picker.get(), "确定(1)"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(create.get()).contains("1人"), 5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(create.get()).contains("李设计"), 10000));
        ((EditText) create.get().findViewById(R.id.et_group_name)).setText("水电班组群");
        assertTrue(AppHost.tap(create.get(), "完成创建"));
        assertTrue(AppHost.runUntil(create.get()::isFinishing, 10000));
        picker.pause().stop().destroy();
        create.pause().stop().destroy();

        Activity chat = openGroupChat(main.get(), "水电班组群");
        input(chat.getWindow().getDecorView()).setText("明早八点进场");
        assertTrue(AppHost.tap(chat, "发送"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(chat).contains("明早八点进场"), 10000));

        // the picked member's messages tab shows the group unread; they find it among their groups, with the message in its chat
        ActivityController<? extends Activity> member = switchUser("13800000002", "design123");
        member.get().findViewById(R.id.tab_rb_c).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(member.get()).contains("水电班组群\n明早八点进场\n1\n"), 10000));
        Activity memberChat = openGroupChat(member.get(), "水电班组群");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(memberChat).contains("明早八点进场"), 10000));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(member.get()).contains("明早八点进场\n1\n"), 5000));
        // the group's row, tapped on the messages tab, stays: the server finds the member still in the group
        assertTrue(AppHost.tap(member.get(), "水电班组群"));
        AppHost.runUntil(() -> false, 1500);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(member.get()).contains("水电班组群\n明早八点进场"), 10000));

        // a colleague left out of it has no such group
        ActivityController<? extends Activity> other = switchUser("13800000003", "site123");
        other.get().findViewById(R.id.tab_rb_c).performClick();
        assertTrue(AppHost.runUntil(() -> messagesTab(other.get()) != null, 10000));
        assertFalse(AppHost.screenText(other.get()).contains("水电班组群"));
        ActivityController<? extends Activity> groups = AppHost.controller(new Intent(other.get(), GroupListActivity.class));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(groups.get()).contains("示例装饰全体"), 10000));
        assertFalse(AppHost.screenText(groups.get()).contains("水电班组群"));
        groups.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "h1000dp") // the picker lists every colleague on one screen
    public void aColleaguePickedBeforeASearchStaysPickedWithOneItFinds() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        main.get().findViewById(R.id.tab_rb_c).performClick();
        while (AppHost.nextStartedActivity() != null) {
            // drops what signing in started
        }
        assertTrue(AppHost.runUntil(() -> messagesTab(main.get()) != null, 10000));
        messagesTab(main.get()).findViewById(R.id.all_operation_btn).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((View) find(menu.getContentView(), "创建群组").getParent()).performClick();
        ActivityController<? extends Activity> create = AppHost.controller(AppHost.startedActivity(5000));
        ActivityController<? extends Activity> picker = AppHost.controller(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(picker.get()).contains("张工长"), 10000));
        assertTrue(AppHost.tap(picker.get(), "李设计"));

        // a search narrows the list to one colleague, who is picked too; both come back as members
        ((EditText) picker.get().findViewById(R.id.search_ed)).setText("张");
        picker.get().findViewById(R.id.search_magnifier_view).performClick();
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(picker.get()).contains("李设计"), 10000));
        assertTrue(AppHost.tap(picker.get(), "张工长"));
        assertTrue(AppHost.tap(picker.get(), "确定(2)"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(create.get()).contains("2人"), 5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(create.get()).contains("李设计"), 10000));
        // the members' row shows one at a time: a finger's drag brings the second into view
        AppHost.drag(create.get().findViewById(R.id.recyv_group_member), -250);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(create.get()).contains("张工长"), 10000));
        picker.pause().stop().destroy();
        create.pause().stop().destroy();
    }
}
