/*
 * Exercises the acceptance- and inspection-dispatch screens end to end, each test against a fresh
 * AppServer. Each test signs in, opens module 1030501 or a project's page, and drives views by
 * taps, clicks and simulated drags. It then checks both the screen and the records in the server's
 * store. Records are fetched from the store once and asserted again after later actions, so the
 * tests expect the server to change those same objects. The helper pull drives the pull-to-refresh
 * views, and dispatchTab finds the page that holds the tab's list.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.accep_dispatch.fragment.InspectionDispatchFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DistributeLeafletsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 验收派单管理: a site's request for acceptance is given its supervisor, submitted and approved. */
@RunWith(RobolectricTestRunner.class)
public class AcceptanceDispatchTest {
    /**
     * Assigned at the start of each test; tearDown stops it after each one.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Simulates a finger dragging down a pull-to-refresh view at x 100. One DOWN at y 10 is
     * followed by MOVE events every 50 pixels from 60 to 610, which makes 12 moves, and then an UP
     * at 610. Event times are offset from the one down time, so the gesture reads as 700 ms long.
     */
    private static void pull(View pull) {
        long down = SystemClock.uptimeMillis();
        // The down time and the event time are equal, which marks the start of the gesture; the
        // final 0 is the meta state.
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Steps of 50 pixels deliver a series of moves, as a real drag does, rather than a single
        // jump of 600 pixels.
        for (int y = 60; y <= 610; y += 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The UP at the last move's position ends the gesture, letting the view release the pull.
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    @Test
    public void aRequestIsDispatchedAndApproved() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        // 1030501 is the module's menu code; get() yields the list activity once it is open.
        Activity list = AppHost.openModule(main, "1030501", "验收派单管理").get();
        // The tap is retried inside runUntil because the row only exists after the list's data
        // arrives; runUntil returns false if 10000 ms pass first.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "水电改造"), 10000));
        // The intent the tap started is captured, waited for up to 4000 ms, so the test can check
        // its target and then launch it itself.
        Intent detailsIntent = AppHost.startedActivity(4000);
        assertEquals(AcceptanceDispatchDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());
        Activity details = AppHost.launch(detailsIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("水电改造完成，申请验收"), 10000));
        String shown = AppHost.screenText(details);
        // Passing the screen text as the message prints everything shown when either value is
        // missing.
        assertTrue(shown, shown.contains("2026-12-20 09:00") && shown.contains("赵先生"));

        // no supervisor yet: the submit is refused
        details.findViewById(R.id.measure_submit_tx).performClick();
        // The refusal is visible only as a toast, and ShadowToast reports just the latest one, so
        // it is read right after the click.
        assertTrue(AppHost.runUntil(() -> "请选择负责人".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        JSONObject apply = server.store().find("acceptApplies", 4901);
        // 4901 is the seeded request that was tapped; its state stays 0, as before the refused
        // submit.
        assertEquals(0, apply.getIntValue("state"));

        // the supervisor picked from the staff, then submitted and approved
        details.findViewById(R.id.gcsupervision_linear).performClick();
        // The picker is launched by hand and its result is fed back with receiveResult, because
        // Robolectric does not pass activity results between activities by itself.
        Intent pickIntent = AppHost.startedActivity(4000);
        Activity pick = AppHost.launch(pickIntent);
        // The picker is first brought to the Z group where 张工长 is listed; the && skips the tap if
        // the name cannot be shown.
        assertTrue(AppHost.showByLetter(pick, "Z", "张工长") && AppHost.tap(pick, "张工长"));
        shadowOf(details).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("张工长"), 10000));
        details.findViewById(R.id.measure_submit_tx).performClick();
        // Submission is detected by the approve button appearing. After that, the same apply
        // object must hold state 1 and, as gcSupervision, the 3 the store records for the picked
        // 张工长.
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.measure_examine_linear).getVisibility() == View.VISIBLE, 10000));
        assertEquals(1, apply.getIntValue("state"));
        assertEquals(3, apply.getIntValue("gcSupervision"));
        details.findViewById(R.id.measure_examine_linear).performClick();
        // Approval moves the state from 1 to 2 and shows the button that leads on to the
        // acceptance.
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.go_to_acceptance_tx).getVisibility() == View.VISIBLE, 10000));
        assertEquals(2, apply.getIntValue("state"));
    }

    @Test
    public void aSubmitAfterAnEditIsSubmittedAndTheDetailsReload() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030501", "验收派单管理").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "水电改造"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("水电改造完成，申请验收"), 10000));
        // While the request is editable, the supervisor's name view shows; the end of the test
        // expects it gone after the reload.
        assertEquals(View.VISIBLE, details.findViewById(R.id.gcsupervision_name_view).getVisibility());
        details.findViewById(R.id.gcsupervision_linear).performClick();
        Intent pickIntent = AppHost.startedActivity(4000);
        Activity pick = AppHost.launch(pickIntent);
        assertTrue(AppHost.showByLetter(pick, "Z", "张工长") && AppHost.tap(pick, "张工长"));
        shadowOf(details).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("张工长"), 10000));

        // saved first: still not dispatched
        details.findViewById(R.id.measure_edit_linear).performClick();
        // Saving answers 保存成功 but leaves state 0; only the submit below moves it to 1.
        assertTrue(AppHost.runUntil(() -> "保存成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        JSONObject apply = server.store().find("acceptApplies", 4901);
        assertEquals(0, apply.getIntValue("state"));
        // then submitted: it waits for approval
        details.findViewById(R.id.measure_submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.measure_examine_linear).getVisibility() == View.VISIBLE, 10000));
        assertEquals(1, apply.getIntValue("state"));
        // the details page reloads: the request is no longer editable
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.gcsupervision_name_view).getVisibility() == View.GONE, 10000));
    }

    @Test
    public void anInspectionIsDispatchedSubmittedAndApproved() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030501", "验收派单管理").get();
        // the inspection page, where its create button shows
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "巡检派单"), 10000));
        // with 创建巡检派单 shown, both tabs (each half the screen wide) stand whole in their strip
        ViewGroup tabs = list.findViewById(R.id.home_toptab_linear);
        View strip = list.findViewById(R.id.home_toptab_scroll);
        // All of these must hold at once: the create button shows, the second tab has been laid
        // out with a width above 0, and both tabs lie within the strip's visible span from scrollX
        // to scrollX plus its width. The width check keeps the positions from being compared
        // before layout, when every one is 0.
        assertTrue(AppHost.runUntil(() -> list.findViewById(R.id.create_workers_tx).isShown() && tabs.getChildAt(1).getWidth() > 0
                && tabs.getChildAt(0).getLeft() >= strip.getScrollX() && tabs.getChildAt(1).getRight() <= strip.getScrollX() + strip.getWidth(), 4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "创建巡检派单"), 10000));
        Intent formIntent = AppHost.startedActivity(4000);
        Activity form = AppHost.launch(formIntent);
        // the site to inspect, picked from the company's projects
        assertTrue(AppHost.tap(form, "添加巡检项目"));
        Intent projectsIntent = AppHost.startedActivity(4000);
        Activity projects = AppHost.launch(projectsIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(projects, "上海市浦东新区锦绣路100弄3号602"), 10000));
        // The picked site comes back through the projects list's result, delivered by hand as with
        // the other pickers.
        shadowOf(form).receiveResult(projectsIntent, shadowOf(projects).getResultCode(), shadowOf(projects).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("锦绣路100弄3号602"), 4000));
        // the supervisor picked from the staff, and a remark typed into the box its hint names
        assertTrue(AppHost.tap(form, "监理"));
        Intent pickIntent = AppHost.startedActivity(4000);
        Activity pick = AppHost.launch(pickIntent);
        assertTrue(AppHost.showByLetter(pick, "Z", "张工长") && AppHost.tap(pick, "张工长"));
        shadowOf(form).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // input finds the box by its hint text 备注.
        AppHost.input(form, "备注").setText("重点查看卫生间防水");
        assertTrue(AppHost.tap(form, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("保存成功"), 10000));
        // Looked up by projectId 3, the id stored for the picked site; saving alone leaves the
        // check at state 0.
        JSONObject check = server.store().first("inspectionChecks", "projectId", 3);
        assertEquals(0, check.getIntValue("state"));
        assertTrue(AppHost.tap(form, "确定"));
        // The form's result is handed to the list as it would be on return, though the page still
        // needs the pull below to refetch.
        shadowOf(list).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        // listed under 未派单 with its supervisor and the site's count; its details (remark shown): submitted, approved
        // the page shows what it fetched before: pulled down as a person does
        View page = null;
        // page ends up as the view of the last InspectionDispatchFragment among the attached
        // fragments.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (f instanceof InspectionDispatchFragment) {
                page = f.getView();
            }
        }
        pull(page.findViewById(R.id.pullScrollview));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("上海市浦东新区锦绣路100弄3号602"), 10000));
        String row = AppHost.screenText(list);
        // 巡检次数 counts approved inspections, so it reads 0 while the new check is still
        // undispatched.
        assertTrue(row, row.contains("巡检监理：张工长") && row.contains("巡检次数：0"));
        assertTrue(AppHost.tap(list, "上海市浦东新区锦绣路100弄3号602"));
        Intent detailsIntent = AppHost.startedActivity(4000);
        assertEquals(InspectionDispatchDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());
        Activity details = AppHost.launch(detailsIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("锦绣路100弄3号602"), 10000));
        String shown = AppHost.screenText(details);
        assertTrue(shown, shown.contains("张工长") && shown.contains("重点查看卫生间防水"));
        details.findViewById(R.id.measure_submit_tx).performClick();
        // The stored record is polled directly, so the test waits for the server's state change
        // itself rather than for any screen.
        assertTrue(AppHost.runUntil(() -> check.getIntValue("state") == 1, 10000));
        assertEquals(3, check.getIntValue("gcSupervision"));
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.measure_examine_linear).getVisibility() == View.VISIBLE, 10000));
        details.findViewById(R.id.measure_examine_linear).performClick();
        assertTrue(AppHost.runUntil(() -> check.getIntValue("state") == 2, 10000));
        // Once the check is approved, the approve button hides.
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.measure_examine_linear).getVisibility() == View.GONE, 10000));

        // approved, it leaves 未派单 and shows under the 巡检状态 panel's 已审核
        assertTrue(AppHost.tap(list, "巡检状态"));
        // Each filter is chosen in two steps: tapping 巡检状态 opens the panel, then the status option
        // is tapped once it shows.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "未派单"), 4000));
        // The absence is retried until the list has reloaded under the new filter.
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(list).contains("上海市浦东新区锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(list, "巡检状态"));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "已审核"), 4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("上海市浦东新区锦绣路100弄3号602"), 10000));
        // the site's count of approved inspections now holds this one
        assertTrue(AppHost.screenText(list).contains("巡检次数：1"));
    }

    /** The page of a project's 派单 tab, once it shows. */
    private static View dispatchTab(FragmentActivity project) {
        // Returns the first DistributeLeafletsFragment whose view exists; it is null until the 派单
        // page has been created, which callers poll for.
        for (Fragment f : project.getSupportFragmentManager().getFragments()) {
            if (f instanceof DistributeLeafletsFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** A project's 派单 tab, pulled up, adds the next page of the site's requests for acceptance, not the first page again. */
    @Test
    public void theProjectsTabPagesOnThroughItsRequests() throws Exception {
        server = AppHost.startServer();
        // With only these two tab settings, 派单 is the second page, index 1, which is selected
        // below.
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowPD\"]"));
        // 11 more requests of the site: 12 in all, the first page holds 10
        for (int i = 1; i <= 11; i++) {
            // Each added request gets a distinct acceptance day, 10 + i, so i from 1 to 11 gives
            // days 11 to 21 of the month; projectId 1 ties them all to the tapped site.
            server.store().add("acceptApplies", JSON.parseObject("{\"companyId\": 1, \"projectId\": 1, \"cspId\": 1802, \"acceptanceDate\": \"2026-12-" + (10 + i)
                    + " 09:00\", \"remark\": \"分项验收\", \"state\": 0, \"userId\": 3, \"createTime\": \"2026-12-01 10:00:00\"}"));
        }
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(sites, "赵先生·龙华中路56号801"));
        FragmentActivity project = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(project).contains("派单"), 10000));
        ((ViewPager) project.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        // dispatchTab is called anew on each poll, because the page may not exist on the first
        // tries; exactly 10 rows means only the first page has loaded.
        assertTrue(AppHost.runUntil(() -> dispatchTab(project) != null && !AppHost.loading(project)
                && ((ListView) dispatchTab(project).findViewById(R.id.gencenter_list)).getAdapter().getCount() == 10, 10000));

        // scrolled to its end and pulled up, the tab adds the last 2
        ListView rows = dispatchTab(project).findViewById(R.id.gencenter_list);
        PullToRefreshScrollView pull = dispatchTab(project).findViewById(R.id.pullScrollview);
        // Scrolling the inner view by the full height of its child puts it at its end, where a
        // pull-up is taken as a request for more.
        pull.getRefreshableView().scrollTo(0, pull.getRefreshableView().getChildAt(0).getHeight());
        AppHost.pullUpShortPage(pull);
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing() && !AppHost.loading(project), 10000));
        // 12 rows means the second page added the 2 remaining requests; a reload of page one would
        // leave 10, and appending page one again would give 20.
        assertEquals(12, rows.getAdapter().getCount());
    }
}
