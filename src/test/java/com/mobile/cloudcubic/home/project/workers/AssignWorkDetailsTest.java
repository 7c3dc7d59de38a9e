/*
 * Exercises the project management module's dispatch screens in Robolectric against a local
 * AppServer. Each test starts the server, signs in and opens a dispatched project's details
 * through the details helper. It then works through the dispatch order, the dispatch contract form
 * and its payment plan, followed by submission, approval, payment urging and payment request.
 * Saves are checked both on screen and in server.store(), and some tests add records to the store
 * before signing in so that the screens load them. The idle helper waits out loading dialogs
 * before taps, and press clicks a dialog's button by its words.
 */
package com.mobile.cloudcubic.home.project.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 项目管理: a dispatched project's 派工详情, its 派工单 with every post of the project, and its dispatch contract from draft to approved. */
@RunWith(RobolectricTestRunner.class)
public class AssignWorkDetailsTest {
    /**
     * Assigned inside each test and stopped by tearDown after it. Tests read its store to check
     * saved contracts, instalments and urgings.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the module and waits for a project of the unfiltered list, which shows the list has
     * loaded before the filter tap. It then switches to the 已接工 filter, taps the target project
     * and returns its details once the total price line shows.
     */
    private Activity details(Activity main) throws Exception {
        Activity list = AppHost.openModule(main, "1030200", "项目管理").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("刘女士·七莘路88号1201"), 10000));
        assertTrue(AppHost.tap(list, "已接工"));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "赵先生·龙华中路56号801"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        // the project's contract receivables (30000 + 40000 + 10000) and its schedule; no subcontract yet
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("施工总造价：¥80000.00"), 10000));
        return details;
    }

    /** No dialog (a loading one) shows. */
    private static boolean idle() {
        // True when no dialog has been shown yet or the latest one is closed. Used under runUntil
        // before taps, so each tap happens while no dialog is up.
        return AppHost.latestDialog() == null || !AppHost.latestDialog().isShowing();
    }

    /** Taps the button of a dialog that says the word. */
    private static boolean press(View view, String word) {
        // Searches depth-first like a text match, but clicks the first exactly matching TextView
        // and returns performClick's result. That result is true only when the view has a click
        // listener, and a false lets the search go on into later siblings.
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (press(((ViewGroup) view).getChildAt(i), word)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aDispatchedProjectShowsItsDetailsAndEveryPost() throws Exception {
        server = AppHost.startServer();
        Activity details = details(AppHost.signIn("13800000001", "admin123").get());
        String shown = AppHost.screenText(details);
        // The details show the schedule's dates and a zero subcontract amount while no dispatch
        // contract exists.
        assertTrue(shown.contains("开始时间：2026-10-08") && shown.contains("结束时间：2027-01-15") && shown.contains("分包金额：¥0.00"));

        assertTrue(AppHost.tap(details, "查看派工单"));
        Activity order = AppHost.launch(AppHost.startedActivity(4000));
        // The order's text is read only after the first expected name appears.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(order).contains("张工长"), 10000));
        // the foreman, the designer and the salesperson that the project has
        String posts = AppHost.screenText(order);
        // The screen text is passed as the failure message, so a missing post shows what was
        // actually on screen.
        assertTrue(posts, posts.contains("赵先生") && posts.contains("李设计") && posts.contains("王总"));
    }

    @Test
    public void aDispatchContractIsCreatedSubmittedAndApproved() throws Exception {
        server = AppHost.startServer();
        Activity details = details(AppHost.signIn("13800000001", "admin123").get());
        assertTrue(AppHost.tap(details, "创建派工合同"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        // 计划天数 appearing marks the form as loaded.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("计划天数"), 10000));

        // the supervisor (监理) picked from the company's staff
        assertTrue(AppHost.tap(form, "监理"));
        // The intent is kept so the pick's result can be fed back to the form through
        // receiveResult, because Robolectric does not route results between activities by itself.
        Intent pickIntent = AppHost.startedActivity(4000);
        Activity pick = AppHost.launch(pickIntent);
        ListView staff = pick.findViewById(R.id.listview_all_city);
        // More than three rows must be loaded, so that selection 3 exists.
        assertTrue(AppHost.runUntil(() -> staff.getCount() > 3, 10000));
        // the site foreman is further down the company's staff: scrolled to as a person does
        staff.setSelection(3);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(pick, "赵工长"), 10000));
        shadowOf(form).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("赵工长"), 10000));
        ((EditText) form.findViewById(R.id.input_contact)).setText("先做水电，瓷砖业主自购");
        assertTrue(AppHost.tap(form, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("保存成功"), 10000));
        // The same stored object is read again after the submit and the approval, where its status
        // is expected to change. Those later assertions rely on the store returning the live
        // record.
        JSONObject contract = server.store().first("assignWorks", "projectId", 1);
        assertEquals("先做水电，瓷砖业主自购", contract.getString("contract"));
        assertEquals(2901, contract.getIntValue("jlid"));
        // read as a person does: the form tells the details to reload (1.5 s later) while its message still shows
        Dialog saved = AppHost.latestDialog();
        // The broadcast count is taken before the wait, so the wait needs a new
        // project_workers_details broadcast after the save. The dialog must still be showing at
        // that moment so its button can close it.
        long reloads = AppHost.broadcasts("project_workers_details");
        assertTrue(AppHost.runUntil(() -> saved.isShowing() && AppHost.broadcasts("project_workers_details") > reloads, 10000));
        // Pressing the confirm button finishes the form, which the next assertion checks.
        assertTrue(press(saved.getWindow().getDecorView(), "确定"));
        assertTrue(form.isFinishing());

        // the details reload as a draft: submitted, then approved by the manager
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("立即提交"), 10000));
        // Once a draft contract exists, the create button no longer shows.
        assertFalse(AppHost.screenText(details).contains("创建派工合同"));
        // Waits for the reload's loading dialog to close before tapping submit.
        assertTrue(AppHost.runUntil(AssignWorkDetailsTest::idle, 10000));
        assertTrue(AppHost.tap(details, "立即提交"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("提交成功"), 10000));
        assertTrue(AppHost.tap(details, "确定"));
        // After submit, the submit button disappears and an audit button appears. The store's
        // status is expected to be 1 in that state and 2 after approval.
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(details).contains("立即提交")
                && AppHost.screenText(details).contains("审核"), 10000));
        assertEquals(1, contract.getIntValue("status"));
        assertTrue(AppHost.tap(details, "审核"));
        // The audit dialog is taken as the latest dialog right after the tap. Its remark is
        // expected back in the contract's auditRemark.
        Dialog dialog = AppHost.latestDialog();
        ((EditText) dialog.findViewById(R.id.input_examine_edit)).setText("同意派工");
        dialog.findViewById(R.id.submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("反审核"), 10000));
        assertEquals(2, contract.getIntValue("status"));
        assertEquals("同意派工", contract.getString("auditRemark"));
    }

    @Test
    public void theContractFormsPaymentPlanTellsTheProjectsTotal() throws Exception {
        server = AppHost.startServer();
        Activity details = details(AppHost.signIn("13800000001", "admin123").get());
        assertTrue(AppHost.tap(details, "创建派工合同"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("计划天数"), 10000));
        // the payment plan switched on: its total and its explanation come from the project's contract receivables
        form.findViewById(R.id.open_plan_sw).performClick();
        assertTrue(AppHost.runUntil(() -> "¥80000.0".contentEquals(((TextView) form.findViewById(R.id.contract_sumprice)).getText()), 10000));
        assertTrue(AppHost.runUntil(AssignWorkDetailsTest::idle, 10000));
        // 选择分期付款 offers the company's ways of paying: 分3期付款 lays out three instalments
        form.findViewById(R.id.check_bystages_rela).performClick();
        assertTrue(AppHost.tap(form, "分3期付款"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("第3期"), 4000));
        // Opens the plan's explanation, which quotes the same 80000 total.
        form.findViewById(R.id.collection_plan_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("无预算付款计划说明")
                && AppHost.screenText(form).contains("施工总造价¥80000.00"), 5000));
    }

    @Test
    public void aPlanOfTwelveInstalmentsListsEach() throws Exception {
        server = AppHost.startServer();
        // the company also pays in twelve instalments
        server.store().add("payNumbers", com.alibaba.fastjson.JSON.parseObject("{\"id\": 12, \"companyId\": 1, \"name\": \"分12期付款\"}"));
        Activity details = details(AppHost.signIn("13800000001", "admin123").get());
        assertTrue(AppHost.tap(details, "创建派工合同"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("计划天数"), 10000));
        form.findViewById(R.id.open_plan_sw).performClick();
        assertTrue(AppHost.runUntil(AssignWorkDetailsTest::idle, 10000));
        form.findViewById(R.id.check_bystages_rela).performClick();
        assertTrue(AppHost.tap(form, "分12期付款"));
        // Waits for the last of the twelve instalment rows to appear.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("第12期"), 4000));
    }

    @Test
    public void aPlanInstalmentRemindsAtNodesAndItsPaymentIsUrged() throws Exception {
        server = AppHost.startServer();
        Activity details = details(AppHost.signIn("13800000001", "admin123").get());
        assertTrue(AppHost.tap(details, "创建派工合同"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("计划天数"), 10000));
        form.findViewById(R.id.open_plan_sw).performClick();
        assertTrue(AppHost.runUntil(AssignWorkDetailsTest::idle, 10000));

        // the first instalment's 付款提醒: two of the project's schedule nodes
        ListView plan = form.findViewById(R.id.proportion_list);
        // getChildCount counts only laid-out rows, so at least one must exist before the first
        // child is used.
        assertTrue(AppHost.runUntil(() -> plan.getChildCount() > 0, 4000));
        // Each plan row has its own reminder button, and the first row's opens the node picker.
        plan.getChildAt(0).findViewById(R.id.payment_reminder_linear).performClick();
        Intent pickIntent = AppHost.startedActivity(4000);
        Activity nodes = AppHost.launch(pickIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(nodes).contains("木作油漆"), 10000));
        assertTrue(AppHost.tap(nodes, "水电改造"));
        assertTrue(AppHost.tap(nodes, "泥瓦工程"));
        nodes.findViewById(R.id.submit_btn).performClick();
        shadowOf(form).receiveResult(pickIntent, shadowOf(nodes).getResultCode(), shadowOf(nodes).getResultIntent());
        // The two tapped nodes come back to the form as names joined by a comma.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("水电改造,泥瓦工程"), 4000));

        // the whole in one instalment, the supervisor and the terms: the saved contract keeps the instalment's nodes
        ((EditText) plan.getChildAt(0).findViewById(R.id.rece_proportion_edit)).setText("100");
        assertTrue(AppHost.tap(form, "监理"));
        Intent staffIntent = AppHost.startedActivity(4000);
        Activity pick = AppHost.launch(staffIntent);
        ListView staff = pick.findViewById(R.id.listview_all_city);
        assertTrue(AppHost.runUntil(() -> staff.getCount() > 3, 10000));
        // Scrolls to the fourth row so the foreman's entry is laid out before the tap.
        staff.setSelection(3);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(pick, "赵工长"), 10000));
        shadowOf(form).receiveResult(staffIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        ((EditText) form.findViewById(R.id.input_contact)).setText("水电完工付清");
        assertTrue(AppHost.tap(form, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("保存成功"), 10000));
        // payNumberList holds one entry per instalment. The first entry's cspId keeps the picked
        // nodes' ids separated by commas, and its rate keeps the 100 entered as that instalment's
        // share.
        JSONObject instalment = server.store().first("assignWorks", "projectId", 1).getJSONArray("payNumberList").getJSONObject(0);
        assertEquals("1802,1803", instalment.getString("cspId"));
        assertEquals(100, instalment.getIntValue("rate"));

        // the details list the instalment, still to be approved: the site manager urges its payment through the 催款 flow
        Dialog saved = AppHost.latestDialog();
        long reloads = AppHost.broadcasts("project_workers_details");
        assertTrue(AppHost.runUntil(() -> saved.isShowing() && AppHost.broadcasts("project_workers_details") > reloads, 10000));
        assertTrue(press(saved.getWindow().getDecorView(), "确定"));
        // The details list the new instalment as 第1期 and mark it 待审核.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("第1期")
                && AppHost.screenText(details).contains("待审核"), 10000));
        assertTrue(AppHost.runUntil(AssignWorkDetailsTest::idle, 10000));
        // Tapping 第1期 shows the instalment's actions, including 我要催款.
        assertTrue(AppHost.tap(details, "第1期"));
        assertTrue(AppHost.tap(details, "我要催款"));
        Activity urge = AppHost.launch(AppHost.startedActivity(4000));
        ((EditText) urge.findViewById(R.id.remark_ed)).setText("水电已完工，请安排付款");
        // Opens the flow picker, whose result carries the chosen flow that the urging stores as
        // flowId.
        urge.findViewById(R.id.check_process_rela).performClick();
        Intent flowIntent = AppHost.startedActivity(4000);
        Activity flows = AppHost.launch(flowIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(flows, "催款审批（项目经理）"), 10000));
        // The flow picker finishes itself after the tap, so its result is set before receiveResult
        // reads it.
        assertTrue(AppHost.runUntil(flows::isFinishing, 10000));
        shadowOf(urge).receiveResult(flowIntent, shadowOf(flows).getResultCode(), shadowOf(flows).getResultIntent());
        urge.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(urge).contains("催款已提交"), 10000));
        JSONObject urging = server.store().first("paymentUrgings", "projectId", 1);
        assertEquals("水电已完工，请安排付款", urging.getString("remark"));
        assertEquals(2103, urging.getIntValue("flowId"));
    }

    @Test
    public void aContractWithAPaymentPlanGoesThroughTheCompanysWorkflow() throws Exception {
        server = AppHost.startServer();
        Activity details = details(AppHost.signIn("13800000001", "admin123").get());
        assertTrue(AppHost.tap(details, "创建派工合同"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("计划天数"), 10000));
        // the whole paid in one instalment, the supervisor and the terms
        form.findViewById(R.id.open_plan_sw).performClick();
        assertTrue(AppHost.runUntil(AssignWorkDetailsTest::idle, 10000));
        ListView plan = form.findViewById(R.id.proportion_list);
        assertTrue(AppHost.runUntil(() -> plan.getChildCount() > 0, 4000));
        ((EditText) plan.getChildAt(0).findViewById(R.id.rece_proportion_edit)).setText("100");
        assertTrue(AppHost.tap(form, "监理"));
        Intent staffIntent = AppHost.startedActivity(4000);
        Activity pick = AppHost.launch(staffIntent);
        ListView staff = pick.findViewById(R.id.listview_all_city);
        assertTrue(AppHost.runUntil(() -> staff.getCount() > 3, 10000));
        staff.setSelection(3);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(pick, "赵工长"), 10000));
        shadowOf(form).receiveResult(staffIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        ((EditText) form.findViewById(R.id.input_contact)).setText("水电完工付清");
        assertTrue(AppHost.tap(form, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("保存成功"), 10000));
        Dialog saved = AppHost.latestDialog();
        long reloads = AppHost.broadcasts("project_workers_details");
        assertTrue(AppHost.runUntil(() -> saved.isShowing() && AppHost.broadcasts("project_workers_details") > reloads, 10000));
        assertTrue(press(saved.getWindow().getDecorView(), "确定"));

        // submitted: the company's 派工付款计划审批 starts, listed in the plan's 审批流程 row
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("立即提交")
                && AppHost.screenText(details).contains("第1期"), 10000));
        assertTrue(AppHost.runUntil(AssignWorkDetailsTest::idle, 10000));
        assertTrue(AppHost.tap(details, "立即提交"));
        // With a payment plan, submitting starts an approval and answers 已提交审批, where the
        // plan-less test sees 提交成功.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("已提交审批"), 10000));
        assertTrue(AppHost.tap(details, "确定"));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(details).contains("立即提交"), 10000));
        assertTrue(AppHost.runUntil(AssignWorkDetailsTest::idle, 10000));
        assertTrue(AppHost.tap(details, "审批流程"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("派工付款计划审批（审批中）"), 10000));
        // Scans the screen text line by line for the running approval's name and keeps the last
        // matching line, which is then tapped by its exact text. The wait above ensures at least
        // one line matches.
        String item = null;
        for (String line : AppHost.screenText(details).split("\n")) {
            if (line.contains("派工付款计划审批（审批中）")) {
                item = line;
            }
        }
        assertTrue(AppHost.tap(details, item));
        Intent opened = AppHost.startedActivity(4000);
        // The opened screen's id extra must equal the approvalId stored on the contract.
        // getIntExtra returns 0 when the extra is missing.
        assertEquals(server.store().first("assignWorks", "projectId", 1).getIntValue("approvalId"), opened.getIntExtra("id", 0));
        Activity approval = AppHost.launch(opened);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(approval).contains("总经理审批"), 10000));
    }

    @Test
    public void anApprovedInstalmentIsRequestedForPayment() throws Exception {
        server = AppHost.startServer();
        // project 1's dispatch contract, approved, paying everything in one instalment
        server.store().add("assignWorks", com.alibaba.fastjson.JSON.parseObject("{\"projectId\": 1, \"companyId\": 1, \"status\": 2, "
                + "\"gcId\": 3, \"contract\": \"先做水电\", \"costList\": [], \"payNumberList\": [{\"number\": 1, \"rate\": 100, "
                + "\"remark\": \"水电完工付清\", \"txfs\": 0, \"cspId\": \"1802\"}], \"paynumber\": 1}"));
        Activity details = details(AppHost.signIn("13800000001", "admin123").get());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("已审核"), 10000));
        assertTrue(AppHost.runUntil(AssignWorkDetailsTest::idle, 10000));
        assertTrue(AppHost.tap(details, "第1期"));
        assertTrue(AppHost.tap(details, "我要请款"));
        // Uses a longer wait than the other screens for the request form's start.
        Activity apply = AppHost.launch(AppHost.startedActivity(10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(apply).contains("派工合同 第1期"), 10000));
        // The request shows the full 80000, because the only instalment carries rate 100 of the
        // 80000 total: 80000 × 100% = 80000.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(apply).contains("80000"), 10000));
    }
}
