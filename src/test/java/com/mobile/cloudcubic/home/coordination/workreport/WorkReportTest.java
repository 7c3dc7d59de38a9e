/*
 * Robolectric tests that drive the work-report screens against a local AppServer that is started
 * before each test and stopped after it. Each test signs in as a seeded user through AppHost and
 * opens the module. It then acts on the real screens and follows a report, receiver choice or
 * reminder setting through the server to another screen, often after signOut and a sign-in as a
 * different user. Because the screens fill in from server answers after a click, most checks go
 * through AppHost.runUntil with a limit in milliseconds. The helpers writeDaily, content/find,
 * rowOf and longPress find views by their visible text or hint by walking the view tree.
 */
package com.mobile.cloudcubic.home.coordination.workreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.AddReportActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.DailyStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ReportDeailActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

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

import server.AppServer;

/** Work reports (module 1040400): a daily report written with a picture and sent, read and commented by its receiver, the comment seen by the writer. */
@RunWith(RobolectricTestRunner.class)
public class WorkReportTest {
    /**
     * Every test gets its own server instance. Tests also read its store and add to it directly
     * (the sent report's image path, a seeded weekly reminder), in addition to going through the
     * app.
     */
    private AppServer server;

    @Before
    public void start() throws Exception {
        // Runs before every test, so each test starts against a newly started server rather than
        // one left over from an earlier test.
        server = AppHost.startServer();
    }

    @After
    public void stop() {
        // Pairs with start(), stopping the instance that this test's start() created.
        server.stop();
    }

    @Test
    public void aDailyReportSentReachesItsReceiverWhoseCommentTheWriterSees() throws Exception {
        // signIn gives the main screen's controller. Each later user switch replaces it, and
        // signOut resumes this controller to find the Mine tab.
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        Activity home = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        // the seed's reports: one received from the site foreman, the admin's own
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("今日工作：龙华中路工地完成水电验收 明日计划：安排泥工进场"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("今日工作：召开本周工程例会，审阅三个工地进度 明日计划：走访锦绣路客户"), 10000));
        // 全部's list shows with 全部 checked, and its unread count stands beside 全部 (not at 我的's side)
        assertTrue(((CompoundButton) home.findViewById(R.id.cb_all)).isChecked());
        assertFalse(((CompoundButton) home.findViewById(R.id.cb_mine)).isChecked());
        TextView count = home.findViewById(R.id.tv_count);
        // The count must be a positive whole number with no leading zero: "3" and "12" match
        // [1-9]\d*, while "0", "03" and an empty text do not. It must also be visible, so a hidden
        // or zero badge fails.
        assertTrue(AppHost.runUntil(() -> count.getVisibility() == View.VISIBLE && count.getText().toString().matches("[1-9]\\d*"), 10000));
        // Equal edges mean the badge starts exactly where the 全部 label ends. A badge placed beside
        // 我的 would have a different left edge.
        assertEquals(home.findViewById(R.id.all_tx).getRight(), count.getLeft());

