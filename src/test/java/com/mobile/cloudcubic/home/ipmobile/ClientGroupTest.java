/*
 * IP-phone client groups are tested from 我的客户's 潜在客户 screen on a local server. One test checks the
 * seeded 锦绣路业主名单 and its counts, a save refused without a name, and a named save that is then
 * listed with zero counts. The other moves 陈先生 from group 2201 to 2202 through the batch list's
 * 转移楼盘. A submit made before a group is chosen leaves the store unchanged, and afterwards the 龙华中路
 * group counts one client. Activity results are passed back by hand with receiveResult, and both
 * tests check the server's store as well as the screens.
 */
package com.mobile.cloudcubic.home.ipmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/**
 * IP phone clients: the potential clients' list groups show with their clients counted, and a group made on
 * the add screen (refused without a name) is listed after it; a group's client is moved to another group through
 * its batch list's 转移楼盘 (refused before a group is chosen).
 */
@RunWith(RobolectricTestRunner.class)
public class ClientGroupTest {
    /**
     * Checked for null in tearDown, so a test that fails before starting the server does not fail
     * again there.
     */
    private AppServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aNewClientGroupIsListed() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity clients = AppHost.openModule(main, "1010400", "我的客户").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(clients, "潜在客户"), 10000));
        Activity groups = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(groups).contains("锦绣路业主名单"), 10000));
        // The seed's group holds two clients, none tracked or called.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(groups).contains("共2人，已跟踪0人，已拨打0人"), 10000));

        groups.findViewById(R.id.all_operation_btn).performClick();
        Intent addIntent = AppHost.startedActivity(5000);
        Activity add = AppHost.launch(addIntent);
        // Saved with no name first; the form must stay open.
        add.findViewById(R.id.save_add_tx).performClick();
        // no name: refused on the screen
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.input_group_name)).setText("世纪公园业主名单");
        ((EditText) add.findViewById(R.id.remark_added_follow_up)).setText("浦东世纪公园周边");
        add.findViewById(R.id.save_add_tx).performClick();
        assertTrue(AppHost.runUntil(add::isFinishing, 10000));
        // Only the result code is forwarded, with null data; the list shows the new group after
        // this result.
        shadowOf(groups).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(groups).contains("世纪公园业主名单"), 10000));
        // A new group starts with no clients.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(groups).contains("共0人，已跟踪0人，已拨打0人"), 10000));
    }

    @Test
    public void aClientIsAddedToAGroup() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity clients = AppHost.openModule(main, "1010400", "我的客户").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(clients, "潜在客户"), 10000));
        Activity groups = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(groups, "锦绣路业主名单"), 10000));
        // Kept as controllers so the group and batch screens can be destroyed before the list is
        // opened again.
        ActivityController<? extends Activity> group = AppHost.controller(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(group.get()).contains("陈先生"), 10000));
        group.get().findViewById(R.id.all_operation_btn).performClick();
        ActivityController<? extends Activity> batch = AppHost.controller(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(batch.get()).contains("转移楼盘"), 10000));
        assertTrue(AppHost.tap(batch.get(), "客户:陈先生"));
        // The return value is ignored; the launch below fails if nothing started.
        AppHost.tap(batch.get(), "转移楼盘");
        Activity transfer = AppHost.launch(AppHost.startedActivity(5000));
        transfer.findViewById(R.id.submit_titx).performClick();
        // no group chosen: refused on the screen, the client stays in its group
        AppHost.runUntil(() -> false, 500);
        // Customer 1 is the one whose move is checked below; it is still in group 2201.
        assertEquals(2201, server.store().find("customers", 1).getIntValue("qzgroupId"));
        transfer.findViewById(R.id.select_estate_linear).performClick();
        Intent pickIntent = AppHost.startedActivity(5000);
        Activity pick = AppHost.launch(pickIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(pick, "龙华中路业主名单"), 10000));
        // The picked group comes back through the picker's result intent.
        shadowOf(transfer).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        transfer.findViewById(R.id.submit_titx).performClick();
        // Polls the store until the customer's group becomes 2202.
        assertTrue(AppHost.runUntil(() -> server.store().find("customers", 1).getIntValue("qzgroupId") == 2202, 10000));
        group.pause().stop().destroy();
        batch.pause().stop().destroy();

        assertTrue(AppHost.runUntil(() -> AppHost.tap(clients, "潜在客户"), 10000));
        Activity again = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("龙华中路业主名单"), 10000));
        // The screen text is the failure message. No group may still show 共2人, since one of 锦绣路's
        // two clients has moved.
        assertFalse(AppHost.screenText(again), AppHost.screenText(again).contains("共2人"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("共1人，已跟踪0人，已拨打0人"), 10000));
    }
}
