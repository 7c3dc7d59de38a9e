/*
 * Drives the approval module end to end against a locally started server, walking the app's
 * screens by their visible text. Each test signs in as the admin, opens an application of his own
 * that has been returned, taps 重新提交 to reach the editor, changes the application and saves it,
 * then opens it again to check what the server now holds. The first test corrects a seeded
 * rejected application. The second first creates and returns an application itself, then links an
 * approval before resubmitting. A screen opened by a tap is reached by waiting for the started
 * intent and launching it, and results of pickers are handed back by hand.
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A rejected application of the admin's (seed 2204, 招待费) is reopened from its details by 重新提交, corrected and sent again: it waits for its first approver anew. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalResubmitTest {
    /**
     * Each test assigns this as its first step and tearDown stops it after the test, so the tests
     * never share a server.
     */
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
        // The row is tapped by its submit time. runUntil retries the tap until it reports success
        // or 10000 ms pass, because the list fills in asynchronously. The screen text becomes the
        // failure message.
        assertTrue(AppHost.screenText(home), AppHost.runUntil(() -> AppHost.tap(home, "2026-11-25 11:00:00"), 10000));
        // The tap only records an intent: startedActivity waits up to 5000 ms for it and launch
        // brings up that screen.
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        // returned to its applicant, the application offers him 重新提交, and a finger on it opens the editor
        touch(details, "重新提交");
        Intent started = AppHost.startedActivity(5000);
        // The target class is checked before launching, so a wrong screen fails here rather than
        // in the field lookups below.
        assertEquals(ApprovalProcessEditorActivity.class.getName(), started.getComponent().getClassName());
        Activity editor = AppHost.launch(started);
        // the editor opens with what was sent before: the reason typed and the project picked
        assertTrue(AppHost.runUntil(() -> input(editor.getWindow().getDecorView(), "招待费") != null, 10000));
        assertTrue(AppHost.screenText(editor), AppHost.screenText(editor).contains("陈先生·锦绣路100弄3号602"));
        // The box is looked up again by its old text, which is still unchanged at this point.
        input(editor.getWindow().getDecorView(), "招待费").setText("客户招待费（已附发票）");
        assertTrue(AppHost.tap(editor, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(editor).contains("提交成功"), 10000));

        // in review again: its applicant may withdraw it now
        Activity again = AppHost.openModule(main, "1040300", "审批管理").get();
        touch(again, "我申请的");
        // The 未通过 filter is left out this time because the resubmitted application is expected to
        // have left that state.
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> AppHost.tap(again, "2026-11-25 11:00:00"), 10000));
        Activity reopened = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(reopened).contains("客户招待费（已附发票）"), 10000));
        // Both words must be present in the same poll: the in-review status and the withdraw
        // action that only an in-review application offers.
        assertTrue(AppHost.screenText(reopened), AppHost.runUntil(() -> AppHost.screenText(reopened).contains("审批中")
                && AppHost.screenText(reopened).contains("撤消申请"), 10000));
    }

    @Test
    public void anApprovalLinkedInTheEditorIsSentAgainWithIt() throws Exception {
        // the admin applies for 物品领用, which waits on himself (总经理审批), and returns it to himself
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1040300", "审批管理").get();
        // The add button leads to the list of forms to apply with.
        home.findViewById(R.id.iv_add).performClick();
        Activity forms = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(forms, "物品领用"), 10000));
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> AppHost.input(form, "请输入物品名称") != null, 10000));
        AppHost.input(form, "请输入物品名称").setText("绘图仪");
        // contractsave_btn submits the form.
        form.findViewById(R.id.contractsave_btn).performClick();
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> AppHost.screenText(form).contains("提交成功"), 10000));
        Activity list = AppHost.openModule(main, "1040300", "审批管理").get();
        // The list names the application by applicant and form name.
        assertTrue(AppHost.screenText(list), AppHost.runUntil(() -> AppHost.tap(list, "王总_物品领用"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("申请人"), 10000));
        // 驳回 starts the node picker for a result rather than returning the application directly.
        assertTrue(AppHost.tap(details, "驳回"));
        Intent pick = AppHost.startedActivity(5000);
        Activity nodes = AppHost.launch(pick);
        assertTrue(AppHost.screenText(nodes), AppHost.runUntil(() -> AppHost.tap(nodes, "发起人"), 10000));
        // The picker's result is delivered to the details screen by hand, because the launched
        // activities are not linked as caller and callee.
        shadowOf(details).receiveResult(pick, shadowOf(nodes).getResultCode(), shadowOf(nodes).getResultIntent());
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> AppHost.screenText(details).contains("已退回发起人"), 10000));

        // in the editor he links his passed 费用报销 through 关联审批 and sends it again
        Activity returned = AppHost.launch(new Intent(details.getIntent()));
        touch(returned, "重新提交");
        Activity editor = AppHost.launch(AppHost.startedActivity(5000));
        // The editor is ready once the item name typed on the form appears in one of its inputs.
        assertTrue(AppHost.runUntil(() -> input(editor.getWindow().getDecorView(), "绘图仪") != null, 10000));
        assertTrue(AppHost.tap(editor, "关联审批"));
        Intent linked = AppHost.startedActivity(5000);
        Activity approvals = AppHost.launch(linked);
        assertTrue(AppHost.screenText(approvals), AppHost.runUntil(() -> AppHost.tap(approvals, "王总_费用报销"), 10000));
        // The selected approval is only returned once this confirm button is pressed.
        approvals.findViewById(R.id.check_template_btn).performClick();
        // As with the node picker, the selection is handed back to the editor explicitly.
        shadowOf(editor).receiveResult(linked, shadowOf(approvals).getResultCode(), shadowOf(approvals).getResultIntent());
        assertTrue(AppHost.screenText(editor), AppHost.runUntil(() -> AppHost.screenText(editor).contains("王总_费用报销"), 10000));
        assertTrue(AppHost.tap(editor, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(editor).contains("提交成功"), 10000));

        // its details name the linked approval
        Activity again = AppHost.launch(new Intent(details.getIntent()));
        // screenText separates texts by newlines, so this matches the 关联审批 label directly followed
        // by the linked approval's title.
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> AppHost.screenText(again).contains("关联审批\n王总_费用报销\n"), 10000));
    }

    /** A finger on the word, once the screen shows it. */
    private static void touch(Activity screen, String word) throws InterruptedException {
        // The text is first waited for, up to 10000 ms, then the same view is looked up again and
        // touched.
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
