/*
 * Checks two grouped views of the worker module against a local server. The team list and the
 * project list each open from a button on the same worker screen, and the screen a tapped entry
 * opens must hold only that group's workers. The worker activity stays held after the team screens
 * launch, and its second button is clicked afterwards.
 */
package com.mobile.cloudcubic.free.staff.worker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 工人's 班组 and 项目 list the company's worker teams and the projects with workers; one tapped shows its workers only. */
@RunWith(RobolectricTestRunner.class)
public class WorkerGroupsTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTeamAndAProjectTappedShowTheirWorkers() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity workers = AppHost.openModule(main, "1050300", "工人").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(workers).contains("吴木工"), 10000));

        // Team list first: the seeded own-team heading must load before a team is tapped.
        workers.findViewById(R.id.id_see_workstocker).performClick();
        Activity teams = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(teams).contains("自有班组"), 10000));
        assertTrue(AppHost.tap(teams, "吴氏木作班组"));
        Activity team = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(team).contains("吴木工"), 10000));
        // A worker from a different team must not appear on this team's screen.
        assertFalse(AppHost.screenText(team).contains("黄泥瓦"));

        // Clicked on the worker screen held from before, not on the team screen, so the next
        // started activity is the project list.
        workers.findViewById(R.id.id_see_workproject).performClick();
        Activity projects = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(projects).contains("赵先生·龙华中路56号801"), 10000));
        // The list holds only projects that have workers, so a seeded project without any must be
        // absent.
        assertFalse(AppHost.screenText(projects).contains("陈先生·锦绣路100弄3号602"));
        assertTrue(AppHost.tap(projects, "赵先生·龙华中路56号801"));
        Activity project = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(project).contains("刘水电"), 10000));
        // A worker who belongs to no worker on this project stays off its screen, so the project's
        // list is filtered too.
        assertFalse(AppHost.screenText(project).contains("吴木工"));
    }
}