        // writeDaily returns only once the form's template has put the hinted content fields in
        // place, so content() below finds them.
        Activity add = writeDaily(home);
        content(add, "请填写今日完成的工作").setText("验收七莘路工地水电");
        // a picture from the album: the picker answers with the chosen file
        add.findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(add, "从相册选择"), 3000));
        // The album choice started an activity for a result. Capturing that request lets the
        // answer be delivered back under the same request.
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        File picture = new File(add.getCacheDir(), "pipes.jpg");
        // Writes a real 40×30 JPEG into the app's cache so the upload has a readable file.
        // ImageIO.write returns false when it has no writer for the format, which the assert
        // catches.
        assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        // Answers the request with RESULT_OK and a "selector_results" list holding the one path,
        // the form the form reads the chosen pictures from.
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", chosen));
        assertTrue(AppHost.tap(add, "提交"));
        // off Wi-Fi the form asks first
        AppHost.runUntil(() -> AppHost.tap(add, "继续上传"), 2000);
        // The report's text on the home list shows that the form sent it and the list was
        // refreshed with it.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("今日工作：验收七莘路工地水电"), 10000));

        // The next user signs in only after signOut has confirmed that no user remains signed in.
        signOut(main);
        main = AppHost.signIn("13800000002", "design123");
        Activity received = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(received, "今日工作：验收七莘路工地水电"), 10000));
        // startedActivity waits up to 5000 ms for the intent the tap started, and launch brings
        // that screen up.
        Activity detail = AppHost.launch(AppHost.startedActivity(5000));
        assertEquals(ReportDeailActivity.class, detail.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(detail).contains("验收七莘路工地水电"), 10000));
        // its picture, fetched back from where the upload put it
        assertEquals("1张", ((TextView) detail.findViewById(R.id.tv_image_count)).getText().toString());
        // Reads the server's workReports records for userId 1 directly and takes the last one as
        // the report just sent.
        List<JSONObject> sent = server.store().where("workReports", "userId", 1);
        String path = sent.get(sent.size() - 1).getJSONArray("images").getString(0);
        // Utils.getImageFileUrl turns the stored image path into a URL. A 200 answer shows that
        // the uploaded picture can be fetched back from the server.
        HttpURLConnection get = (HttpURLConnection) new URL(Utils.getImageFileUrl(path)).openConnection();
        assertEquals(200, get.getResponseCode());
        ((EditText) detail.findViewById(R.id.et_reply)).setText("收到，明天我去现场看看");
        detail.findViewById(R.id.tv_send).performClick();
        // "评论 (1)" confirms that the server counted the one comment just sent before the test
        // looks for its text.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(detail).contains("评论 (1)"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(detail).contains("收到，明天我去现场看看"), 10000));

        signOut(main);
        main = AppHost.signIn("13800000001", "admin123");
        Activity mine = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(mine, "今日工作：验收七莘路工地水电"), 10000));
        // The writer opens the same report from their own list. The receiver's comment and the
        // commenter's display name must both show there.
        Activity own = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(own).contains("收到，明天我去现场看看"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(own).contains("李设计"), 10000));
    }

    @Test
    public void aDailyReportWithItsRequiredWorkEmptyIsRefusedButSavesAsTheWritersDraft() throws Exception {
        ActivityController<? extends Activity> main = AppHost.signIn("13800000003", "site123");
        Activity home = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        Activity add = writeDaily(home);
        // Only the plan is filled in, so the required "today's work" field stays empty.
        content(add, "请填写明日的工作计划").setText("进场放线");
        assertTrue(AppHost.tap(add, "提交"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(add).contains("必填项不能为空！"), 5000));
        // The refusal must keep the form open, so that the draft can still be saved from it.
        assertFalse(add.isFinishing());
        // Closes the dialog that shows the refusal before the form's 保存 is used.
        AppHost.latestDialog().dismiss();
        // a draft may be saved without it, and is listed among the writer's drafts only
        assertTrue(AppHost.tap(add, "保存"));
        // The draft tab's label is passed with the surrounding spaces it carries.
        assertTrue(AppHost.tap(home, "    草稿    "));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("明日计划：进场放线"), 10000));
        signOut(main);
        main = AppHost.signIn("13800000001", "admin123");
        Activity receiver = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(receiver).contains("龙华中路工地完成水电验收"), 10000));
        // The draft must not reach any receiver: the other user's list shows the seeded report but
        // not the draft's plan.
        assertFalse(AppHost.screenText(receiver).contains("进场放线"));
    }

    @Test
    public void aReceiverSetAsDefaultInTheCopyPickerReceivesTheReportAndTheNextReportsDefaults() throws Exception {
        ActivityController<? extends Activity> main = AppHost.signIn("13800000003", "site123");
        Activity home = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        Activity add = writeDaily(home);
        content(add, "请填写今日完成的工作").setText("七莘路工地吊顶放线");
        add.findViewById(R.id.line_add_copy).performClick();
        Activity picker = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(picker).contains("李设计"), 10000));
        // rowOf climbs from the matching name up to the list's row, which is the view that takes
        // the long press.
        View row = rowOf(picker.getWindow().getDecorView(), "李设计");
        row.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A click on the popup's content view is the "set as default" action, and the server
        // confirms it with the toast checked next.
        popup.getContentView().performClick();
        assertTrue(AppHost.runUntil(() -> "已设为默认人员".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // tv_check confirms the picker's choice back into the report form.
        picker.findViewById(R.id.tv_check).performClick();
        assertTrue(AppHost.tap(add, "提交"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("今日工作：七莘路工地吊顶放线"), 10000));
        // the next report starts with both default receivers of the settings in its copy row
        Activity next = writeDaily(home);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(next).contains("王总"), 10000));
        // Two items: the receiver just made a default plus the default the settings already held.
        assertEquals(2, ((RecyclerView) next.findViewById(R.id.recyv_copy)).getAdapter().getItemCount());
        // side by side beside 抄送人员, both within the screen's width
        View strip = next.findViewById(R.id.recyv_copy);
        Rect boss = AppHost.onScreen(AppHost.find(strip, "王总", false));
        Rect designer = AppHost.onScreen(AppHost.find(strip, "李设计", false));
        // Both chips must end within the display width and must not overlap horizontally (one ends
        // at or before the other's left edge). For example, 0–120 and 130–250 pass, while 0–120
        // and 100–220 fail. The message prints both rectangles.
        assertTrue(boss + " " + designer, Math.max(boss.right, designer.right) <= next.getResources().getDisplayMetrics().widthPixels
                && (boss.right <= designer.left || designer.right <= boss.left));

        signOut(main);
        main = AppHost.signIn("13800000002", "design123");
        Activity received = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        // The receiver set as default in the copy picker sees the report in their own list.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(received).contains("今日工作：七莘路工地吊顶放线"), 10000));
    }

    @Test
    public void aDepartmentPickedUnderItsParentsSubLevelIsCopiedAndShowsInTheReportsDetails() throws Exception {
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        Activity home = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        Activity add = writeDaily(home);
        content(add, "请填写今日完成的工作").setText("审阅各工地的施工日志");
        add.findViewById(R.id.line_add_copy).performClick();
        Activity picker = AppHost.launch(AppHost.startedActivity(5000));
        // the company's departments above its people
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(picker).contains("工程部\n(3人)\n下级"), 10000));
        assertTrue(AppHost.screenText(picker).contains("设计部"));
        // tv_next is the row's 下级 button, which opens the department's sub-level as a new picker
        // screen.
        rowOf(picker.getWindow().getDecorView(), "工程部").findViewById(R.id.tv_next).performClick();
        Activity level = AppHost.launch(AppHost.startedActivity(5000));
        // 工程部's level: its 工程一组 and its people only
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(level).contains("工程一组"), 10000));
        assertTrue(AppHost.screenText(level).contains("周经理"));
        // A person from another department must not appear, which shows that the sub-level lists
        // only 工程部's own members.
        assertFalse(AppHost.screenText(level).contains("陈设计"));
        assertTrue(AppHost.tap(level, "工程一组"));
        // its row checked (a department whose id is a default receiver's starts checked too: the app matches them by id alone)
        assertTrue(((CompoundButton) rowOf(level.getWindow().getDecorView(), "工程一组").findViewById(R.id.cb_check)).isChecked());
        // Confirming on the sub-level passes the choice back through the parent picker to the
        // form.
        level.findViewById(R.id.tv_check).performClick();
        // both pickers close, the form keeps the department beside its default receiver
        assertTrue(level.isFinishing() && picker.isFinishing());
        // Two receivers: the admin's existing default plus the department just picked.
        assertEquals(2, ((RecyclerView) add.findViewById(R.id.recyv_copy)).getAdapter().getItemCount());
        assertTrue(AppHost.tap(add, "提交"));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(home, "今日工作：审阅各工地的施工日志"), 10000));
        Activity detail = AppHost.launch(AppHost.startedActivity(5000));
        // its 抄送人 row names the department beside the default receiver
        assertTrue(AppHost.runUntil(() -> ((TextView) detail.findViewById(R.id.tv_copy_count)).getText().toString().contains("工程一组"), 10000));
    }

    /**
     * The default set by a long press is stored on the server, so a reopened picker reflects it
     * and offers to clear it.
     */
    @Test
    public void aDepartmentSetAsDefaultByALongPressIsKeptAndClearedAgain() throws Exception {
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        Activity home = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        Activity add = writeDaily(home);
        add.findViewById(R.id.line_add_copy).performClick();
        Activity picker = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(picker).contains("工程部"), 10000));
        CompoundButton box = rowOf(picker.getWindow().getDecorView(), "工程部").findViewById(R.id.cb_check);
        assertFalse(box.isChecked());
        // longPress returns the popup's tv_set text. The label it reads tells whether the row is
        // currently a default.
        TextView set = longPress(picker, "工程部");
        assertEquals("设置默认抄送人员", set.getText().toString());
        set.performClick();
        // The row's box becomes checked once the server has taken the department as a default.
        assertTrue(AppHost.runUntil(box::isChecked, 10000));
        // Finishing the picker makes the next click open a new one, which loads the defaults from
        // the server again.
        picker.finish();
        // the picker opened again asks the server anew: 工程部 is a default, which its long press clears
        add.findViewById(R.id.line_add_copy).performClick();
        Activity again = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("工程部"), 10000));
        TextView clear = longPress(again, "工程部");
        assertEquals("取消设置默认抄送人员", clear.getText().toString());
        clear.performClick();
        CompoundButton ticked = rowOf(again.getWindow().getDecorView(), "工程部").findViewById(R.id.cb_check);
        // Clearing the default unchecks the row's box once the server answers.
        assertTrue(AppHost.runUntil(() -> !ticked.isChecked(), 10000));
    }

    /** A long press on the department's row: the word its popup offers. */
    private static TextView longPress(Activity picker, String name) {
        // Rows are found by their exact text. The popup is taken as the application's latest one,
        // so it must have been opened by this long press.
        rowOf(picker.getWindow().getDecorView(), name).performLongClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_set);
    }

    @Test
    public void theStatisticsCountTheDayReportsOfThoseWhoReportToTheUserAndItsRemindSettingKeeps() throws Exception {
        ActivityController<? extends Activity> main = AppHost.signIn("13800000003", "site123");
        Activity home = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        Activity add = writeDaily(home);
        content(add, "请填写今日完成的工作").setText("龙华中路工地瓷砖进场");
        assertTrue(AppHost.tap(add, "提交"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("今日工作：龙华中路工地瓷砖进场"), 10000));

        signOut(main);
        main = AppHost.signIn("13800000001", "admin123");
        Activity leader = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        // On 我的, tv_arrive_count exists only once the statistics have loaded, hence the null check
        // inside the wait. "1/2" means one of the two people who report to the admin has sent
        // today's report.
        assertTrue(AppHost.tap(leader, "我的"));
        // the designer and the site foreman report to the admin; the foreman has sent today's
        assertTrue(AppHost.runUntil(() -> leader.findViewById(R.id.tv_arrive_count) != null
                && "1/2".contentEquals(((TextView) leader.findViewById(R.id.tv_arrive_count)).getText()), 10000));

        // all_operation_btn on the list screen opens the report settings.
        leader.findViewById(R.id.all_operation_btn).performClick();
        Activity settings = AppHost.launch(AppHost.startedActivity(5000));
        CompoundButton day = settings.findViewById(R.id.switch_day);
        // the settings' answer has come when the day's remind time reads 不提醒 (its row shows only while its switch is on)
        assertTrue(AppHost.runUntil(() -> "不提醒".contentEquals(((TextView) settings.findViewById(R.id.tv_remind_time_day)).getText()), 10000));
        // The day reminder starts switched off. It is read only after the settings' answer has
        // arrived, so an unloaded default cannot pass the check.
        assertFalse(day.isChecked());
        day.setChecked(true);
        // In the settings screen the same id is the save button, and the toast confirms that the
        // server stored the change.
        settings.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        leader.findViewById(R.id.all_operation_btn).performClick();
        Activity again = AppHost.launch(AppHost.startedActivity(5000));
        CompoundButton kept = again.findViewById(R.id.switch_day);
        // A new settings screen loads the switch from the server, so its checked state proves the
        // save persisted.
        assertTrue(AppHost.runUntil(kept::isChecked, 10000));
    }

    @Test
    public void aSavedWeeklyRemindTimeStaysWhenItsPickerIsConfirmedUnmoved() throws Exception {
        // the admin's weekly reminder, saved before: Wednesdays at 09:00
        server.store().add("reportReminds", JSONObject.parseObject("{\"userId\": 1, \"isopenweekremind\": 1, \"weekreminddate\": \"3,09:00\"}"));
        // The reminder record was added to the store before signing in, so the settings screen
        // loads it. Its stored "3,09:00" shows as 每周三 09:00.
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        Activity leader = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        assertTrue(AppHost.tap(leader, "我的"));
        assertTrue(AppHost.tap(leader, "设置"));
        Activity settings = AppHost.launch(AppHost.startedActivity(5000));
        TextView week = settings.findViewById(R.id.tv_remind_time_week);
        assertTrue(AppHost.runUntil(() -> "每周三 09:00".contentEquals(week.getText()), 10000));
        // its picker opens on the saved time; 确定 without scrolling keeps it
        assertTrue(AppHost.tap(settings, "每周三 09:00"));
        assertTrue(AppHost.tap(settings, "确定"));
        assertEquals("每周三 09:00", week.getText().toString());
        assertTrue(AppHost.tap(settings, "保存"));
        assertTrue(AppHost.runUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Reads the store directly: the confirm left untouched and the save must write back the
        // same weekday and time.
        assertEquals("3,09:00", server.store().first("reportReminds", "userId", 1).getString("weekreminddate"));
    }

    @Test
    public void theStatisticsDetailsListTheDaysReportUnderSubmittedAndWhoSentNoneUnderNotSubmitted() throws Exception {
        ActivityController<? extends Activity> main = AppHost.signIn("13800000003", "site123");
        Activity home = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        Activity add = writeDaily(home);
        content(add, "请填写今日完成的工作").setText("七莘路工地墙面找平");
        assertTrue(AppHost.tap(add, "提交"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("今日工作：七莘路工地墙面找平"), 10000));

        signOut(main);
        main = AppHost.signIn("13800000001", "admin123");
        Activity leader = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        // real_mine switches to the 我的 view, where the statistics and their 查看详情 link appear.
        leader.findViewById(R.id.real_mine).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(leader, "查看详情"), 10000));
        Activity stats = AppHost.launch(AppHost.startedActivity(5000));
        assertEquals(DailyStatisticsActivity.class, stats.getClass());
        // under 已提交 the foreman's report of today; the designer, who sent none, only under 未提交
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(stats).contains("今日工作：七莘路工地墙面找平"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(stats).contains("张工长"), 10000));
        // Checked right after the submitted list appears: the person who sent nothing must not
        // show under 已提交.
        assertFalse(AppHost.screenText(stats).contains("李设计"));
        // the 未提交 tab
        ((EnhanceTabLayout) stats.findViewById(R.id.enhance_tab_layout)).getTabLayout().getTabAt(1).view.performClick();
        // "今日未提交(1)" counts exactly one person without today's report.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(stats).contains("今日未提交(1)"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(stats).contains("李设计"), 10000));
    }

    @Test
    public void aDailyReportsDateIsPickedInItsRowAndShowsInTheListAndDetails() throws Exception {
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        Activity home = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        Activity add = writeDaily(home);
        content(add, "请填写今日完成的工作").setText("锦绣路工地贴砖");
        // The completion-date field is found by its hint. Clicking its parent row opens the
        // picker.
        EditText date = content(add, "请选择预计完工日期");
        ((View) date.getParent()).performClick();
        // Keeps the last dialog that is both a DateTimeDialog and still showing, which skips older
        // dialogs recorded as shown.
        Dialog picker = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            picker = shown instanceof DateTimeDialog && shown.isShowing() ? shown : picker;
        }
        assertTrue("no date picker", picker != null);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2026, 11, 20);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentHour(18);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentMinute(0);
        // DatePicker's month argument is zero-based, so the 11 set above appears as 12 in the
        // field. Hour 18 with minute 0 appears as 18:00.
        picker.findViewById(R.id.determine_tx).performClick();
        assertEquals("2026-12-20 18:00", date.getText().toString());
        assertTrue(AppHost.tap(add, "提交"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("预计完工日期：2026-12-20 18:00"), 10000));
        // A list row's two lines are joined by a newline in the screen text, so the tap targets
        // the row that shows both the work and the date.
        assertTrue(AppHost.tap(home, "今日工作：锦绣路工地贴砖\n预计完工日期：2026-12-20 18:00"));
        Activity detail = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(detail).contains("2026-12-20 18:00"), 10000));
    }

    @Test
    public void aTaskLinkedInTheTaskPickerShowsInTheReportsDetails() throws Exception {
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        Activity home = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        Activity add = writeDaily(home);
        content(add, "请填写今日完成的工作").setText("协调七莘路木工班组");
        // the form offers the admin's open task
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(add).contains("1.七莘路工地木工进场"), 10000));
        assertTrue(AppHost.tap(add, "选择关联任务"));
        // the picker lists it, ticked as the form holds it; 确定 keeps it linked
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(add).matches("(?s).*\\[dialog].*1\\.七莘路工地木工进场.*"), 10000));
        assertTrue(AppHost.tap(add, "确定"));
        assertTrue(AppHost.tap(add, "提交"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("今日工作：协调七莘路木工班组"), 10000));
        assertTrue(AppHost.tap(home, "今日工作：协调七莘路木工班组"));
        Activity detail = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(detail).contains("1.七莘路工地木工进场"), 10000));
    }

    @Test
    public void aTaskUntickedAfterThePickerIsPulledDownIsNoLongerLinked() throws Exception {
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        Activity home = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        Activity add = writeDaily(home);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(add).contains("1.七莘路工地木工进场"), 10000));
        assertTrue(AppHost.tap(add, "选择关联任务"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(add).matches("(?s).*\\[dialog].*1\\.七莘路工地木工进场.*"), 10000));
        // the picker pulled down reloads its tasks; the task unticked there and 确定 leave the form without it
        ((PullToRefreshBase<?>) AppHost.latestDialog().findViewById(R.id.pullScrollview)).setRefreshing();
        // Waits for the reload started by the pull to finish before tapping, so the tap acts on
        // the reloaded list.
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(add), 10000));
        // Tapping the task unticks it, because it started ticked as linked.
        assertTrue(AppHost.tap(add, "1.七莘路工地木工进场"));
        assertTrue(AppHost.tap(add, "确定"));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(add).contains("1.七莘路工地木工进场"), 10000));
    }

    /** The list row that shows the given text. */
    private static View rowOf(View view, String text) {
        // The search is depth first. On an exact text match it climbs parents until the parent is
        // an AdapterView, so the result is the list's row and not the text view.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (!(row.getParent() instanceof AdapterView)) {
                row = (View) row.getParent();
            }
            return row;
        }
        // The instanceof check in the loop condition makes leaves end the loop at once. The first
        // match in child order wins, and null means no view shows the text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = rowOf(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The add button, 日报 in its sheet, and the new report's screen with its template loaded. */
    private static Activity writeDaily(Activity home) throws Exception {
        // iv_add opens a sheet of report types, and 日报 in it starts the form.
        home.findViewById(R.id.iv_add).performClick();
        assertTrue(AppHost.tap(home, "日报"));
        Intent started = AppHost.startedActivity(5000);
        // Checks which screen the intent targets before launching it.
        assertEquals(AddReportActivity.class.getName(), started.getComponent().getClassName());
        Activity add = AppHost.launch(started);
        // The template has loaded once the hinted "today's work" field exists inside line_content.
        assertTrue(AppHost.runUntil(() -> content(add, "请填写今日完成的工作") != null, 10000));
        return add;
    }

    /** The report field whose hint is given. */
    private static EditText content(Activity add, String hint) {
        // The search stays within line_content, so only the report's content fields are matched.
        return find(add.findViewById(R.id.line_content), hint);
    }

    private static EditText find(View view, String hint) {
        // String.valueOf turns a null hint into "null" instead of throwing, so views without a
        // hint are passed over.
        if (view instanceof EditText && hint.contentEquals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Mine tab, settings, 退出 and its confirmation, as a person signs out. */
    static void signOut(ActivityController<? extends Activity> main) throws Exception {
        // Resumes the main screen so it is in front again before its tabs are used.
        main.resume();
        // Drains intents the main screen started by itself, so the startedActivity call below gets
        // the settings screen.
        while (AppHost.nextStartedActivity() != null) {
            // drops what the main screen started on its own
        }
        // tab_rb_d shows the Mine tab. Its site_re row exists only after the tab is built, hence
        // the wait.
        main.get().findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> main.get().findViewById(R.id.site_re) != null, 5000));
        main.get().findViewById(R.id.site_re).performClick();
        Activity settings = AppHost.launch(AppHost.startedActivity(5000));
        // esc_linear asks for confirmation, and 退出 in it confirms.
        settings.findViewById(R.id.esc_linear).performClick();
        assertTrue(AppHost.tap(settings, "退出"));
        assertTrue(AppHost.runUntil(settings::isFinishing, 10000));
        // Utils.isUser reading false shows that no user remains signed in for the next signIn.
        assertFalse(Utils.isUser(settings));
    }
}
