package com.mobile.cloudcubic.home.coordination.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mobile.cloudcubic.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A rejected application of the admin's (seed 2204, 招待费) is reopened from its details by 重新提交, corrected and sent again: it waits for its first approver anew. */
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
        touch(home, "我申请的");
        touch(home, "未通过");
        assertTrue(AppHost.screenText(home), AppHost.runUntil(() -> AppHost.tap(home, "2026-11-25 11:00:00"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        // returned to its applicant, the application offers him 重新提交, and a finger on it opens the editor
        touch(details, "重新提交");
        Intent started = AppHost.startedActivity(5000);
        assertEquals(ApprovalProcessEditorActivity.class.getName(), started.getComponent().getClassName());
        Activity editor = AppHost.launch(started);
        // the editor opens with what was sent before: the reason typed and the project picked
        assertTrue(AppHost.runUntil(() -> input(editor.getWindow().getDecorView(), "招待费") != null, 10000));
        assertTrue(AppHost.screenText(editor), AppHost.screenText(editor).contains("陈先生·锦绣路100弄3号602"));
        input(editor.getWindow().getDecorView(), "招待费").setText("客户招待费（已附发票）");
        assertTrue(AppHost.tap(editor, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(editor).contains("提交成功"), 10000));

        // in review again: its applicant may withdraw it now
        Activity again = AppHost.openModule(main, "1040300", "审批管理").get();
        touch(again, "我申请的");
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> AppHost.tap(again, "2026-11-25 11:00:00"), 10000));
        Activity reopened = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(reopened).contains("客户招待费（已附发票）"), 10000));
        assertTrue(AppHost.screenText(reopened), AppHost.runUntil(() -> AppHost.screenText(reopened).contains("审批中")
                && AppHost.screenText(reopened).contains("撤消申请"), 10000));
    }

    /** A finger on the word, once the screen shows it. */
    private static void touch(Activity screen, String word) throws InterruptedException {
        assertTrue(AppHost.screenText(screen), AppHost.runUntil(() -> AppHost.find(screen.getWindow().getDecorView(), word, true) != null, 10000));
        AppHost.touch(AppHost.find(screen.getWindow().getDecorView(), word, true));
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
