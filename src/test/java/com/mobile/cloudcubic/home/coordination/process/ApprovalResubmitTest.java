package com.mobile.cloudcubic.home.coordination.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A rejected application of the admin's (seed 2204, 招待费) is reopened from its details, corrected and sent again: it waits for its first approver anew. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalResubmitTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRejectedApplicationCorrectedInTheEditorIsInProgressAgain() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1040300", "审批管理").get();
        home.findViewById(R.id.cb_mine).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(home, "2026-11-25 11:00:00"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("招待费"), 10000));

        details.findViewById(R.id.approval_undo_linear).performClick();
        Intent started = AppHost.startedActivity(5000);
        assertEquals(ApprovalProcessEditorActivity.class.getName(), started.getComponent().getClassName());
        Activity editor = AppHost.launch(started);
        // the editor opens with what was sent before
        assertTrue(AppHost.runUntil(() -> input(editor.getWindow().getDecorView(), "招待费") != null, 10000));
        input(editor.getWindow().getDecorView(), "招待费").setText("客户招待费（已附发票）");
        editor.findViewById(R.id.contractsave_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(editor).contains("提交成功"), 10000));

        Activity again = AppHost.openModule(main, "1040300", "审批管理").get();
        again.findViewById(R.id.cb_mine).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(again, "2026-11-25 11:00:00"), 10000));
        Activity reopened = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(reopened).contains("客户招待费（已附发票）"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(reopened).contains("审批中"), 10000));
        assertEquals(1, server.store().find("approvals", 2204).getIntValue("status"));
    }

    /** The input box that shows the given text. */
    private static EditText input(View view, String text) {
        if (view instanceof EditText && text.contentEquals(((EditText) view).getText())) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
