package com.mobile.cloudcubic.home.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuLayout;
import com.mobile.cloudcubic.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * 项目备用金: a project's petty cash is applied for from its list (the first one too); an amount that is not a number is refused with
 * the server's message, a valid one is listed first with its amount; a submitted one is approved by the manager and
 * then shows as approved, paid in full, or is rejected and shows as unsubmitted again; a project manager amends and submits the
 * application he made, which the admin approves, and an amount the server refuses shows its message; an unsubmitted one is
 * deleted from the list's swipe menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PettyCashTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    @Test
    public void pettyCashIsAppliedForWithANumericAmount() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "项目备用金", "项目备用金").get();
        // a project with no petty cash yet is listed, so its first application can be made
        assertTrue(AppHost.runUntil(() -> shows(projects, "上海市闵行区七莘路88号1201"), 10000));
        assertTrue(AppHost.tap(projects, "上海市闵行区七莘路88号1201"));
        Activity list = AppHost.launch(AppHost.startedActivity(5000));
        // + opens the form once the user's rights are in (an answer beside the list's, which nothing on it shows)
        assertTrue(AppHost.runUntil(() -> (int) AppHost.fieldValue(list, "jingliStatus") == 1, 10000));
        list.findViewById(R.id.all_operation_btn).performClick();
        Activity apply = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(apply), 10000));
        ((EditText) apply.findViewById(R.id.netitle_ed)).setText("瓷砖备用金");
        ((EditText) apply.findViewById(R.id.moeny_edit)).setText("12a");
        apply.findViewById(R.id.update_tijiao).performClick();
        assertTrue(AppHost.runUntil(() -> shows(apply, "请输入正确的申请金额"), 10000));
        ((EditText) apply.findViewById(R.id.moeny_edit)).setText("1500");
        apply.findViewById(R.id.update_tijiao).performClick();
        assertTrue(AppHost.runUntil(() -> shows(apply, "申请成功"), 10000));

        AppHost.nextStartedActivity();
        assertTrue(AppHost.tap(apply, "确定"));
        Activity again = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(again, "瓷砖备用金") && shows(again, "￥1500.00"), 10000));
    }

    @Test
    public void aSubmittedApplicationIsApproved() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "项目备用金", "项目备用金").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(projects, "完工项目"), 10000));
        assertTrue(AppHost.runUntil(() -> shows(projects, "上海市浦东新区锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(projects, "上海市浦东新区锦绣路100弄3号602"));
        Activity list = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(list, "收尾备用金"), 10000));
        assertTrue(AppHost.tap(list, "收尾备用金"));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(details, "已提交") && shows(details, "￥0.00"), 10000));
        assertEquals(View.GONE, details.findViewById(R.id.updatemoney_text).getVisibility());
        assertTrue(AppHost.tap(details, "操作"));
        AppHost.latestDialog().findViewById(R.id.circle_tee).performClick();
        assertTrue(AppHost.runUntil(() -> shows(details, "审核通过"), 10000));

        Activity again = AppHost.launch(new android.content.Intent(details.getIntent()));
        assertTrue(AppHost.runUntil(() -> shows(again, "已审核") && shows(again, "￥2000.00"), 10000));
    }

    /** 项目备用金 -> the project on 龙华中路: its petty-cash list. */
    private static Activity pettyCash(Activity main) throws Exception {
        Activity projects = AppHost.openModule(main, "项目备用金", "项目备用金").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(projects, "上海市徐汇区龙华中路56号801"), 10000));
        return AppHost.launch(AppHost.startedActivity(5000));
    }

    /** The application's details, from the project's petty-cash list. */
    private static Activity application(Activity main, String title) throws Exception {
        Activity list = pettyCash(main);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, title), 10000));
        return AppHost.launch(AppHost.startedActivity(5000));
    }

    @Test
    public void theApplicantSubmitsAndTheAdminApproves() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800005003", "pm5003").get();
        Activity list = pettyCash(main);
        // + opens the form once the user's rights are in (an answer beside the list's, which nothing on it shows)
        assertTrue(AppHost.runUntil(() -> (int) AppHost.fieldValue(list, "jingliStatus") == 1, 10000));
        list.findViewById(R.id.all_operation_btn).performClick();
        Activity apply = AppHost.launch(AppHost.startedActivity(5000));
        ((EditText) apply.findViewById(R.id.netitle_ed)).setText("门窗备用金");
        ((EditText) apply.findViewById(R.id.moeny_edit)).setText("800");
        apply.findViewById(R.id.update_tijiao).performClick();
        assertTrue(AppHost.runUntil(() -> shows(apply, "申请成功"), 10000));

        Activity mine = application(main, "门窗备用金");
        assertTrue(AppHost.runUntil(() -> shows(mine, "未提交"), 10000));
        // 操作 shows on his own unsubmitted application: 修改 changes its amount, then 提交 submits it
        assertTrue(AppHost.tap(mine, "操作"));
        assertTrue(AppHost.tap(mine, "修改"));
        AppHost.input(mine, "申请金额").setText("900");
        assertTrue(AppHost.tap(mine, "保存"));
        assertTrue(AppHost.runUntil(() -> shows(mine, "保存成功") && shows(mine, "￥900.00"), 10000));
        assertTrue(AppHost.tap(mine, "确定"));
        assertTrue(AppHost.tap(mine, "操作"));
        assertTrue(AppHost.tap(mine, "提交"));
        assertTrue(AppHost.runUntil(() -> shows(mine, "已提交"), 10000));

        // the admin (who signs in after the applicant signs out) approves it
        Utils.clearUserInfo(RuntimeEnvironment.getApplication());
        main = AppHost.signIn("13800000001", "admin123").get();
        Activity details = application(main, "门窗备用金");
        // 通过 approves once the user's role is in (an answer beside the details', which nothing on the screen shows)
        assertTrue(AppHost.runUntil(() -> shows(details, "已提交") && (int) AppHost.fieldValue(details, "permissiontype") == 0, 10000));
        assertTrue(AppHost.tap(details, "操作"));
        assertTrue(AppHost.tap(details, "通过"));
        assertTrue(AppHost.runUntil(() -> shows(details, "审核通过"), 10000));
        Activity again = AppHost.launch(new android.content.Intent(details.getIntent()));
        assertTrue(AppHost.runUntil(() -> shows(again, "已审核") && shows(again, "￥900.00"), 10000));
    }

    @Test
    public void anApproverRejectsASubmittedApplication() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "项目备用金", "项目备用金").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(projects, "完工项目"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(projects, "上海市浦东新区锦绣路100弄3号602"), 10000));
        Activity list = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "收尾备用金"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(details, "已提交") && (int) AppHost.fieldValue(details, "permissiontype") == 0, 10000));
        assertTrue(AppHost.tap(details, "操作"));
        assertTrue(AppHost.tap(details, "驳回"));
        assertTrue(AppHost.runUntil(() -> shows(details, "已驳回"), 10000));

        Activity again = AppHost.launch(new android.content.Intent(details.getIntent()));
        assertTrue(AppHost.runUntil(() -> shows(again, "未提交") && shows(again, "￥0.00"), 10000));
    }

    /** An unsubmitted application of 300.00 on the project on 龙华中路, as its applicant's form leaves it. */
    private void unsubmitted(String title) {
        JSONObject row = new JSONObject(true);
        row.put("companyId", 1);
        row.put("projectId", 1);
        row.put("price", "300.00");
        row.put("createTime", "2026-11-01 09:00:00");
        row.put("title", title);
        row.put("realPrice", "0.00");
        row.put("payMentState", 0);
        row.put("remarks", "");
        server.store().add("pettyCash", row);
    }

    private static SwipeMenuLayout row(View view, String text) {
        if (view instanceof SwipeMenuLayout && AppHost.find(((SwipeMenuLayout) view).getContentView(), text, false) != null) {
            return (SwipeMenuLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwipeMenuLayout found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anUnsubmittedApplicationIsDeletedFromTheSwipeMenu() throws Exception {
        server = AppHost.startServer();
        unsubmitted("开关备用金");
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = pettyCash(main);
        assertTrue(AppHost.runUntil(() -> shows(list, "开关备用金") && !AppHost.loading(list), 10000));
        SwipeMenuLayout row = row(list.getWindow().getDecorView(), "开关备用金");
        assertNotNull(row);
        row.smoothOpenMenu();
        AppHost.runUntil(row::isOpen, 3000);
        ViewGroup menu = row.getMenuView();
        assertEquals(1, menu.getChildCount());
        ViewGroup delete = (ViewGroup) menu.getChildAt(0);
        assertEquals("删除", ((TextView) delete.getChildAt(delete.getChildCount() - 1)).getText().toString());
        delete.performClick();
        assertTrue(AppHost.runUntil(() -> shows(list, "删除成功"), 10000));
        assertTrue(AppHost.runUntil(() -> !shows(list, "开关备用金") && shows(list, "水电备用金"), 10000));
        assertNull(server.store().first("pettyCash", "title", "开关备用金"));
    }

    @Test
    public void aRefusedAmountShowsTheServersMessage() throws Exception {
        server = AppHost.startServer();
        unsubmitted("灯具备用金");
        Activity main = AppHost.signIn("13800005003", "pm5003").get();
        Activity mine = application(main, "灯具备用金");
        assertTrue(AppHost.runUntil(() -> shows(mine, "未提交") && (int) AppHost.fieldValue(mine, "permissiontype") == 1, 10000));
        assertTrue(AppHost.tap(mine, "操作"));
        assertTrue(AppHost.tap(mine, "修改"));
        AppHost.input(mine, "申请金额").setText("0");
        assertTrue(AppHost.tap(mine, "保存"));
        assertTrue(AppHost.runUntil(() -> shows(mine, "请输入正确的申请金额"), 10000));
        assertFalse(shows(mine, "保存成功"));
        assertTrue(AppHost.runUntil(() -> shows(mine, "￥300.00"), 10000));
    }
}
