/*
 * Drives the after-sales repair screens end to end under Robolectric, against a local AppServer
 * that each test starts before signing in with the same account. Most tests open module 1030701
 * and then move through list, details, form and picker screens. Each check reads either the
 * visible text or the record in the server's store. Every activity controller a test opens through
 * open(), and the module list it records by hand, lands in opened, which tearDown winds down
 * before stopping the server. pick() hands a picker's result back to the screen that started it,
 * since each activity here runs under its own controller.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** Repairs: from 1030701 a repair request is added (refused without its type or description), opened and closed. */
@RunWith(RobolectricTestRunner.class)
public class RepairTest {
    /**
     * Assigned by the first statement of every test; tearDown dereferences it unconditionally, so
     * a test must start the server before anything else can fail.
     */
    private AppServer server;
    /**
     * Holds the controllers tearDown must close; screens obtained by calling get() on
     * AppHost.openModule directly, such as main or the last test's site list, are not in it.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // Closes controllers in the order they were opened, each through pause, stop and destroy,
        // so their lifecycle callbacks run before the server goes away.
        for (ActivityController<? extends Activity> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Builds a controller for an intent the app has just started, records it for tearDown and
     * returns the live activity, so later steps can tap it and wait on it.
     */
    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = AppHost.controller(intent);
        opened.add(c);
        return c.get();
    }

    /** A picker started for a result: the row is tapped and its result handed back to the form. */
    private void pick(Activity form, String row) throws Exception {
        // The form's latest started intent is the one that launched the picker; it is kept so the
        // result below is matched to that same request.
        Intent started = AppHost.startedActivity(4000);
        Activity picker = open(started);
        // Retries the tap for up to 10000, because the row only exists once the picker's list has
        // loaded.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(picker, row), 10000));
        // Feeds the picker's result code and intent into the form's onActivityResult; without this
        // call the form never learns which row was chosen.
        shadowOf(form).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Depth-first search that checks a view before its children and takes children in index order,
     * returning the first TextView whose text matches exactly; contentEquals compares the
     * CharSequence content, so styled text still matches; returns null when nothing matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aRepairIsAddedAndClosed() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        // Opens the repair list from the main screen by module code and title; the controller is
        // recorded by hand because it does not come from open().
        ActivityController<? extends Activity> listController = AppHost.openModule(main, "1030701", "售后维修");
        opened.add(listController);
        Activity list = listController.get();
        // Waits for the seeded request to appear, so the list has loaded before its add button is
        // used.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("WX101801"), 10000));

        list.findViewById(R.id.stick_btn).performClick();
        Activity form = open(AppHost.startedActivity(4000));
        assertEquals(AddRepairOrderActivity.class, form.getClass());
        form.findViewById(R.id.project_linear).performClick();
        pick(form, "上海市徐汇区龙华中路56号801");
        // Both waits follow the project pick, so the form has applied the picked project before
        // the contact row is inspected.
        assertTrue(AppHost.runUntil(() -> AppHost.input(form, "请输入问题描述") != null, 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("赵先生"), 10000));
        // a typed row (联系人) shows no 请选择 beside its box
        View contact = (View) AppHost.input(form, "请输入联系人").getParent();
        // A null hint means the row is a typed field, not a picker row that would show a select
        // prompt beside its box.
        assertNull(((TextView) contact.findViewById(R.id.auxiliary_view_tx)).getHint());

        // no repair type, then no description: refused by the form
        form.findViewById(R.id.submit_btn).performClick();
        // The condition never holds, so this just lets the app run the full 1000 and gives any
        // request the submit might send time to reach the server.
        AppHost.runUntil(() -> false, 1000);
        form.findViewById(R.id.repair_type_linear).performClick();
        pick(form, "售后维修");
        form.findViewById(R.id.submit_btn).performClick();
        AppHost.runUntil(() -> false, 1000);
        // The store still holds the 5 seeded repairs, so neither the submit without a type nor the
        // one without a description reached the server.
        assertEquals(5, server.store().list("repairs").size());

        AppHost.input(form, "请输入问题描述").setText("卫生间地漏返味");
        form.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("提交成功"), 10000));
        // One accepted submit takes the count from 5 to 6, and the new record is 1805 with the
        // typed description.
        assertEquals(6, server.store().list("repairs").size());
        assertEquals("卫生间地漏返味", server.store().find("repairs", 1805).getString("desc"));

        // pulled down, the list shows it; its details close it
        ((PullToRefreshBase<?>) list.findViewById(R.id.pullScrollview)).setRefreshing();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("WX101805"), 10000));
        assertTrue(AppHost.tap(list, "WX101805"));
        Activity details = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("卫生间地漏返味"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("待处理"), 10000));
        details.findViewById(R.id.measure_more_linear).performClick();
        // The cancel entry sits in the menu opened by the more button, so the tap is retried until
        // that menu is shown.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "取消任务"), 4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("任务已关闭"), 10000));
        // Status 3 is the value a cancelled request holds in the store.
        assertEquals(3, server.store().find("repairs", 1805).getIntValue("status"));
        // The closing message is shown in a dialog; the details are checked for their closed label
        // only after it is dismissed.
        AppHost.latestDialog().dismiss();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("已关闭"), 10000));
    }

    /** The seed's repair request is taken through its nodes from the details' button: service, repair, finish; then it shows 已完成. */
    @Test
    public void aRepairIsServedRepairedAndFinished() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        ActivityController<? extends Activity> listController = AppHost.openModule(main, "1030701", "售后维修");
        opened.add(listController);
        Activity list = listController.get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "WX101801"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        // The four node actions, in the order the server accepts them.
        String[] steps = {"开始服务", "开始维修", "结束维修", "完成任务"};
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i];
            // done is a fresh variable on each pass so the lambdas can capture it; for example i =
            // 0 taps the first step, expects a confirm, and waits for step 1, while i = 3 taps the
            // last step and waits for step 4 with no confirm.
            int done = i + 1;
            assertTrue(step, AppHost.runUntil(() -> AppHost.tap(details, step), 10000));
            // the three service steps ask first, and their 确定 is waited for; 完成任务 goes at once
            if (done < steps.length) {
                assertTrue(step, AppHost.runUntil(() -> AppHost.tap(details, "确定"), 10000));
            }
            // The stored step must reach done before the next action is tapped, so each node is
            // tested against the state left by the one before it.
            assertTrue(step, AppHost.runUntil(() -> server.store().find("repairs", 1801).getIntValue("step") == done, 10000));
        }
        // the details reload: done, with no further step offered
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("已完成"), 10000));
        // Once the request is finished, the bottom action button is hidden and the stored status
        // is 2.
        assertEquals(View.GONE, details.findViewById(R.id.task_submit_tx).getVisibility());
        assertEquals(2, server.store().find("repairs", 1801).getIntValue("status"));
    }

    /** A repair of a type whose chain starts with 派发外部人员 (seed WX101800) is dispatched to 钱经理 from the form's picker; the details show him as 承包方. */
    @Test
    public void aRepairIsDispatchedToAnOutsideStaff() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        ActivityController<? extends Activity> listController = AppHost.openModule(main, "1030701", "售后维修");
        opened.add(listController);
        Activity list = listController.get();
        // WX101800 is the seeded request whose type starts with the outside-dispatch node, so its
        // details offer that action.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "WX101800"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "派发外部人员"), 10000));
        Activity form = open(AppHost.startedActivity(4000));
        assertEquals(CreateTaskDispatchingActivity.class, form.getClass());
        // the row takes a tap once the form has heard that no one is dispatched yet
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.repair_type_linear).hasOnClickListeners(), 10000));
        form.findViewById(R.id.repair_type_linear).performClick();
        pick(form, "钱经理");
        form.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("派发成功"), 10000));
        // The screen text is the failure message so a mismatch shows what the details held; the
        // name is expected on the line after the contractor label.
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> AppHost.screenText(details).contains("承包方：\n钱经理"), 10000));
    }

    /** A repair's details show its project's warranty and repair fund (the seed's fund of 陈先生's project). */
    @Test
    public void aRepairsDetailsShowItsProjectsFund() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        ActivityController<? extends Activity> listController = AppHost.openModule(main, "1030701", "售后维修");
        opened.add(listController);
        Activity list = listController.get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "WX101801"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        // All four strings are checked in one condition, so they must be present on the same poll:
        // the warranty period and the three fund amounts.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("2023-05-31 至 2025-05-31")
                && AppHost.screenText(details).contains("¥1500.00") && AppHost.screenText(details).contains("¥1200.00")
                && AppHost.screenText(details).contains("¥300.00"), 10000));
    }

    /** The seed's repair request is edited from its details' menu (编辑维修单); the details then show the new description. */
    @Test
    public void aRepairIsEdited() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        ActivityController<? extends Activity> listController = AppHost.openModule(main, "1030701", "售后维修");
        opened.add(listController);
        Activity list = listController.get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "WX101801"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("主卧飘窗渗水"), 10000));
        details.findViewById(R.id.measure_more_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "编辑维修单"), 4000));
        Activity form = open(AppHost.startedActivity(4000));
        // The edit entry opens a separate edit activity, not the add form.
        assertEquals(AddRepairOrderEditActivity.class, form.getClass());
        // The field is waited for until it holds the seeded description, so the form has loaded
        // before its text is replaced.
        assertTrue(AppHost.runUntil(() -> AppHost.input(form, "请输入问题描述") != null
                && AppHost.input(form, "请输入问题描述").getText().toString().startsWith("主卧飘窗渗水"), 10000));

        AppHost.input(form, "请输入问题描述").setText("主卧飘窗渗水，窗台石材也需更换");
        // the request has no contact yet: the form asks for one
        form.findViewById(R.id.submit_btn).performClick();
        // After the pause the stored description is still the seeded one, which shows the submit
        // without a contact was refused.
        AppHost.runUntil(() -> false, 1000);
        assertEquals("主卧飘窗渗水，需检查窗框打胶", server.store().find("repairs", 1801).getString("desc"));
        AppHost.input(form, "请输入联系人").setText("陈先生");
        AppHost.input(form, "请输入联系电话").setText("13900001111");
        form.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("保存成功"), 10000));
        // The success dialog is captured now because the details screen reloads behind it before
        // it is confirmed.
        Dialog saved = AppHost.latestDialog();
        assertEquals("主卧飘窗渗水，窗台石材也需更换", server.store().find("repairs", 1801).getString("desc"));
        // the details reload while the form still shows its message, which then closes the form
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("窗台石材也需更换"), 10000));
        // The dialog's confirm button is found by its text in the dialog's own view tree, and
        // clicking it is what finishes the form.
        withText(saved.getWindow().getDecorView(), "确定").performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 4000));
    }

    /** The repair form's project picker filtered by a branch picked in its own branch list: only that branch's owners' projects stay. */
    @Test
    public void theProjectPickerIsFilteredByBranch() throws Exception {
        server = AppHost.startServer();
        // the owner of project 3 (陈先生, 锦绣路) belongs to the 徐汇 branch
        server.store().find("customers", 1).put("branchOfficeId", 5322);
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        ActivityController<? extends Activity> listController = AppHost.openModule(main, "1030701", "售后维修");
        opened.add(listController);
        Activity list = listController.get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("WX101801"), 10000));
        list.findViewById(R.id.stick_btn).performClick();
        Activity form = open(AppHost.startedActivity(4000));
        form.findViewById(R.id.project_linear).performClick();
        Activity projects = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(projects).contains("上海市徐汇区龙华中路56号801"), 10000));
        // The picker's branch button starts the branch list; its intent is kept so the result can
        // be routed back to the project picker, not the form.
        projects.findViewById(R.id.find_quit).performClick();
        Intent started = AppHost.startedActivity(4000);
        Activity branches = open(started);
        assertEquals(SelectCompanyListActivity.class, branches.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.tap(branches, "示例装饰徐汇分公司"), 10000));
        branches.findViewById(R.id.submit_btn).performClick();
        // The branch choice goes to the project picker, which refilters; afterwards only the
        // project whose owner is in the picked branch remains.
        shadowOf(projects).receiveResult(started, shadowOf(branches).getResultCode(), shadowOf(branches).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(projects).contains("上海市浦东新区锦绣路100弄3号602")
                && !AppHost.screenText(projects).contains("上海市徐汇区龙华中路56号801"), 10000));
    }

    /** A project's 维修 tab's 筛选: the task type picked last (保修期内返修, after 售后维修) is the filter kept, and the screen opened again shows it chosen. */
    @Test
    public void aProjectsRepairFilterKeepsTheTaskTypePickedLast() throws Exception {
        server = AppHost.startServer();
        // Saved tab selection for project 3: the dynamic tab first, so the repair tab is page 1 of
        // the view pager.
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowRepair\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(sites, "陈先生·锦绣路100弄3号602"), 10000));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("维修"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("WX101802"), 10000));
        summary.findViewById(R.id.screen_view).performClick();
        Intent started = AppHost.startedActivity(4000);
        Activity screen = open(started);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(screen).contains("保修期内返修"), 10000));
        CheckBox first = (CheckBox) AppHost.find(screen.getWindow().getDecorView(), "售后维修", true);
        CheckBox last = (CheckBox) AppHost.find(screen.getWindow().getDecorView(), "保修期内返修", true);
        // touch drives the boxes instead of setChecked, and ticking the second box clears the
        // first, so at most one task type is picked.
        AppHost.touch(first);
        assertTrue(AppHost.runUntil(first::isChecked, 3000));
        AppHost.touch(last);
        assertTrue(AppHost.runUntil(() -> last.isChecked() && !first.isChecked(), 3000));
        screen.findViewById(R.id.submit_searchcontent_btn).performClick();
        // Returns the filter screen's result to the project summary, whose repair tab reloads with
        // it.
        shadowOf(summary).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // the tab hears the filter and reloads
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(summary), 10000));

        summary.findViewById(R.id.screen_view).performClick();
        Activity again = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("保修期内返修"), 10000));
        // The reopened screen checks the type picked last and leaves the earlier one unchecked.
        assertTrue(((CheckBox) AppHost.find(again.getWindow().getDecorView(), "保修期内返修", true)).isChecked());
        assertFalse(((CheckBox) AppHost.find(again.getWindow().getDecorView(), "售后维修", true)).isChecked());
    }
}
