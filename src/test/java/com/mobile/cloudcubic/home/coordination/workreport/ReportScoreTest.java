/*
 * The receiver opens a foreman's daily report, scores it four stars with a remark, and checks the
 * result in three places. The score must be saved in the server's store. The details screen still
 * open underneath must refresh by itself, and a fresh copy of the details must show the scorer and
 * the remark. @Before starts the server and @After stops it, so each test gets its own server.
 */
package com.mobile.cloudcubic.home.coordination.workreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ReportDeailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ScoreCommentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A receiver scores a colleague's daily report (工作汇报 1040400): the report's details then show the score, its scorer and remark. */
@RunWith(RobolectricTestRunner.class)
public class ReportScoreTest {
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
    public void aReceiverScoresADailyReportWhoseDetailsShowTheScore() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1040400", "工作汇报").get();
        // The author's name is tapped only once it has loaded; the screen text is the failure
        // message.
        assertTrue(AppHost.screenText(home), AppHost.runUntil(() -> AppHost.tap(home, "张工长"), 10000));
        Activity detail = AppHost.launch(AppHost.startedActivity(5000));
        // Compares the launched activity's own class, not an intent's component name.
        assertEquals(ReportDeailActivity.class, detail.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(detail).contains("龙华中路工地完成水电验收"), 10000));

        detail.findViewById(R.id.line_score).performClick();
        Intent started = AppHost.startedActivity(5000);
        assertEquals(ScoreCommentActivity.class.getName(), started.getComponent().getClassName());
        Activity score = AppHost.launch(started);
        // the fourth star, and a remark
        GridView stars = score.findViewById(R.id.construction_rat);
        // Waits for at least four star cells and for loading to end, since getChildAt(3) would be
        // null before then.
        assertTrue(AppHost.runUntil(() -> stars.getChildCount() > 3 && !AppHost.loading(score), 10000));
        // Position 3 is zero-based, so this is the fourth star; the store check below expects 4.
        stars.performItemClick(stars.getChildAt(3), 3, 3);
        ((EditText) score.findViewById(R.id.depobeizhu_ed)).setText("水电验收记录清楚");
        // Submits the score and remark together.
        score.findViewById(R.id.update_stop).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(score).contains("评分成功"), 10000));
        // The test relies on the opened report being the record with id 1 in "workReports".
        assertEquals(4, server.store().find("workReports", 1).getIntValue("score"));
        // the details under it reload on the score's event: they show the remark without being reopened
        assertTrue(AppHost.screenText(detail), AppHost.runUntil(() -> AppHost.screenText(detail).contains("水电验收记录清楚"), 10000));

        // the reopened details show the scorer and the remark instead of the entry to score
        Activity again = AppHost.launch(new Intent(detail.getIntent()));
        // The relaunch uses a copy of the first details' intent, and it needs both the remark and
        // the scorer's name on screen.
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> AppHost.screenText(again).contains("水电验收记录清楚")
                && AppHost.screenText(again).contains("王总"), 10000));
    }
}
