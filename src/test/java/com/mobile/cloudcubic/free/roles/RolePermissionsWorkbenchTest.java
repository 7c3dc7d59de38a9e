/*
 * Two role tests against the seeded company. The first changes the foreman role's modules through
 * the permission editor and polls stored role 3 for the saved change. It then clears the session,
 * destroys the manager's main screen and signs in as a user of that role to see the changed
 * workbench. The second checks that the role's authorized-employees screen lists only holders of
 * the role and that the grant screen offers non-holders. Each screen is built with
 * AppHost.controller from the intent the previous tap started.
 */
package com.mobile.cloudcubic.free.roles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/** A manager changes a role's permissions; a user of that role, signing in, finds the workbench changed. */
@RunWith(RobolectricTestRunner.class)
public class RolePermissionsWorkbenchTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRoleChangeReachesThatUsersWorkbench() throws Exception {
        server = AppHost.startServer();
        // The controller is kept, not just the activity, so the main screen can be paused, stopped
        // and destroyed before the second sign-in.
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");

        // 角色权限 -> 工长 -> 修改权限: grant 员工管理, take away 电子签到
        Activity roles = AppHost.openModule(main.get(), "1060400", "角色权限").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(roles).contains("工长"), 10000));
        AppHost.tap(roles, "工长");
        Activity role = AppHost.controller(AppHost.startedActivity(5000)).get();
        assertTrue(AppHost.screenText(role), AppHost.runUntil(() -> AppHost.screenText(role).contains("电子签到"), 10000));
        // Before the change the role shows 电子签到 and lacks 员工管理; these are the two modules toggled
        // below.
        assertFalse(AppHost.screenText(role).contains("员工管理"));
        role.findViewById(R.id.modify_permissions_linear).performClick();
        Activity assign = AppHost.controller(AppHost.startedActivity(5000)).get();
        ListView groups = assign.findViewById(R.id.assignrole_view);
        // Waits for more than four groups, so the list has loaded before it is scrolled.
        assertTrue(AppHost.runUntil(() -> groups.getCount() > 4, 10000));
        // Tapping a listed module toggles it: one the role lacks is granted, and one it holds is
        // removed.
        assertTrue(scrollToAndTap(assign, groups, "员工管理"));
        assertTrue(scrollToAndTap(assign, groups, "电子签到"));
        assign.findViewById(R.id.add_assignrole_btn).performClick();
        // Saving is asynchronous, so this polls until module id 501 appears in role 3's stored
        // list. Only then are the absence of 402 and the list size checked.
        assertTrue(AppHost.runUntil(() -> server.store().find("roles", 3).getJSONArray("modules").contains(501), 10000));
        JSONArray modules = server.store().find("roles", 3).getJSONArray("modules");
        assertFalse(modules.contains(402));
        assertEquals(7, modules.size());

        // the site foreman signs in: the workbench has 员工管理 and no longer 电子签到
        Utils.clearUserInfo(main.get());
        main.pause().stop().destroy();
        ActivityController<? extends Activity> foreman = AppHost.signIn("13800000003", "site123");
        // 我的工地 marks the foreman's workbench as loaded; 15 s allows for the sign-in and the module
        // load.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(foreman.get()).contains("我的工地"), 15000));
        String workbench = AppHost.screenText(foreman.get());
        assertFalse(workbench, workbench.contains("电子签到"));
        // The workbench may show only part of the modules, so "全部" opens the full list, where the
        // grant is checked.
        assertTrue(workbench, AppHost.tap(foreman.get(), "全部"));
        Activity all = AppHost.controller(AppHost.startedActivity(5000)).get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(all).contains("员工管理"), 10000));
        assertFalse(AppHost.screenText(all).contains("电子签到"));
    }

    @Test
    public void aRolesAuthorizedEmployeesAreThoseWhoHoldIt() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity roles = AppHost.openModule(main, "1060400", "角色权限").get();
        // runUntil retries the tap until the role row has loaded.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(roles, "工长"), 10000));
        Activity role = AppHost.controller(AppHost.startedActivity(5000)).get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(role, "已授权员工"), 10000));
        Activity authorized = AppHost.controller(AppHost.startedActivity(5000)).get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(authorized).contains("赵工长"), 10000));
        assertTrue(AppHost.screenText(authorized).contains("张工长"));
        assertFalse(AppHost.screenText(authorized).contains("李设计"));
        // 添加员工授权 offers those who don't hold it
        authorized.findViewById(R.id.add_deparement_tx).performClick();
        Activity grant = AppHost.controller(AppHost.startedActivity(5000)).get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(grant).contains("李设计"), 10000));
        // The grant screen is checked both ways: it offers a user without the role and leaves out
        // one who holds it.
        assertFalse(AppHost.screenText(grant).contains("张工长"));
    }

    /** Scrolls the list, as a person does, until the text shows, and taps it. */
    private static boolean scrollToAndTap(Activity screen, ListView list, String text) throws Exception {
        // Steps the selection through each position and waits up to 5 s until that row is within
        // the visible range. It tries the tap at each step, because tap finds only rows that are
        // laid out. It returns false after the last row, or at once for an empty list.
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            int row = i;
            // row copies i because the lambda needs an effectively final value.
            AppHost.runUntil(() -> list.getFirstVisiblePosition() <= row && row <= list.getLastVisiblePosition(), 5000);
            if (AppHost.tap(screen, text)) {
                return true;
            }
        }
        return false;
    }
}
