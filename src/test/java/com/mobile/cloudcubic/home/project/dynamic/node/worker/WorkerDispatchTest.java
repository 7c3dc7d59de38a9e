/*
 * Checks dispatching a worker and a node to a site's trades from the site's progress tab, and that
 * a saved dispatch comes back when the screen is opened again. progress() signs in, opens the
 * seeded site's details, selects the progress tab and waits until its 批量修正填报人员 entry is shown;
 * dispatch() taps that entry and waits for the dispatch screen. The budget, worker and node
 * pickers are driven by taps, and returnTo passes each picker's result back to the dispatch screen
 * through Robolectric's receiveResult. Each test starts the server itself before calling
 * progress(), and tearDown stops it.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.worker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 工人派单 from a site's progress tab (the company may correct its workers in a batch): a worker is given to a trade, and shows when the screen is opened again. */
@RunWith(RobolectricTestRunner.class)
public class WorkerDispatchTest {
    /**
     * Assigned at the start of each test; tearDown calls stop on it.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects every TextView's text depth first, one per line, so callers can check for a label
     * anywhere under a view.
     */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The picker's own result, handed back to the screen that started it for a result (as the platform does). */
    private static void returnTo(Activity caller, Activity picker) {
        // getNextStartedActivityForResult takes the caller's oldest start-for-result request that
        // has not yet been read. Each picker therefore needs exactly one returnTo, made in the
        // order the pickers were opened, or the result is paired with the wrong request.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Can be called again on the same details screen; each call waits for a new dispatch screen to
     * show its 分配水电工 row.
     */
    private Activity dispatch(FragmentActivity details) throws Exception {
        assertTrue(AppHost.tap(details, "批量修正填报人员"));
        Activity dispatch = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(dispatch).contains("分配水电工"), 10000));
        return dispatch;
    }

    @Test
    public void aTradesWorkerIsSavedAndShowsAgain() throws Exception {
        // The server has to be running before progress() signs in.
        server = AppHost.startServer();
        FragmentActivity details = progress();

        // no dispatch yet: the site's budgets may be linked; 赵先生软装预算 is picked
        Activity dispatch = dispatch(details);
        // The budget is linked before any row is edited.
        assertTrue(AppHost.tap(dispatch, "关联预算"));
        Activity budgets = AppHost.launch(AppHost.startedActivity(4000));
        // The tap is retried until the picker's list shows the budget's row.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(budgets, "赵先生软装预算"), 10000));
        assertTrue(AppHost.tap(budgets, "确定"));
        // The budget picker's result is handed back before the worker picker is opened, keeping
        // the request order that returnTo relies on.
        returnTo(dispatch, budgets);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(dispatch).contains("赵先生软装预算"), 10000));

        // the plumbing trade (the first row) gets its worker from the trade's workers
        View row = dispatch.findViewById(R.id.recyv);
        // The first row is used only after the list has bound at least one child.
        assertTrue(AppHost.runUntil(() -> ((ViewGroup) row).getChildCount() > 0, 10000));
        View first = ((ViewGroup) row).getChildAt(0);
        first.findViewById(R.id.worker_name_linear).performClick();
        Activity workers = AppHost.launch(AppHost.startedActivity(4000));
        // No 确定 is tapped in this picker; its result is handed back straight after the worker is
        // tapped.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(workers, "刘水电"), 10000));
        returnTo(dispatch, workers);
        // The row is read again on every poll, so a rebind after the result still passes.
        assertTrue(AppHost.runUntil(() -> text(((ViewGroup) row).getChildAt(0)).contains("刘水电"), 4000));
        // and the node it reports on, picked in the node chooser
        ((ViewGroup) row).getChildAt(0).findViewById(R.id.node_name_linear).performClick();
        Activity nodes = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(nodes, "水电改造"), 10000));
        assertTrue(AppHost.tap(nodes, "确定"));
        returnTo(dispatch, nodes);
        assertTrue(AppHost.runUntil(() -> text(((ViewGroup) row).getChildAt(0)).contains("水电改造"), 4000));
        // Saving sends the worker, node and linked budget chosen above together.
        assertTrue(AppHost.tap(dispatch, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(dispatch).contains("派单成功"), 10000));

        // opened again, the trade shows its worker, and the linked budget
        Activity again = dispatch(details);
        // The list is looked up afresh on every poll because the reopened screen is a new
        // activity.
        assertTrue(AppHost.runUntil(() -> text(((ViewGroup) again.findViewById(R.id.recyv)).getChildAt(0)).contains("刘水电"), 10000));
        assertTrue(AppHost.runUntil(() -> text(((ViewGroup) again.findViewById(R.id.recyv)).getChildAt(0)).contains("水电改造"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("赵先生软装预算"), 10000));
    }

    /** The admin's site 赵先生·龙华中路56号801 opened at its 进度 tab, once its 批量修正填报人员 shows. */
    private static FragmentActivity progress() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(sites, "赵先生·龙华中路56号801"));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        // Waits for the tab labels to exist before looking through them, since the tabs can be
        // added after the details have loaded.
        assertTrue(AppHost.runUntil(() -> text(details.findViewById(R.id.enhance_tab_layout)).contains("进度"), 10000));
        TabLayout tabs = ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains("进度")) {
                tabs.getTabAt(i).select();
            }
        }
        assertTrue(AppHost.runUntil(() -> {
            for (Fragment f : details.getSupportFragmentManager().getFragments()) {
                // The fragment is ready only once it shows its nodes and correct_worker_linear is
                // on screen, which is what dispatch() then taps.
                if (f instanceof ProgressFragment && f.getView() != null && text(f.getView()).contains("泥瓦工程") && f.getView().findViewById(R.id.correct_worker_linear).isShown()) {
                    return true;
                }
            }
            return false;
        }, 10000));
        return details;
    }

    @Test
    public void aSavedTradesNodeIsKeptWhenSavedAgain() throws Exception {
        // The dispatch record below is seeded after the server starts and before progress(), so
        // the dispatch screen opens with it already saved.
        server = AppHost.startServer();
        // the plumbing trade already given to 刘水电, reporting on 水电改造
        server.store().add("workerDispatches", JSON.parseObject(
                "{\"projectId\": 1, \"stockerId\": 1, \"workerId\": 1, \"cspIds\": \"1802\", \"proposeIds\": \"\"}"));
        FragmentActivity details = progress();

        // saved again untouched, the trade keeps its node
        Activity dispatch = dispatch(details);
        // Saving starts only after the seeded node shows, so the save carries what was loaded.
        assertTrue(AppHost.runUntil(() -> text(((ViewGroup) dispatch.findViewById(R.id.recyv)).getChildAt(0)).contains("水电改造"), 10000));
        assertTrue(AppHost.tap(dispatch, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(dispatch).contains("派单成功"), 10000));
        // Reopening after an untouched save shows whether that save kept the trade's worker and
        // node.
        Activity again = dispatch(details);
        assertTrue(AppHost.runUntil(() -> text(((ViewGroup) again.findViewById(R.id.recyv)).getChildAt(0)).contains("刘水电"), 10000));
        assertTrue(AppHost.runUntil(() -> text(((ViewGroup) again.findViewById(R.id.recyv)).getChildAt(0)).contains("水电改造"), 10000));
    }

    @Test
    public void aNodeTickedBeforeAPullPastTheLastPageIsKept() throws Exception {
        server = AppHost.startServer();
        // No budget is linked here; only the node chooser is used.
        Activity dispatch = dispatch(progress());
        View row = dispatch.findViewById(R.id.recyv);
        assertTrue(AppHost.runUntil(() -> ((ViewGroup) row).getChildCount() > 0, 10000));
        ((ViewGroup) row).getChildAt(0).findViewById(R.id.node_name_linear).performClick();
        Activity nodes = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(nodes, "水电改造"), 10000));
        // the site's four nodes fit one page: a pull up past it loads nothing, and the rows and the tick stay
        PullToRefreshBase<?> pull = nodes.findViewById(R.id.pullScrollview);
        // Pulls up at most 20 times while the list can still scroll down, so the loop ends even if
        // the list keeps growing.
        for (int i = 0; i < 20 && pull.getRefreshableView().canScrollVertically(1); i++) {
            AppHost.pullUp(pull);
        }
        // One more pull made at the bottom asks for a page past the last one.
        AppHost.pullUp(pull);
        // Waits for that refresh to finish before the rows are checked.
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing(), 10000));
        // The node rows loaded before the pull are still listed after the empty page.
        assertTrue(AppHost.screenText(nodes).contains("木作油漆"));
        assertTrue(AppHost.tap(nodes, "确定"));
        returnTo(dispatch, nodes);
        // The node ticked before the pull is what comes back to the first trade.
        assertTrue(AppHost.runUntil(() -> text(((ViewGroup) row).getChildAt(0)).contains("水电改造"), 4000));
    }
}
