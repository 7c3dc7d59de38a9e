/*
 * Drives the 知识问答 screen reached from the mine tab. First the list is checked before asking. An
 * ask with an empty title is refused by a toast, then a filled ask succeeds. The list, opened a
 * second time, shows the new question with its counts, and the 最新提问 tab shows a question that has
 * a reward. The server is started before the test and stopped after it. The open helper serves
 * both visits to the list and first drains pending started intents, so the intent it reads is the
 * one its own click started.
 */
package com.mobile.cloudcubic.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** 知识问答 of the mine tab: a question is asked (an empty title refused) and then listed under 我的问答, its row naming its counts. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aQuestionAskedShowsUnderMyQuestions() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = open(main);
        // Waiting for loading to end makes the absence check run against a loaded list.
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(list), 10000));
        assertFalse(AppHost.screenText(list).contains("卫生间防水要刷多高？"));

        list.findViewById(R.id.all_operation_btn).performClick();
        Activity ask = AppHost.launch(AppHost.startedActivity(5000));
        // This first click is made with both fields still empty, so the toast checked next is the
        // title refusal.
        ask.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("问题标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.question_title_edit)).setText("地暖上能铺实木地板吗？");
        ((EditText) ask.findViewById(R.id.question_content_edit)).setText("客厅打算用地暖");
        ask.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(ask).contains("提问成功"), 10000));

        Activity again = open(main);
        // The list is opened afresh rather than refreshed, and it gets fifteen seconds for its new
        // fetch.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("地暖上能铺实木地板吗？"), 15000));
        // its row names its counts; a question with no reward shows none
        assertTrue(AppHost.screenText(again), AppHost.screenText(again).contains("回答\n0\n查看\n0\n"));
        assertTrue(AppHost.screenText(again).contains("提问于\n"));
        // Because this question has no reward, 悬赏 must not appear anywhere on the list at this
        // point.
        assertFalse(AppHost.screenText(again).contains("悬赏"));

        // 最新提问 lists 李设计's question: its reward before the title, its time, one answer and three views
        assertTrue(AppHost.tap(again, "最新提问"));
        // 悬赏 followed by 5 on the next line means the reward amount sits right after its label.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("悬赏\n5\n"), 10000));
        assertTrue(AppHost.screenText(again), AppHost.screenText(again)
                .contains("提问于\n2026-12-03 09:00:00\n回答\n1\n查看\n3\n"));
    }

    private static Activity open(Activity main) throws Exception {
        main.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.questions_re) != null, 10000));
        // The loop body is empty: the condition itself takes each queued intent until none is
        // left.
        while (AppHost.nextStartedActivity() != null) {
            // drops what earlier steps started
        }
        main.findViewById(R.id.questions_re).performClick();
        Intent started = AppHost.startedActivity(5000);
        // Checking the class before launching makes a click that opened another screen fail here.
        assertEquals(QuizKnowLedgeActivity.class.getName(), started.getComponent().getClassName());
        return AppHost.launch(started);
    }
}
