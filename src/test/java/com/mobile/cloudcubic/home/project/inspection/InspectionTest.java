/*
 * Signs in, walks a project's 赏罚 (rewards and penalties) tab as a user would, and checks both the
 * screens and the records the in-process server keeps. Each test starts its own server and
 * tearDown stops it; activities launched through open are recorded so tearDown can close them
 * first. A child screen's answer (item chooser, people picker, album) is handed back to the form
 * with shadowOf(form).receiveResult, using the result the child set. Two tests share
 * workersPenaltyForm to reach the 工人赏罚 form with an item already picked.
 */
package com.mobile.cloudcubic.home.project.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.fragment.SiteInspectionFragment;
import com.mobile.cloudcubic.home.project.inspection.news.AddOnSiteInspectionActivity;
import com.mobile.cloudcubic.home.project.inspection.news.RewardAndPunishmentListActivity;
import com.mobile.cloudcubic.home.project.inspection.news.RewardDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import server.AppServer;

/** Rewards and penalties: from a project's 赏罚 tab a penalty is recorded with pictures (refused without its item), counted in the tab, listed in its class and its fifth picture opened. */
@RunWith(RobolectricTestRunner.class)
public class InspectionTest {
    /**
     * Assigned by the first line of every test and stopped in tearDown.
     */
    private AppServer server;
    /**
     * Controllers of the activities this test launched, closed in launch order after each test;
     * most screens reached through AppHost.signIn and openModule are not added here.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /**
     * Activities are taken through pause, stop and destroy before the server stops, so the server
     * is still running while they close.
     */
    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Builds a controller for the intent the previous screen started, records it for tearDown and
     * hands back its activity.
     */
    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = AppHost.controller(intent);
        opened.add(c);
        return c.get();
    }

    /**
     * Returns the first SiteInspectionFragment the summary's support fragment manager holds, or
     * null while the pager has not created it yet; callers therefore poll for non-null and a
     * non-null view before touching its list.
     */
    private static Fragment tab(Activity summary) {
        for (Fragment f : ((FragmentActivity) summary).getSupportFragmentManager().getFragments()) {
            if (f instanceof SiteInspectionFragment) {
                return f;
            }
        }
        return null;
    }

    /**
     * Passes only when the mark has some width, ends at or left of the word's left edge, and the
     * two overlap vertically. Example: mark spanning x 10–40, y 100–130 and word at left 44, y
     * 105–125 passes; the same word at y 130–150 fails, because its top 130 is not above the
     * mark's bottom 130.
     */
    private static void assertBeside(Activity form, int mark, String word) {
        Rect at = AppHost.onScreen(form.findViewById(mark));
        Rect text = AppHost.onScreen(AppHost.find(form.getWindow().getDecorView(), word, false));
        // The message carries both rectangles, so a failure shows where each one landed.
        assertTrue(word + " " + text + " " + at, at.width() > 0 && at.right <= text.left && at.top < text.bottom && text.top < at.bottom);
    }

    @Test
    public void aPenaltyIsRecordedAndListed() throws Exception {
        // The project's tab list is set in the store before any screen opens, so the summary later
        // shows the 赏罚 page at pager index 1.
        server = AppHost.startServer();
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowXJ\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        // The module is opened by its code together with its title.
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(list, "赵先生·龙华中路56号801"));
        // Tapping the site row starts the summary; startedActivity waits up to 4 s for that
        // intent, and open launches it.
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("赏罚"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        // Four rows must be loaded before the test goes on, because later steps click row 0 (外部赏罚)
        // and row 2 (工人赏罚) by position.
        assertTrue(AppHost.runUntil(() -> tab(summary) != null && tab(summary).getView() != null
                && ((ListView) tab(summary).getView().findViewById(R.id.gencenter_list)).getAdapter().getCount() == 4, 10000));

        // The tab's add button offers the kinds of record; the choice appears on the summary, so
        // it is tapped there.
        tab(summary).getView().findViewById(R.id.add_inspection_tx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "外联赏罚"), 4000));
        // The type check confirms that the 外联赏罚 choice led to the add form and not to another
        // screen.
        Activity form = open(AppHost.startedActivity(4000));
        assertEquals(AddOnSiteInspectionActivity.class, form.getClass());
        // the form has heard whether the penalty takes an approval flow (none here: its row goes)
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.check_process_rela).getVisibility() == View.GONE, 10000));
        ((EditText) form.findViewById(R.id.adddiscipmoney_edit)).setText("300");
        // no item chosen: refused by the form
        form.findViewById(R.id.discipsubmit_btn).performClick();
        // The condition never holds, so this only lets the looper run for a second; a submission,
        // if the form sent one, would then show in the count below.
        AppHost.runUntil(() -> false, 1000);
        // Project 1 starts with one record, so a count of one means nothing was stored for the
        // refused submit.
        assertEquals(1, server.store().where("rewardPenalties", "projectId", 1).size());

        // The item chooser's result is forwarded by hand once the item is tapped, and the form
        // then shows the item's name.
        form.findViewById(R.id.chose_project_linear).performClick();
        Intent chooserIntent = AppHost.startedActivity(4000);
        Activity chooser = open(chooserIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(chooser, "安全防护"), 10000));
        shadowOf(form).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("安全防护"), 10000));
        // each mark stands beside its word, on the word's line
        assertBeside(form, R.id.pass_view, "奖励");
        // Both the 奖励 and 罚款 marks are checked before 罚款 is chosen; choosing it is what makes the
        // stored type 1 below.
        assertBeside(form, R.id.no_pass_view, "罚款");
        assertTrue(AppHost.tap(form, "罚款"));
        ((EditText) form.findViewById(R.id.adddepobeizhu_ed)).setText("材料堆放占用消防通道");
        // the project's people to tell (关联整改单位人员): its salesman picked
        form.findViewById(R.id.discip_personnel_linear).performClick();
        Intent peopleIntent = AppHost.startedActivity(4000);
        Activity people = open(peopleIntent);
        assertTrue(AppHost.showByLetter(people, "W", "王总") && AppHost.tap(people, "王总"));
        // its 确定, under the list beside 全选, counts the pick and takes a finger
        assertTrue(AppHost.screenText(people).contains("全选"));
        // The button's label carries the number of picks, so finding "确定 (1)" also proves that
        // exactly one person is picked.
        View ok = AppHost.find(people.getWindow().getDecorView(), "确定 (1)", false);
        // A touch is dispatched rather than performClick, so the button has to receive a real
        // finger event.
        AppHost.touch(ok);
        // The picker's result is read only after it is finishing, when its result code and intent
        // have been set.
        assertTrue(AppHost.runUntil(people::isFinishing, 5000));
        shadowOf(form).receiveResult(peopleIntent, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("王总"), 10000));
        // five pictures from the album: the picker answers with the chosen files (the host's part)
        form.findViewById(R.id.pai_photo).performClick();
        AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 3000);
        Intent album = AppHost.startedActivity(4000);
        ArrayList<String> chosen = new ArrayList<>();
        // Five 40×30 JPEGs are written to the form's cache directory, and their paths become the
        // album's answer.
        for (int i = 1; i <= 5; i++) {
            File picture = new File(form.getCacheDir(), "penalty" + i + ".jpg");
            assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture));
            chosen.add(picture.getPath());
        }
        // The album answers with RESULT_OK and the chosen paths under "selector_results", the key
        // the form reads.
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", chosen));
        form.findViewById(R.id.discipsubmit_btn).performClick();
        // Before uploading, the form asks for confirmation, and 继续上传 must be tapped before the
        // success text can appear.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "继续上传"), 5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("提交成功"), 10000));
        // Index 1 is used because the store lists the seeded record for project 1 first and the
        // new record after it.
        JSONObject added = server.store().where("rewardPenalties", "projectId", 1).get(1);
        // The push list may be written after the record itself, so it is polled before it is
        // compared.
        assertTrue(AppHost.runUntil(() -> added.getJSONArray("pushMobiles") != null, 5000));
        // Only the picked person's mobile is pushed, and it is the same number the test signed in
        // with.
        assertEquals("[\"13800000001\"]", added.getJSONArray("pushMobiles").toJSONString());
        assertEquals(1, added.getIntValue("type"));
        assertEquals(3602, added.getIntValue("itemId"));
        // The 300 typed into the amount field is stored as a double fine and compared with a 0.001
        // tolerance.
        assertEquals(300.0, added.getDoubleValue("fine"), 0.001);

        // the tab's 外部赏罚 row sums it; its list shows the record as a fine
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("300.00"), 10000));
        ((ListView) tab(summary).getView().findViewById(R.id.gencenter_list)).performItemClick(null, 0, 0);
        // The row's target class is checked on the intent before the list is launched.
        Intent listIntent = AppHost.startedActivity(4000);
        assertEquals(RewardAndPunishmentListActivity.class.getName(), listIntent.getComponent().getClassName());
        Activity records = open(listIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(records).contains("材料堆放占用消防通道"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(records).contains("300.00"), 10000));
        // The label 罚款金额： shows that the list presents the record as a fine, not as a reward.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(records).contains("罚款金额："), 10000));

        // its details show the five pictures; a finger on the fifth (swiped into view) opens the viewer at it
        assertTrue(AppHost.tap(records, "材料堆放占用消防通道"));
        Activity details = open(AppHost.startedActivity(4000));
        // The details count the record's attachments in the text 共 5 张.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("共 5 张"), 10000));
        // Child 4 of the grid is the fifth picture; it is scrolled on screen before the touch, so
        // the finger lands on a visible view.
        View fifth = ((android.view.ViewGroup) details.findViewById(R.id.annex_grid)).getChildAt(4);
        fifth.requestRectangleOnScreen(new Rect(0, 0, fifth.getWidth(), fifth.getHeight()), true);
        AppHost.touch(fifth.findViewById(R.id.indiv1_img));
        Intent viewer = AppHost.startedActivity(4000);
        // The viewer opens at a zero-based position, so the fifth picture opens at 4.
        assertEquals(4, viewer.getBundleExtra("data").getInt("position"));
    }

    @Test
    public void theModuleListsProjectsAndOpensOneOnItsRewardsTab() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        // This module is opened by its own title as its code, and its controller is recorded
        // directly so tearDown also closes the list.
        opened.add(AppHost.openModule(main, "巡检奖罚", "巡检奖罚"));
        // Index 0 is the controller just added, the first one this test records.
        Activity list = opened.get(0).get();
        // The 全部项目 filter is chosen first; the site row is then polled and tapped once it appears.
        assertTrue(AppHost.tap(list, "全部项目"));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "赵先生·龙华中路56号801"), 10000));
        Activity summary = open(AppHost.startedActivity(4000));
        // the project opens on its 赏罚 tab, whose 工人赏罚 row lists the seed's fine
        assertTrue(AppHost.runUntil(() -> tab(summary) != null && tab(summary).getView() != null
                && ((ListView) tab(summary).getView().findViewById(R.id.gencenter_list)).getAdapter().getCount() == 4, 10000));
        ((ListView) tab(summary).getView().findViewById(R.id.gencenter_list)).performItemClick(null, 2, 2);
        // Row 2 of the tab (工人赏罚) opens the record list, which must contain the seeded fine.
        Activity records = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(records).contains("现场未佩戴安全帽"), 10000));
    }

    @Test
    public void aPenaltyIsSubmittedAndApprovedFromItsDetails() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowXJ\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "赵先生·龙华中路56号801"), 10000));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("赏罚"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> tab(summary) != null && tab(summary).getView() != null
                && ((ListView) tab(summary).getView().findViewById(R.id.gencenter_list)).getAdapter().getCount() == 4, 10000));
        // the 工人赏罚 row (third), its record, its details
        ((ListView) tab(summary).getView().findViewById(R.id.gencenter_list)).performItemClick(null, 2, 2);
        Activity records = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(records, "现场未佩戴安全帽"), 10000));
        Intent detailsIntent = AppHost.startedActivity(4000);
        assertEquals(RewardDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());
        Activity details = open(detailsIntent);
        // The seeded record opens in its saved state with a 200.00 fine.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("已保存"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("罚款金额") && AppHost.screenText(details).contains("200.00"), 10000));

        // Submitting moves the record to status 2 in the store, and the details then read 已提交.
        assertTrue(AppHost.tap(details, "立即提交"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("已提交"), 10000));
        // The seeded record is looked up by its id; the assertions below read the same object
        // after the audit.
        JSONObject record = server.store().find("rewardPenalties", 2601);
        assertEquals(2, record.getIntValue("status"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.topayfor_examine_linear).getVisibility());
        // The audit button opens a dialog whose text becomes the stored auditRemark once it is
        // submitted.
        details.findViewById(R.id.topayfor_examine_linear).performClick();
        Dialog dialog = AppHost.latestDialog();
        ((EditText) dialog.findViewById(R.id.input_examine_edit)).setText("属实");
        dialog.findViewById(R.id.submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("已审核"), 10000));
        // After the audit, status becomes 1 and the remark is stored, while a different action row
        // replaces the audit row.
        assertEquals(1, record.getIntValue("status"));
        assertEquals("属实", record.getString("auditRemark"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.measure_no_examine_linear).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.topayfor_examine_linear).getVisibility());

        // its approval flow: submitted by the admin, approved with the comment
        assertEquals(View.VISIBLE, details.findViewById(R.id.procedure_rela).getVisibility());
        // The procedure row opens the change-approval flow screen, whose target class is checked
        // before it is launched.
        details.findViewById(R.id.procedure_rela).performClick();
        Intent flowIntent = AppHost.startedActivity(4000);
        assertEquals(ChangeApprovalProcessActivity.class.getName(), flowIntent.getComponent().getClassName());
        Activity flow = open(flowIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(flow).contains("审批通过 属实"), 10000));
        String shown = AppHost.screenText(flow);
        // The flow lists the record's item, amount, the submit step and its submitter, and fails
        // with the whole screen text if one is missing.
        assertTrue(shown, shown.contains("现场未佩戴安全帽") && shown.contains("200.00") && shown.contains("提交") && shown.contains("王总"));
    }

    @Test
    public void aWorkersPenaltyNamesItsTaskPackageAndProcess() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowXJ\"]"));
        // workersPenaltyForm leaves the form with its item picked, so this test starts from the
        // task package.
        Activity form = workersPenaltyForm();
        // the task package names its worker; its process is chosen within it
        form.findViewById(R.id.chose_task_linear).performClick();
        Intent packIntent = AppHost.startedActivity(4000);
        Activity packs = open(packIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(packs, "水电安装任务包"), 10000));
        shadowOf(form).receiveResult(packIntent, shadowOf(packs).getResultCode(), shadowOf(packs).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("刘水电"), 10000));
        // The process chooser lists only the processes of the picked package, so a process from
        // another package must be absent.
        form.findViewById(R.id.chose_working_linear).performClick();
        Intent taskIntent = AppHost.startedActivity(4000);
        Activity tasks = open(taskIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(tasks).contains("线路敷设"), 10000));
        assertTrue(!AppHost.screenText(tasks).contains("墙砖铺贴"));
        assertTrue(AppHost.tap(tasks, "开槽布管"));
        shadowOf(form).receiveResult(taskIntent, shadowOf(tasks).getResultCode(), shadowOf(tasks).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("开槽布管"), 10000));
        // The payment-mode dialog is a single-choice AlertDialog: its first item is chosen and
        // confirmed, and the field then reads 现金.
        form.findViewById(R.id.chose_mode_linear).performClick();
        androidx.appcompat.app.AlertDialog mode = (androidx.appcompat.app.AlertDialog) AppHost.latestDialog();
        mode.getListView().performItemClick(null, 0, 0);
        mode.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> "现金".contentEquals(((android.widget.TextView) form.findViewById(R.id.chose_mode_tx)).getText()), 3000));
        // This control picks the penalty side, which the store records as type 5 for a worker's
        // record.
        form.findViewById(R.id.no_pass_added_follow_up).performClick();
        ((EditText) form.findViewById(R.id.adddiscipmoney_edit)).setText("150");
        ((EditText) form.findViewById(R.id.adddepobeizhu_ed)).setText("开槽未洒水降尘");
        form.findViewById(R.id.discipsubmit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("提交成功"), 10000));
        // The new record is found by its unique remark, so the seeded records do not matter here.
        JSONObject added = server.store().where("rewardPenalties", "remark", "开槽未洒水降尘").get(0);
        assertEquals(5, added.getIntValue("type"));
        // The person, package and process ids come from the choices made above, and wayType 1
        // comes from the first payment mode.
        assertEquals(1, added.getIntValue("personId"));
        assertEquals(4901, added.getIntValue("packageId"));
        assertEquals(4951, added.getIntValue("taskId"));
        assertEquals(1, added.getIntValue("wayType"));
    }

    @Test
    public void aTaskPackageWithoutAWorkerAsksForTheResponsiblePerson() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowXJ\"]"));
        // The ordered JSONObject holds only a project id and a name, so the package names no
        // worker.
        JSONObject pack = new JSONObject(true);
        pack.put("projectId", 1);
        pack.put("name", "油漆涂刷任务包");
        // The package is added to the store before the form loads, so the package chooser lists
        // it.
        server.store().add("taskPackages", pack);
        Activity form = workersPenaltyForm();
        // a task package that names no worker leaves the responsible person to be chosen
        form.findViewById(R.id.chose_task_linear).performClick();
        Intent packIntent = AppHost.startedActivity(4000);
        Activity packs = open(packIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(packs, "油漆涂刷任务包"), 10000));
        shadowOf(form).receiveResult(packIntent, shadowOf(packs).getResultCode(), shadowOf(packs).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("油漆涂刷任务包"), 10000));
        form.findViewById(R.id.chose_mode_linear).performClick();
        androidx.appcompat.app.AlertDialog mode = (androidx.appcompat.app.AlertDialog) AppHost.latestDialog();
        mode.getListView().performItemClick(null, 0, 0);
        mode.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.no_pass_added_follow_up).performClick();
        ((EditText) form.findViewById(R.id.adddiscipmoney_edit)).setText("80");
        ((EditText) form.findViewById(R.id.adddepobeizhu_ed)).setText("油漆桶未加盖");
        form.findViewById(R.id.discipsubmit_btn).performClick();
        // With no worker from the package and no responsible person chosen, the form refuses the
        // submit with a toast.
        assertTrue(AppHost.runUntil(() -> "请选择责任人".equals(ShadowToast.getTextOfLatestToast()), 4000));
        // Nothing with this remark reaches the store.
        assertTrue(server.store().where("rewardPenalties", "remark", "油漆桶未加盖").isEmpty());
    }

    /** Opens 工人赏罚 from the first site's 赏罚 tab and picks its item 成品保护. */
    private Activity workersPenaltyForm() throws Exception {
        // The sign-in and the path to the summary repeat the other tests' setup, because each test
        // starts a fresh server.
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "赵先生·龙华中路56号801"), 10000));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("赏罚"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> tab(summary) != null && tab(summary).getView() != null
                && ((ListView) tab(summary).getView().findViewById(R.id.gencenter_list)).getAdapter().getCount() == 4, 10000));
        // The add button's menu appears on the summary, where 工人赏罚 is tapped.
        tab(summary).getView().findViewById(R.id.add_inspection_tx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "工人赏罚"), 4000));
        Activity form = open(AppHost.startedActivity(4000));
        // The process row being hidden shows the form has finished its first load, so the taps
        // that follow are not lost.
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.check_process_rela).getVisibility() == View.GONE, 10000));
        form.findViewById(R.id.chose_project_linear).performClick();
        Intent itemIntent = AppHost.startedActivity(4000);
        Activity items = open(itemIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(items, "成品保护"), 10000));
        // The item's result is forwarded, but the form is returned without waiting for it to show
        // the item.
        shadowOf(form).receiveResult(itemIntent, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());
        return form;
    }
}
