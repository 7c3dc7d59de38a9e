/*
 * Checks the group member list under Robolectric against a local test server: the owner removes a
 * member and the removal shows on a reloaded list, while a member who is not the owner gets the
 * server's refusal and the row stays. members launches a fresh list each time, and firstRow finds
 * the first swipe row in the view tree so a test can open its menu and tap 移除群员.
 */
package com.mobile.cloudcubic.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.im.newchat.activity.GroupMemberActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/** A group's members, as its owner manages them. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberTest {
    /**
     * Set at the start of each test and stopped in tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The member list that the group's settings open (id, isEdit 1 for the owner). */
    private Activity members(Activity main) throws Exception {
        // A new list is launched on each call, so a second call reads the members back from the
        // server.
        return AppHost.launch(new Intent(main, GroupMemberActivity.class).putExtra("id", "1001").putExtra("isEdit", 1));
    }

    /**
     * Depth-first search in child order: returns the view itself if it is a SwipeMenuLayout, else
     * the first one found among its descendants, else null.
     */
    private static SwipeMenuLayout firstRow(View view) {
        if (view instanceof SwipeMenuLayout) {
            return (SwipeMenuLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwipeMenuLayout found = firstRow(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached for a leaf view, or a group with no swipe row anywhere below it.
        return null;
    }

    @Test
    public void theOwnerRemovesAMemberAndTheListNoLongerHoldsThem() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        Activity list = members(main.get());
        // The three names are awaited so the list is loaded before a row is swiped.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("张工长"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("李设计"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("王总"), 10000));

        // the first row (the list is sorted by pinyin: 李设计 first), swiped open, shows its menu
        SwipeMenuLayout row = firstRow(list.getWindow().getDecorView());
        // Opening is animated, so the next line waits for isOpen before tapping the menu.
        row.smoothOpenMenu();
        assertTrue(AppHost.runUntil(row::isOpen, 5000));
        assertTrue(AppHost.tap(list, "移除群员"));
        // The row disappears from the current list once the removal succeeds.
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(list).contains("李设计"), 10000));

        Activity again = members(main.get());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("张工长"), 10000));
        // Checked right after 张工长 shows, so the reloaded list is in place and the missing name
        // means the server removed them.
        assertFalse(AppHost.screenText(again).contains("李设计"));
    }

    @Test
    public void aMemberWhoIsNotTheOwnerCannotRemoveAnyone() throws Exception {
        server = AppHost.startServer();
        // A different account, one that is a member but not the owner.
        ActivityController<? extends Activity> main = AppHost.signIn("13800000003", "site123");
        Activity list = members(main.get());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("李设计"), 10000));
        SwipeMenuLayout row = firstRow(list.getWindow().getDecorView());
        row.smoothOpenMenu();
        assertTrue(AppHost.runUntil(row::isOpen, 5000));
        // The menu item is shown and tappable for this account too; the refusal comes from the
        // server.
        assertTrue(AppHost.tap(list, "移除群员"));

        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("只有群主可以移除群成员"), 10000));
        // The member is still listed after the refusal.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("李设计"), 10000));
    }
}
