/*
 * Checks that a knowledge question, once collected, appears in the mine tab's collection, using a
 * local AppServer. After signing in, the collection's knowledge list is first shown without the
 * question. The question list is then opened, switched to 最新提问, and its first row is opened and
 * collected. Finally the same collection screen opens its list again, and the question must now be
 * there. Each screen is reached by taking the intent the previous click started and launching it
 * through AppHost.
 */
package com.mobile.cloudcubic.information;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A question collected from its page in 知识问答 is listed in the mine tab's 收藏 → 知识收藏. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeCollectTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCollectedQuestionIsListedInTheKnowledgeCollection() throws Exception {
        server = AppHost.startServer();
        Activity home = AppHost.signIn("13800000001", "admin123").get();
        home.findViewById(R.id.tab_rb_d).performClick();
        // The mine tab fills its views asynchronously, so collect_re is polled for up to ten
        // seconds before it is clicked.
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.collect_re) != null, 10000));

        home.findViewById(R.id.collect_re).performClick();
        Activity collection = AppHost.launch(AppHost.startedActivity(5000));
        collection.findViewById(R.id.lore_linear).performClick();
        Activity empty = AppHost.launch(AppHost.startedActivity(5000));
        // The absence check waits for loading to end, so it runs on a fetched list rather than one
        // still empty. The final assertion can then only pass because of the collect step.
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(empty), 10000));
        assertFalse(AppHost.screenText(empty).contains("卫生间防水要刷多高？"));

        home.findViewById(R.id.questions_re).performClick();
        Activity questions = AppHost.launch(AppHost.startedActivity(5000));
        // the mine tab's entry opens on 我的问答: the colleague's question is under 最新提问
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(questions).contains("最新提问"), 10000));
        assertTrue(AppHost.tap(questions, "最新提问"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(questions).contains("卫生间防水要刷多高？"), 10000));
        ListView list = questions.findViewById(R.id.gencenter_list);
        // a person taps the question's row
        assertTrue(list.performItemClick(list.getChildAt(0), 0, 0));
        Activity question = AppHost.launch(AppHost.startedActivity(5000));
        question.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(question).contains("收藏成功!"), 10000));

        // The collection activity opened earlier is reused here: its lore_linear entry starts a
        // new list activity, which loads the list again.
        collection.findViewById(R.id.lore_linear).performClick();
        Activity collected = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(collected).contains("卫生间防水要刷多高？"), 10000));
    }
}
