/*
 * Checks the project-manager module's edit form against AppServer. Both tests open the module, tap
 * a listed manager and go through open(), which asserts that the started intent targets
 * AddProjectManagerActivity before launching it. The first test renames a manager, reopens them
 * under the new name and deletes them, checking the list and that record 102 is gone from the
 * store. The second marks record 102 with isSeparation 1 before sign-in and checks that a save
 * keeps it at 1.
 */
package com.mobile.cloudcubic.free.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.widget.FlexibleEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A project manager tapped in 项目经理 opens filled in; renamed there the list shows the new name, and deleted there it leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class ProjectManagerEditTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aProjectManagerRenamedIsListedSoAndADeletedOneIsGone() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity managers = AppHost.openModule(main, "1050200", "项目经理").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(managers, "钱经理"), 10000));
        Activity form = open();
        FlexibleEditText name = form.findViewById(R.id.member_name_edit);
        // The form fills itself in after opening, so the name and the date are polled rather than
        // read once.
        assertTrue(AppHost.runUntil(() -> "钱经理".equals(name.getText()), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("2025-06-15"), 10000));
        name.setText("钱国强");
        form.findViewById(R.id.all_operation_btn).performClick();
        // The list screen, still open under the form, must show the saved name.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(managers).contains("钱国强"), 10000));

        assertTrue(AppHost.tap(managers, "钱国强"));
        Activity again = open();
        assertTrue(AppHost.runUntil(() -> "钱国强".equals(((FlexibleEditText) again.findViewById(R.id.member_name_edit)).getText()), 10000));
        again.findViewById(R.id.delete_member_tx).performClick();
        // The delete asks for confirmation, and tapping 确定 answers it.
        assertTrue(AppHost.tap(again, "确定"));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(managers).contains("钱国强"), 10000));
        // Waiting for another manager to show proves the list reloaded, rather than only having
        // lost its rows.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(managers).contains("孙经理"), 10000));
        assertEquals(null, server.store().find("projectManagers", 102));
    }

    @Test
    public void aProjectManagerWhoLeftStaysLeftWhenSavedAgain() throws Exception {
        server = AppHost.startServer();
        // This is set before sign-in, so the list and the form load the manager already marked as
        // left.
        server.store().find("projectManagers", 102).put("isSeparation", 1);
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity managers = AppHost.openModule(main, "1050200", "项目经理").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(managers, "钱经理"), 10000));
        Activity form = open();
        // contentEquals compares directly with the CharSequence that getText returns.
        assertTrue(AppHost.runUntil(() -> "离职".contentEquals(((TextView) form.findViewById(R.id.member_state)).getText()), 10000));
        ((FlexibleEditText) form.findViewById(R.id.member_name_edit)).setText("钱国强");
        form.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(managers).contains("钱国强"), 10000));
        // A save of the renamed form must not reset the left state in the store.
        assertEquals(1, server.store().find("projectManagers", 102).getIntValue("isSeparation"));
    }

    /**
     * Takes the next started intent and fails at once unless it is the project-manager form, so
     * each test works on the screen it expects.
     */
    private static Activity open() throws Exception {
        Intent started = AppHost.startedActivity(5000);
        assertEquals(AddProjectManagerActivity.class.getName(), started.getComponent().getClassName());
        return AppHost.launch(started);
    }
}
