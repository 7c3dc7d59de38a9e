/*
 * Checks that returning an application lets its approver choose the node it goes back to, and that
 * returning it to the applicant marks it not passed. A server is started before each test and
 * stopped after it. The test opens a seeded application from the list, writes an opinion and taps
 * 驳回, then picks the applicant's node in the picker that opens. The pick is fed back to the
 * details screen. The outcome is verified twice: in the server's store and on a reopened details
 * screen.
 */
package com.mobile.cloudcubic.home.coordination.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * A flow that lets its approvers return an application (物品领用流程, 审批管理 1040300): 驳回 first asks which node to return it
 * to; returned to its applicant, the approval is 未通过.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalReturnTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Finds the opinion input by its id, depth first. An invisible view ends the search of its
     * whole subtree, so a box inside a hidden layout is never returned. The view with that id is
     * assumed to be an EditText.
     */
    private static EditText opinionBox(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == R.id.auditnotes_edit) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = opinionBox(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aReturnedApplicationGoesBackToItsApplicant() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1040300", "审批管理").get();
        // The seeded application must be listed before it can be tapped, so the list is polled
        // first.
        assertTrue(AppHost.screenText(home), AppHost.runUntil(() -> AppHost.screenText(home).contains("张工长_物品领用"), 10000));
        assertTrue(AppHost.tap(home, "张工长_物品领用"));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("申请人"), 10000));

        // The opinion is written before 驳回, so that it travels with the return and shows up later
        // on the reopened details.
        opinionBox(details.getWindow().getDecorView()).setText("数量有误，请重填");
        assertTrue(AppHost.tap(details, "驳回"));
        Intent pick = AppHost.startedActivity(5000);
        Activity nodes = AppHost.launch(pick);
        assertTrue(AppHost.screenText(nodes), AppHost.runUntil(() -> AppHost.screenText(nodes).contains("发起人"), 10000));
        assertTrue(AppHost.tap(nodes, "发起人"));
        // The picked node comes back from the picker screen's result and is handed to the details
        // screen explicitly.
        shadowOf(details).receiveResult(pick, shadowOf(nodes).getResultCode(), shadowOf(nodes).getResultIntent());
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> AppHost.screenText(details).contains("已退回发起人"), 10000));
        // The stored record is read directly, and its status 0 is what the screen below shows as
        // 未通过.
        assertEquals(0, server.store().find("approvals", 2205).getIntValue("status"));

        // A copy of the details' intent reopens the application so its status and opinion are
        // loaded from the server again.
        Activity again = AppHost.launch(new Intent(details.getIntent()));
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> AppHost.screenText(again).contains("未通过")
                && AppHost.screenText(again).contains("数量有误，请重填"), 10000));
    }
}
