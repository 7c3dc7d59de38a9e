package com.mobile.cloudcubic.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.AppServer;

/** The company administration's other flows, each from its module's tap. */
@RunWith(RobolectricTestRunner.class)
public class AdminFlowsTest {
    private AppServer server;
    private ActivityController<? extends Activity> main;

    @Before
    public void signIn() throws Exception {
        server = AppHost.startServer();
        main = AppHost.signIn("13800000001", "admin123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity next() throws Exception {
        Intent intent = AppHost.startedActivity(5000);
        assertTrue("no screen started", intent != null);
        return AppHost.controller(intent).get();
    }

    private static void waitFor(Activity screen, String text) throws Exception {
        assertTrue(AppHost.screenText(screen), AppHost.runUntil(() -> AppHost.screenText(screen).contains(text), 10000));
    }

    @Test
    public void aDepartmentIsAddedAndRenamed() throws Exception {
        Activity departments = AppHost.openModule(main.get(), "1050400", "部门管理").get();
        waitFor(departments, "工程部");
        departments.findViewById(R.id.add_deparement_tx).performClick();
        Activity add = next();
        ((EditText) add.findViewById(R.id.department_name_edit)).setText("材料部");
        add.findViewById(R.id.add_department_btn).performClick();
        waitFor(departments, "材料部");

        AppHost.tap(departments, "材料部");
        Activity department = next();
        department.findViewById(R.id.deparementsetup_tx).performClick();
        Activity setup = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(setup).contains("示例装饰工程有限公司"), 10000));
        ((EditText) setup.findViewById(R.id.department_name_edit)).setText("采购部");
        assertTrue(AppHost.tap(setup, "保存"));
        waitFor(departments, "采购部");
    }

    @Test
    public void aDepartmentSavedUnchangedKeepsItsManagers() throws Exception {
        Activity departments = AppHost.openModule(main.get(), "1050400", "部门管理").get();
        waitFor(departments, "设计部");
        assertTrue(AppHost.tap(departments, "设计部"));
        Activity department = next();
        department.findViewById(R.id.deparementsetup_tx).performClick();
        Activity setup = next();
        // 设计部's details fill the form (部门主管 李设计, 上级主管 王总), which is saved as it is
        TextView leader = setup.findViewById(R.id.department_leader_tx);
        assertTrue(AppHost.runUntil(() -> leader.length() > 0, 10000));
        assertTrue(AppHost.tap(setup, "保存"));
        waitFor(setup, "保存成功");
        assertEquals(2, server.store().find("departments", 2).getIntValue("deptManagerId"));
        assertEquals(1, server.store().find("departments", 2).getIntValue("deptParentManagerId"));
    }

    @Test
    public void aProgressTemplateGetsANode() throws Exception {
        Activity set = AppHost.openModule(main.get(), "1060100", "进度模板").get();
        set.findViewById(R.id.construction_progress_linear).performClick();
        Activity templates = next();
        waitFor(templates, "标准施工进度");
        AppHost.tap(templates, "标准施工进度");
        Activity nodes = next();
        waitFor(nodes, "水电施工");
        nodes.findViewById(R.id.add_template_btn).performClick();
        Activity add = next();
        ((EditText) add.findViewById(R.id.process_name_edit)).setText("墙面找平");
        ((EditText) add.findViewById(R.id.day_number_edit)).setText("3");
        add.findViewById(R.id.projecttype_ll).performClick();
        Intent pick = AppHost.startedActivity(5000);
        Activity types = AppHost.controller(pick).get();
        waitFor(types, "泥木阶段");
        AppHost.tap(types, "泥木阶段");
        ShadowActivity picked = shadowOf(types);
        assertEquals(293, picked.getResultCode());
        shadowOf(add).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());
        assertTrue(AppHost.tap(add, "保存"));
        waitFor(nodes, "墙面找平");
    }

    @Test
    public void aNoticeReachesItsReceivers() throws Exception {
        Activity notices = AppHost.openModule(main.get(), "1040500", "信息发布").get();
        waitFor(notices, "春节放假通知");
        // the type tabs fit their strip, which the code takes to be the screen's width: the last one is not cut off
        ViewGroup tabs = notices.findViewById(R.id.home_toptab_linear);
        View lastTab = tabs.getChildAt(tabs.getChildCount() - 1);
        assertTrue(AppHost.runUntil(() -> lastTab.getWidth() > 0, 5000));
        assertTrue(lastTab.getRight() <= notices.findViewById(R.id.home_toptab_scroll).getWidth());
        Activity add = announce(notices);
        // 可见范围: 设计部 is picked by a tap, and 工程部's 下级 opens its level, where 工程一组 is picked by touch;
        // the range counts their members (2 and 1)
        TextView range = add.findViewById(R.id.tv_range);
        assertTrue(AppHost.tap(add, "可见范围"));
        Activity picker = next();
        waitFor(picker, "工程部");
        assertTrue(AppHost.tap(picker, "设计部"));
        Activity level = level(picker, 2);
        waitFor(level, "工程一组");
        assertTrue(AppHost.tap(level, "工程一组"));
        assertTrue(AppHost.tap(level, "确定(0)"));
        assertTrue(AppHost.tap(picker, "确定(0)"));
        assertTrue(AppHost.runUntil(() -> "3".contentEquals(range.getText()), 5000));
        ((EditText) add.findViewById(R.id.et_title)).setText("周五例会");
        ((EditText) add.findViewById(R.id.et_content)).setText("周五下午三点在会议室开工程例会。");
        add.findViewById(R.id.tv_submit).performClick();
        // the notice keeps that range: its edit screen, from its details, counts it again
        assertTrue(AppHost.tap(add, "确定"));
        // its row in the list: the title carries an icon (an image over " icon")
        assertTrue(AppHost.tap(notices, "周五例会 icon"));
        Activity details = next();
        assertTrue(AppHost.tap(details, "编辑"));
        TextView kept = next().findViewById(R.id.tv_range);
        assertTrue(AppHost.runUntil(() -> "3".contentEquals(kept.getText()), 10000));

        com.mobile.cloudcubic.utils.Utils.clearUserInfo(main.get());
        main.pause().stop().destroy();
        ActivityController<? extends Activity> designer = AppHost.signIn("13800000002", "design123");
        Activity theirs = AppHost.openModule(designer.get(), "1040500", "信息发布").get();
        waitFor(theirs, "周五例会");
        // of its three receivers the designer alone has read it (the author's own opening is no receiver's reading)
        assertTrue(AppHost.tap(theirs, "周五例会 icon"));
        Activity read = next();
        waitFor(read, "1人已读");
        // its body is its page, which holds the 内容 typed in the form
        String page = page(shadowOf((WebView) read.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(page, page.contains("周五下午三点在会议室开工程例会。"));

        // 1人已读 opens the read sheet: its picked tab reads on the sheet's white, apart from the other tab;
        // 一键提醒 reminds the two unread receivers, and 关闭 closes it
        assertTrue(AppHost.tap(read, "1人已读"));
        assertTrue(AppHost.runUntil(() -> shown("已读人员(1)") != null, 10000));
        Dialog sheet = shown("已读人员(1)");
        View words = sheet.getWindow().getDecorView();
        TextView picked = (TextView) AppHost.find(words, "已读人员(1)", false);
        assertNotEquals(((ColorDrawable) words.getBackground()).getColor(), picked.getCurrentTextColor());
        assertNotEquals(picked.getCurrentTextColor(), ((TextView) AppHost.find(words, "未读人员(2)", false)).getCurrentTextColor());
        AppHost.touch(AppHost.find(words, "一键提醒", true));
        assertTrue(AppHost.runUntil(() -> "已提醒2位未读人员".equals(ShadowToast.getTextOfLatestToast()), 10000));
        AppHost.touch(AppHost.find(words, "关闭", true));
        assertTrue(AppHost.runUntil(() -> !sheet.isShowing(), 5000));
    }

    /** The showing dialog that shows the word (the sheet's list brings a loading dialog over it and takes it away); null when none. */
    private static Dialog shown(String word) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = dialog.isShowing() && AppHost.find(dialog.getWindow().getDecorView(), word, false) != null ? dialog : found;
        }
        return found;
    }

    /** What the page at the url says, fetched as the WebView fetches it (WebViews don't render under the host). */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aReceiverSetAsDefaultInTheRangePickerComesTickedWithTheNextNotice() throws Exception {
        Activity notices = AppHost.openModule(main.get(), "1040500", "信息发布").get();
        waitFor(notices, "春节放假通知");
        Activity add = announce(notices);
        assertTrue(AppHost.tap(add, "可见范围"));
        Activity picker = next();
        waitFor(picker, "设计部");
        Activity level = level(picker, 1);
        waitFor(level, "陈设计");
        // no one is a default yet: no row comes ticked; a long press on 李设计 makes him one, and ticks him
        assertFalse(ticked(level, "李设计") || ticked(level, "陈设计"));
        longPress(level, "李设计", "设置默认可见人员");
        assertTrue(AppHost.runUntil(() -> ticked(level, "李设计"), 10000));
        level.finish();
        picker.finish();
        add.finish();

        // the next notice's form starts with him in its range, and its picker ticks him alone
        Activity another = announce(notices);
        TextView range = another.findViewById(R.id.tv_range);
        assertTrue(AppHost.runUntil(() -> "1".contentEquals(range.getText()), 10000));
        assertTrue(AppHost.tap(another, "可见范围"));
        Activity again = next();
        waitFor(again, "设计部");
        Activity builders = level(again, 2);
        waitFor(builders, "周经理");
        assertFalse(ticked(builders, "张工长") || ticked(builders, "周经理"));
        builders.finish();
        Activity designers = level(again, 1);
        waitFor(designers, "陈设计");
        assertTrue(ticked(designers, "李设计"));
        assertFalse(ticked(designers, "陈设计"));
        // a long press on him again clears it: the form after that starts with no one
        longPress(designers, "李设计", "取消设置默认可见人员");
        assertTrue(AppHost.runUntil(() -> !ticked(designers, "李设计"), 10000));
        designers.finish();
        again.finish();
        another.finish();
        TextView none = announce(notices).findViewById(R.id.tv_range);
        assertTrue(AppHost.runUntil(() -> "请选择人员".contentEquals(none.getText()), 10000));
    }

    /** A long press on the person's row, and a tap on the word its popup shows. */
    private static void longPress(Activity level, String name, String word) {
        person(level, name).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(AppHost.find(popup.getContentView(), word, false) != null);
        popup.getContentView().performClick();
    }

    /** 发布公司公告 from the list's add button: its form. */
    private static Activity announce(Activity notices) throws Exception {
        notices.findViewById(R.id.news_add_btn).performClick();
        assertTrue(AppHost.tap(notices, "发布公司公告"));
        return next();
    }

    /** The picker's department row at the position, brought into view as a person scrolls to it: its 下级 touched, its level. */
    private static Activity level(Activity picker, int position) throws Exception {
        View row = ((ListView) picker.findViewById(R.id.lv_department)).getChildAt(position);
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        AppHost.touch(row.findViewById(R.id.tv_next));
        return next();
    }

    /** The level's row of the person. */
    private static View person(Activity level, String name) {
        ListView people = level.findViewById(R.id.lv_department_personnel);
        for (int i = 0; i < people.getChildCount(); i++) {
            if (AppHost.find(people.getChildAt(i), name, false) != null) {
                return people.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private static boolean ticked(Activity level, String name) {
        return ((CompoundButton) person(level, name).findViewById(R.id.cb_check)).isChecked();
    }

    @Test
    public void aProcessGetsAnApprover() throws Exception {
        Activity flows = AppHost.openModule(main.get(), "1060300", "流程设置").get();
        waitFor(flows, "请假审批");
        AppHost.tap(flows, "请假审批");
        Activity flow = next();
        waitFor(flow, "主管审批");
        // the node editor takes the nodes of the screen's other answer (nodelist), which nothing on it shows
        assertTrue(AppHost.runUntil(() -> !((java.util.List<?>) AppHost.fieldValue(flow, "mList")).isEmpty(), 10000));
        flow.findViewById(R.id.process_editchild_tx).performClick();
        Intent edit = AppHost.startedActivity(5000);
        Activity nodes = AppHost.controller(edit).get();
        nodes.findViewById(R.id.add_node_linear).performClick();
        ListView rows = nodes.findViewById(R.id.child_list);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 2, 5000));
        ((EditText) rows.getChildAt(1).findViewById(R.id.node_name_edit)).setText("总经理审批");
        rows.getChildAt(1).findViewById(R.id.approval_role_name_tx).performClick();
        Intent pick = AppHost.startedActivity(5000);
        Activity roles = AppHost.controller(pick).get();
        assertTrue(AppHost.tap(roles, "确定"));
        shadowOf(nodes).receiveResult(pick, shadowOf(roles).getResultCode(), shadowOf(roles).getResultIntent());
        assertTrue(AppHost.tap(nodes, "保存"));
        shadowOf(flow).receiveResult(edit, shadowOf(nodes).getResultCode(), shadowOf(nodes).getResultIntent());
        flow.findViewById(R.id.process_submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> server.store().find("workflows", 1).getIntValue("status") == 1, 10000));
        waitFor(flow, "总经理审批");
        assertEquals(2, server.store().find("workflows", 1).getJSONArray("nodes").size());
    }

    @Test
    public void aFingerOnAPersonsBoxInTheRangePickerMakesThePick() throws Exception {
        Activity notices = AppHost.openModule(main.get(), "1040500", "信息发布").get();
        waitFor(notices, "春节放假通知");
        notices.findViewById(R.id.news_add_btn).performClick();
        assertTrue(AppHost.tap(notices, "发布公司公告"));
        Activity add = next();
        assertTrue(AppHost.tap(add, "可见范围"));
        Activity picker = next();
        waitFor(picker, "设计部");
        View design = (View) AppHost.find(picker.findViewById(R.id.lv_department), "设计部", false).getParent();
        design.requestRectangleOnScreen(new Rect(0, 0, design.getWidth(), design.getHeight()), true);
        AppHost.touch(design.findViewById(R.id.tv_next));
        Activity level = next();
        waitFor(level, "陈设计");
        View row = (View) AppHost.find(level.findViewById(R.id.lv_department_personnel), "陈设计", false).getParent();
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        CheckBox box = row.findViewById(R.id.cb_check);
        TextView confirm = level.findViewById(R.id.tv_check);
        boolean ticked = box.isChecked();
        String picks = "确定(" + (Integer.parseInt(confirm.getText().toString().replaceAll("\\D", "")) + (ticked ? -1 : 1)) + ")";
        // the box's tick and the pick (or its removal) go together
        AppHost.touch(box);
        assertTrue(AppHost.runUntil(() -> box.isChecked() != ticked && picks.contentEquals(confirm.getText()), 5000));
    }

    @Test
    public void aDepartmentAddedAfterOneUnderAPickedParentGoesUnderTheCompany() throws Exception {
        Activity departments = AppHost.openModule(main.get(), "1050400", "部门管理").get();
        waitFor(departments, "工程部");
        departments.findViewById(R.id.add_deparement_tx).performClick();
        Activity add = next();
        add.findViewById(R.id.up_department).performClick();
        Activity parents = next();
        waitFor(parents, "工程部");
        assertTrue(AppHost.tap(parents, "工程部"));
        assertTrue(AppHost.tap(parents, "选择"));
        assertTrue(AppHost.runUntil(() -> "工程部".contentEquals(((TextView) add.findViewById(R.id.up_department)).getText()), 5000));
        ((EditText) add.findViewById(R.id.department_name_edit)).setText("甲组");
        assertTrue(AppHost.tap(add, "添加"));
        waitFor(add, "添加成功");
        assertTrue(AppHost.tap(add, "确定"));
        // the form shows the company as the parent again, and the next department goes there
        waitFor(add, "示例装饰工程有限公司");
        ((EditText) add.findViewById(R.id.department_name_edit)).setText("乙组");
        assertTrue(AppHost.tap(add, "保存"));
        assertTrue(AppHost.runUntil(() -> server.store().first("departments", "name", "乙组") != null, 10000));
        assertEquals(server.store().first("departments", "name", "工程部").getIntValue("id"),
                server.store().first("departments", "name", "甲组").getIntValue("parentId"));
        assertEquals(0, server.store().first("departments", "name", "乙组").getIntValue("parentId"));
    }
}
