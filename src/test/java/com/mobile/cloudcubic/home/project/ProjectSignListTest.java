/*
 * Two Robolectric tests drive the 电子签到 module's 工地签到 list against a local server started for each
 * test. Each test signs in, opens the module and launches the sites screen from the intent its
 * needroom button starts. One test checks that the ongoing and finished tabs split the sites and
 * that a tapped site opens its own sign list. The other pages past the end of the list, then
 * searches, and expects the first page of matches.
 */
package com.mobile.cloudcubic.home.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.SignListActivity;
import com.mobile.cloudcubic.widget.view.SearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 电子签到's 工地签到: the projects under construction, the finished ones on their tab, and a project's own sign list. */
@RunWith(RobolectricTestRunner.class)
public class ProjectSignListTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSitesAreListedByStateAndOpenTheirSignList() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity signs = AppHost.openModule(main, "1040800", "电子签到").get();
        signs.findViewById(R.id.needroom).performClick();
        Activity sites = AppHost.launch(AppHost.startedActivity(4000));
        assertEquals(ProjectSignListActivity.class, sites.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("赵先生·龙华中路56号801"), 10000));
        // The ongoing list shows first, so the finished 陈先生 site stays hidden until 完工项目 is
        // tapped.
        assertFalse(AppHost.screenText(sites).contains("陈先生·锦绣路100弄3号602"));

        assertTrue(AppHost.tap(sites, "完工项目"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertFalse(AppHost.screenText(sites).contains("赵先生·龙华中路56号801"));

        assertTrue(AppHost.tap(sites, "陈先生·锦绣路100弄3号602"));
        Intent opened = AppHost.startedActivity(4000);
        assertEquals(SignListActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped project's id travels in the "data" bundle; 3 is 陈先生's site in the server's
        // data.
        assertEquals(3, opened.getBundleExtra("data").getInt("id"));
    }

    @Test
    public void aSearchAfterAPullUpShowsTheFirstPageOfMatches() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity signs = AppHost.openModule(main, "1040800", "电子签到").get();
        signs.findViewById(R.id.needroom).performClick();
        Activity sites = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("赵先生·龙华中路56号801"), 10000));
        PullToRefreshBase<?> pull = sites.findViewById(R.id.pullScrollview);
        // At most 20 pulls while the list can still scroll down, so the loop ends even if paging
        // never runs out.
        for (int i = 0; i < 20 && pull.getRefreshableView().canScrollVertically(1); i++) {
            AppHost.pullUp(pull);
        }
        // One more pull once the end is reached asks for a page past the last one.
        AppHost.pullUp(pull);
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing() && !AppHost.loading(sites), 10000));

        EditText box = ((SearchView) sites.findViewById(R.id.search_view)).getEditText();
        // Searching after paging must reload from the first page, or the matching site would not
        // show.
        box.setText("801");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(sites), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("赵先生·龙华中路56号801"), 10000));
    }
}
