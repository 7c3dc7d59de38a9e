/*
 * Drives the group details screen under Robolectric against a local test server, signed in as the
 * group's owner, and checks each edit by opening the screen again so the values come back from the
 * server. Each test starts its own server and tearDown stops it. editGroup builds the owner's
 * intent and returns a controller, so a test can take the screen through pause, stop and destroy
 * at its end. inviteRow finds a colleague's laid-out row on the invite screen and taps that row's
 * invite button.
 */
package com.mobile.cloudcubic.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.im.newchat.activity.EditGroupActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/** A group's details as its owner edits them from the group chat's settings. */
@RunWith(RobolectricTestRunner.class)
public class GroupEditTest {
    /**
     * Assigned at the start of each test and stopped in tearDown, so no server outlives its test.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The group's details as its chat settings open them for the owner (groupStatus 1). */
    private static ActivityController<? extends Activity> editGroup(Activity main, String groupId) throws Exception {
        // groupStatus 1 and isEdit 1 open the screen in the owner's editable mode; a controller is
        // returned instead of the activity, so the test can destroy the screen itself.
        return AppHost.controller(new Intent(main, EditGroupActivity.class).putExtra("groupStatus", 1).putExtra("isEdit", 1).putExtra("id", groupId));
    }

    @Test
    public void theOwnerRenamesTheGroupAfterAnEmptyNameIsRefused() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        ActivityController<? extends Activity> first = editGroup(main.get(), "1001");
        Activity details = first.get();
        EditText name = details.findViewById(R.id.et_group_name);
        // Waits for the loaded name, owner and member count, so the edits below start from what
        // the server sent.
        assertTrue(AppHost.runUntil(() -> "示例装饰全体".equals(name.getText().toString()), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("王总"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("3人"), 10000));

        // an empty name is refused on the screen; a new name is saved
        name.setText("");
        assertTrue(AppHost.tap(details, "完成编辑"));
        // The condition is never met, so this only gives the app up to its 1000 ms bound to act on
        // the tap; its result is ignored.
        AppHost.runUntil(() -> false, 1000);
        // A screen still open after the tap shows the empty name was not saved.
        assertFalse(details.isFinishing());
        name.setText("水电施工群");
        assertTrue(AppHost.tap(details, "完成编辑"));
        // The screen finishing is the sign that the save went through.
        assertTrue(AppHost.runUntil(details::isFinishing, 10000));

        // A fresh screen reloads from the server, so seeing the new name here proves it was stored
        // and not just left in the old EditText.
        ActivityController<? extends Activity> second = editGroup(main.get(), "1001");
        EditText renamed = second.get().findViewById(R.id.et_group_name);
        assertTrue(AppHost.runUntil(() -> "水电施工群".equals(renamed.getText().toString()), 10000));
        // the screens listen on the app's event bus, which outlives the test
        first.pause().stop().destroy();
        second.pause().stop().destroy();
    }

    @Test
    public void aColleagueInvitedFromTheGroupsDetailsJoinsIt() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        ActivityController<? extends Activity> first = editGroup(main.get(), "1001");
        Activity details = first.get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("3人"), 10000));
        // The add button starts the invite screen as an intent, which the next line takes and
        // launches.
        details.findViewById(R.id.iv_add).performClick();
        Activity invite = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(invite).contains("周经理"), 10000));
        // a member already in the group: the server's refusal
        assertTrue(inviteRow(invite, "李设计"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(invite).contains("该用户已在群内"), 10000));
        // Closes the refusal dialog so the next tap reaches the list.
        AppHost.latestDialog().dismiss();
        assertTrue(inviteRow(invite, "周经理"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(invite).contains("邀请成功"), 10000));

        ActivityController<? extends Activity> second = editGroup(main.get(), "1001");
        // The count going from 3人 to 4人 on a freshly loaded screen shows the invite added one
        // member on the server.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(second.get()).contains("4人"), 10000));
        first.pause().stop().destroy();
        second.pause().stop().destroy();
    }

    @Test
    public void anEmptyDescriptionStaysEmptyWhenTheGroupIsRenamed() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        ActivityController<? extends Activity> first = editGroup(main.get(), "1001");
        Activity details = first.get();
        EditText intro = details.findViewById(R.id.et_group_introduce);
        // Waits for the seeded description to load before clearing it.
        assertTrue(AppHost.runUntil(() -> "公司全员群".equals(intro.getText().toString()), 10000));
        intro.setText("");
        assertTrue(AppHost.tap(details, "完成编辑"));
        // Saving an empty description must still finish the screen.
        assertTrue(AppHost.runUntil(details::isFinishing, 10000));

        // only the name changes now: the description goes back as empty as it was
        ActivityController<? extends Activity> second = editGroup(main.get(), "1001");
        Activity again = second.get();
        EditText name = again.findViewById(R.id.et_group_name);
        assertTrue(AppHost.runUntil(() -> "示例装饰全体".equals(name.getText().toString()), 10000));
        name.setText("水电施工群");
        assertTrue(AppHost.tap(again, "完成编辑"));
        assertTrue(AppHost.runUntil(again::isFinishing, 10000));

        ActivityController<? extends Activity> third = editGroup(main.get(), "1001");
        EditText renamed = third.get().findViewById(R.id.et_group_name);
        EditText described = third.get().findViewById(R.id.et_group_introduce);
        assertTrue(AppHost.runUntil(() -> "水电施工群".equals(renamed.getText().toString()), 10000));
        // Checked without a wait of its own, once the renamed name has appeared on this third
        // screen.
        assertEquals("", described.getText().toString());
        first.pause().stop().destroy();
        second.pause().stop().destroy();
        third.pause().stop().destroy();
    }

    /** A person's tap on the invite button of the colleague's row. */
    private static boolean inviteRow(Activity invite, String name) {
        // A ListView's children are only its laid-out rows, so a colleague scrolled out of view is
        // not found and the method returns false.
        android.widget.ListView list = invite.findViewById(R.id.lv_link_man);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            android.widget.TextView shown = row.findViewById(R.id.tv_name);
            // Rows without a name view are skipped; contentEquals compares the shown CharSequence
            // with the name.
            if (shown != null && name.contentEquals(shown.getText())) {
                // performClick returns true only when the invite button has a click listener, so a
                // row without one reports false.
                return row.findViewById(R.id.tv_invite).performClick();
            }
        }
        return false;
    }
}
