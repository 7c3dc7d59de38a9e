/*
 * Robolectric UI tests that drive the app's customer modules against a local AppServer, checking
 * both the text on screen and the records in the server's store. Before each test a new server is
 * started and the admin account signs in; after each test that server is stopped. Each test opens
 * a module from the main screen by its code and title, taps through the screens by their visible
 * text, and launches each started intent itself with AppHost. Picker screens run as separate
 * activities, so their results are passed back to the waiting screen through Robolectric shadows.
 * The private helpers search the view tree for ranking rows by exact name, for swipe rows by
 * contained text, and for whole lines of screen text.
 */
package com.mobile.cloudcubic.home.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import javax.imageio.ImageIO;

import server.AppServer;

/** Customers: a customer added through the app's form is in "my customers", opens, and takes a follow-up. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobTest {
    /**
     * Assigned in signIn and stopped in tearDown, so no server outlives its test; the tests read
     * records from its store to confirm that a change reached the server.
     */
    private AppServer server;
    /**
     * The main screen after signing in; every module in these tests is opened from it, so it must
     * be set before any test body runs.
     */
    private Activity main;

    /**
     * Runs before each test, so each test starts signed in against its own freshly started server.
     */
    @Before
    public void signIn() throws Exception {
        server = AppHost.startServer();
        main = AppHost.signIn("13800000001", "admin123").get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A substring match over all the text AppHost reads from the screen, so the text may sit
     * inside a longer line; lines() is used where a whole line must match.
     */
    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** Opens 新建客户 and fills the form's property, name and phone once the company list has come. */
    private Activity addForm(String property, String name, String phone) throws Exception {
        Activity form = AppHost.openModule(main, "1070200", "新建客户").get();
        // The form counts as ready once that view's text is non-empty, waiting up to 10 s; the
        // fields are filled only after that.
        assertTrue(AppHost.runUntil(() -> ((TextView) form.findViewById(R.id.ylf_tuis)).getText().length() > 0, 10000));
        ((EditText) form.findViewById(R.id.jinname_ed)).setText(property);
        ((EditText) form.findViewById(R.id.yezhuname_ed)).setText(name);
        ((EditText) form.findViewById(R.id.yezhuphone_ed)).setText(phone);
        // Returns without submitting, so each caller decides when to tap 提交 and can change fields
        // first.
        return form;
    }

    @Test
    public void addedCustomerIsListedOpensAndTakesAFollowUp() throws Exception {
        Activity form = addForm("滨江花园", "钱先生", "13911112222");
        assertTrue(AppHost.tap(form, "提交"));
        // Polls the store rather than the screen, so the test knows the new customer reached the
        // server before the list that should show it is opened.
        assertTrue(AppHost.runUntil(() -> server.store().first("customers", "name", "钱先生") != null, 10000));

        // 客户管理 lists the new customer under 近一月客户, with its phone
        Activity list = AppHost.openModule(main, "1070100", "客户管理").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "钱先生") && shows(list, "13911112222"), 10000));

        // its row opens its details
        assertTrue(AppHost.tap(list, "钱先生"));
        // A tap only records the started intent; the test checks its target class and then
        // launches it itself.
        Intent detailsIntent = AppHost.startedActivity(5000);
        assertEquals(CustomerDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());
        Activity details = AppHost.launch(detailsIntent);
        assertTrue(AppHost.runUntil(() -> shows(details, "钱先生") && shows(details, "潜在客户"), 10000));

        // follow-up: the customer's log, a new entry through the log form, and the log again
        details.findViewById(R.id.cust_genz).performClick();
        Activity log = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(log, "钱先生"), 10000));
        // The log screen's operation button opens the form for a new entry.
        log.findViewById(R.id.all_operation_btn).performClick();
        Activity newLog = AppHost.launch(AppHost.startedActivity(5000));
        ((EditText) newLog.findViewById(R.id.jilu_edit)).setText("量房约在周六上午");
        newLog.findViewById(R.id.update_tijiao).performClick();
        assertTrue(AppHost.runUntil(() -> shows(newLog, "提交成功"), 10000));
        assertTrue(AppHost.tap(newLog, "确定"));
        // After the success dialog is confirmed, the form starts the log screen again;
        // assertNotNull fails if nothing was started within 5 s.
        Intent again = AppHost.startedActivity(5000);
        assertNotNull(again);
        Activity reloaded = AppHost.launch(again);
        assertTrue(AppHost.runUntil(() -> shows(reloaded, "量房约在周六上午"), 10000));
    }

    @Test
    public void formRefusesAnEmptyNameOrPhone() throws Exception {
        // Empty name with a filled phone, so the name check is the one expected to fire.
        Activity form = addForm("滨江花园", "", "13911113333");
        assertTrue(AppHost.tap(form, "提交"));
        assertTrue(AppHost.runUntil(() -> shows(form, "客户姓名不能为空！"), 5000));
        // Dismisses the warning so that the next message found on the form comes from the second
        // submit.
        AppHost.tap(form, "确定");

        ((EditText) form.findViewById(R.id.yezhuname_ed)).setText("孙先生");
        ((EditText) form.findViewById(R.id.yezhuphone_ed)).setText("");
        assertTrue(AppHost.tap(form, "提交"));
        assertTrue(AppHost.runUntil(() -> shows(form, "手机号码不能为空！"), 5000));
        // The condition is never true, so this only waits 1 s, giving any request from the second
        // submit time to reach the server before the store is checked.
        AppHost.runUntil(() -> false, 1000);
        assertEquals(null, server.store().first("customers", "name", "孙先生"));
    }

    @Test
    public void assigningACustomerMovesItToTheColleaguesList() throws Exception {
        Activity archives = AppHost.openModule(main, "1010100", "客户档案库").get();
        assertTrue(AppHost.runUntil(() -> shows(archives, "我负责的客户"), 10000));
        assertTrue(AppHost.tap(archives, "我的客户"));
        Activity mine = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(mine, "孙女士"), 10000));

        // a person swipes 孙女士's row open and taps 分配
        SwipeMenuLayout row = row(mine.getWindow().getDecorView(), "孙女士");
        // The menu opens with an animation, so the next line waits up to 3 s for isOpen; its
        // result is not asserted.
        row.smoothOpenMenu();
        AppHost.runUntil(row::isOpen, 3000);
        // The assign item is taken as the menu's last child, with its title in that item's first
        // child.
        ViewGroup assign = (ViewGroup) row.getMenuView().getChildAt(row.getMenuView().getChildCount() - 1);
        assertEquals("分配", ((TextView) assign.getChildAt(0)).getText().toString());
        assign.performClick();
        Activity distribution = AppHost.launch(AppHost.startedActivity(5000));
        assertEquals(CustomerDistributionActivity.class, distribution.getClass());

        // 分配业务员 opens the staff picker, where a person picks 李设计 (user 2)
        distribution.findViewById(R.id.distribution_business_Tx).performClick();
        // The picker's intent is kept so that its result can be delivered back under the same
        // request.
        Intent picker = AppHost.startedActivity(5000);
        Activity business = AppHost.launch(picker);
        // runUntil repeats the tap until it succeeds, so it also waits for the staff list to load
        // the name.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(business, "李设计"), 10000));
        // The picker runs as its own launched activity, so its result code and intent are passed
        // back by hand to the distribution screen, as the system would on finish.
        shadowOf(distribution).receiveResult(picker, shadowOf(business).getResultCode(), shadowOf(business).getResultIntent());
        assertTrue(AppHost.runUntil(() -> shows(distribution, "您确定要分配该人员？"), 5000));
        assertTrue(AppHost.tap(distribution, "确定"));
        assertTrue(AppHost.runUntil(() -> shows(distribution, "分配成功"), 10000));

        // 分配辅助设计师 lists her auxiliary designers: a blank row whose 岗位 cell says what it picks
        assertTrue(AppHost.tap(distribution, "分配辅助设计师"));
        Activity auxiliary = AppHost.launch(AppHost.startedActivity(5000));
        assertEquals(CustomerDistributionAuxiliaryActivity.class, auxiliary.getClass());
        // Waits up to 10 s for the row's post cell to be inflated before reading it.
        assertTrue(AppHost.runUntil(() -> auxiliary.findViewById(R.id.rece_pro_post_tx) != null, 10000));
        TextView post = auxiliary.findViewById(R.id.rece_pro_post_tx);
        assertTrue(post.isShown() && post.getText().length() == 0);
        assertEquals("请选择项目岗位", String.valueOf(post.getHint()));
        // The screen text is the failure message, so a failing run shows what was on screen.
        assertTrue(AppHost.screenText(auxiliary), hasText((View) post.getParent(), "岗位"));

        // a person picks 李设计 in the staff picker and 设计师 in the post picker, and saves the row
        auxiliary.findViewById(R.id.rece_pro_name_tx).performClick();
        Intent staffIntent = AppHost.startedActivity(5000);
        Activity staff = AppHost.launch(staffIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(staff, "李设计"), 10000));
        shadowOf(auxiliary).receiveResult(staffIntent, shadowOf(staff).getResultCode(), shadowOf(staff).getResultIntent());
        auxiliary.findViewById(R.id.rece_pro_post_tx).performClick();
        Intent jobsIntent = AppHost.startedActivity(5000);
        Activity jobs = AppHost.launch(jobsIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(jobs, "设计师"), 10000));
        // Same hand-off as for the staff picker: the post picker's result goes back to the
        // auxiliary screen under its own intent.
        shadowOf(auxiliary).receiveResult(jobsIntent, shadowOf(jobs).getResultCode(), shadowOf(jobs).getResultIntent());
        assertTrue(AppHost.tap(auxiliary, "提交"));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(auxiliary, "确定"), 5000));
        // Saving is judged done once the auxiliary screen finishes itself after the confirmation.
        assertTrue(AppHost.runUntil(auxiliary::isFinishing, 10000));

        // reopened, the row comes back with 李设计 as 设计师
        assertTrue(AppHost.tap(distribution, "分配辅助设计师"));
        Activity again = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(again, "李设计"), 10000));
        assertEquals("设计师", ((TextView) again.findViewById(R.id.rece_pro_post_tx)).getText().toString());

        // a tap on the row's title 辅助设计师 leaves the row; 删除 at the row's end removes it
        View title = again.findViewById(R.id.cost_info);
        assertEquals("辅助设计师", ((TextView) title).getText().toString());
        // A simulated finger on the title, not performClick, so touch handling outside the row is
        // what is exercised.
        AppHost.touch(title);
        // runUntil returns false when the name still shows after the full 1 s, which is what
        // assertFalse requires.
        assertFalse(AppHost.runUntil(() -> !shows(again, "李设计"), 1000));
        assertTrue(AppHost.tap(again, "删除"));
        assertTrue(AppHost.runUntil(() -> !shows(again, "李设计"), 5000));
        again.finish();

        // back on the admin's own list, a pull-down reloads it without her; she is 李设计's customer now
        distribution.finish();
        AppHost.pullDown(mine.findViewById(R.id.pullScrollview));
        assertTrue(AppHost.runUntil(() -> shows(mine, "陈先生") && !shows(mine, "孙女士"), 10000));
        // The store, not only the screen, must show the customer now belongs to user 2.
        assertEquals(2, server.store().first("customers", "name", "孙女士").getIntValue("userId"));
    }

    @Test
    public void bidCustomerAndProjectArchiveOpenWithTheirDetails() throws Exception {
        Activity bids = AppHost.openModule(main, "1010600", "客户投标").get();
        assertTrue(AppHost.runUntil(() -> shows(bids, "申城置业有限公司"), 10000));
        assertTrue(AppHost.tap(bids, "申城置业有限公司"));
        Activity bid = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(bid, "申城置业有限公司") && shows(bid, "老客户介绍") && shows(bid, "何总"), 10000));

        Activity archives = AppHost.openModule(main, "1010700", "项目档案").get();
        assertTrue(AppHost.runUntil(() -> shows(archives, "立项项目"), 10000));
        assertTrue(AppHost.tap(archives, "立项项目"));
        Activity projects = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(projects, "申城置业办公楼精装修"), 10000));
        assertTrue(AppHost.tap(projects, "申城置业办公楼精装修"));
        Activity project = AppHost.launch(AppHost.startedActivity(5000));
        // The project's amount is expected in Java's default double form, with a trailing .0.
        assertTrue(AppHost.runUntil(() -> shows(project, "申城置业办公楼精装修") && shows(project, "1280000.0"), 10000));
    }

    @Test
    public void outreachContactIsAddedAndListed() throws Exception {
        Activity list = AppHost.openModule(main, "1050600", "我要外访").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "马经理"), 10000));
        list.findViewById(R.id.stick_btn).performClick();
        Activity add = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(add, "(请输入姓名)"), 10000));
        assertTrue(AppHost.tap(add, "性别"));
        // The gender picker is accepted with whatever choice it preselects; the next line waits up
        // to 3 s for 男 without asserting it.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(add, "确定"), 5000));
        AppHost.runUntil(() -> shows(add, "男"), 3000);
        AppHost.input(add, "请输入姓名").setText("秦先生");
        AppHost.input(add, "请输入手机号码").setText("13700001799");
        // a photo from the album: the picker answers with the chosen file
        add.findViewById(R.id.imgage_select_view).findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(add, "从相册选择"), 3000));
        // Captures the album request so that its answer can be delivered under the same intent.
        ShadowActivity.IntentForResult album = shadowOf(add).getNextStartedActivityForResult();
        File photo = new File(add.getCacheDir(), "card.jpg");
        // A real 40x30 JPEG is written into the cache, so the path handed back points to a
        // readable image file.
        assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // The answer carries the chosen paths as a string list under selector_results with
        // RESULT_OK, as the album picker's result.
        shadowOf(add).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", chosen));
        add.findViewById(R.id.submit_btn).performClick();
        // off Wi-Fi the form asks first
        AppHost.runUntil(() -> AppHost.tap(add, "继续上传"), 2000);
        assertTrue(AppHost.runUntil(() -> shows(add, "添加成功"), 10000));

        // back on the list, a pull-down reloads it
        AppHost.tap(add, "确定");
        // The list is only reloaded by this pull; without it the new contact would not be shown.
        AppHost.pullDown(list.findViewById(R.id.pullScrollview));
        assertTrue(AppHost.runUntil(() -> shows(list, "秦先生") && shows(list, "13700001799"), 10000));

        // the row opens the contact's details, with the photo
        assertTrue(AppHost.tap(list, "秦先生"));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(details, "秦先生") && shows(details, "13700001799"), 10000));
        GridView annex = details.findViewById(R.id.annex_grid);
        // Exactly one annex item is expected: the photo that was picked.
        assertTrue(AppHost.runUntil(() -> annex.getAdapter() != null && annex.getAdapter().getCount() == 1, 10000));
    }

    @Test
    public void billboardKeepsLastMonthWhenTheScopeChanges() throws Exception {
        Activity board = AppHost.openModule(main, "1010500", "客户看板").get();
        assertTrue(AppHost.runUntil(() -> shows(board, "我的排名"), 10000));
        Calendar month = Calendar.getInstance();
        // Calendar rolls the year back when needed, so in January this gives December of the
        // previous year.
        month.add(Calendar.MONTH, -1);
        // Four-digit year, slash, two-digit month, matched below as a whole line of screen text.
        String last = new SimpleDateFormat("yyyy/MM").format(month.getTime());
        assertTrue(AppHost.tap(board, "上月"));
        // lines() makes the month match a whole line, not part of a longer text.
        assertTrue(AppHost.screenText(board), AppHost.runUntil(() -> lines(board).contains(last), 10000));

        // 部门 ranks the departments over the same month, each drawn as a department of the company
        AppHost.tap(board, "部门");
        assertTrue(AppHost.screenText(board), AppHost.runUntil(() -> lines(board).contains("总经办"), 10000));
        assertTrue(AppHost.screenText(board), lines(board).contains(last));
        // The line under a department's name holds the company it belongs to.
        assertEquals("示例装饰工程有限公司", ((TextView) rank(board, "总经办").findViewById(R.id.position_tx)).getText().toString());

        // over 2025 (设置: 本年, then back a year at a time) each bar is its count's share of the top one:
        // 李设计's 2 customers for 设计部, 王总's 1 for 总经办, none for 工程一组
        AppHost.tap(board, "设置");
        Activity setting = AppHost.launch(AppHost.startedActivity(5000));
        AppHost.tap(setting, "本年");
        assertTrue(AppHost.tap(setting, "提交"));
        // The setting screen's result is delivered to the board under the intent the board started
        // it with.
        shadowOf(board).receiveResult(shadowOf(board).getNextStartedActivityForResult().intent,
                shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertTrue(AppHost.screenText(board), AppHost.runUntil(() -> shows(board, "本年"), 10000));
        // At most three taps of 上月, stopping once a line reads the target year; each tap waits up
        // to 10 s for it, so a slow reload does not cause an extra step.
        for (int i = 0; i < 3 && !lines(board).contains("2025年"); i++) {
            AppHost.tap(board, "上月");
            AppHost.runUntil(() -> lines(board).contains("2025年"), 10000);
        }
        // Each bar is its count over the top count times 100: 2 of 2 gives 100, 1 of 2 gives 50, 0
        // of 2 gives 0.
        assertTrue(AppHost.screenText(board), AppHost.runUntil(() -> bar(board, "设计部") == 100, 10000));
        assertEquals(50, bar(board, "总经办"));
        assertEquals(0, bar(board, "工程一组"));
        // and 个人: 李设计's 2 a full bar, the admin's own 1 (his row on top) half of it
        AppHost.tap(board, "个人");
        assertTrue(AppHost.screenText(board), AppHost.runUntil(() -> bar(board, "李设计") == 100, 10000));
        assertEquals(50, bar(board, "王总"));
    }

    /** The ranking row that shows the name: its name, the line under it and its bar; null when none shows it. */
    private static View rank(Activity board, String name) {
        // Searches the whole window, from the decor view down.
        View shown = find(board.getWindow().getDecorView(), name);
        // The row is taken as the name view's direct parent, which holds the position line and the
        // bar.
        return shown == null ? null : (View) shown.getParent();
    }

    /** The width of the bar of the row that shows the name, in percent of the whole; -1 when none shows it. */
    private static int bar(Activity board, String name) {
        View row = rank(board, name);
        // Returns -1 for a missing row, so a missing row is told apart from a row whose bar is 0.
        return row == null ? -1 : ((ProgressBar) row.findViewById(R.id.board_progress)).getProgress();
    }

    private static View find(View view, String text) {
        // A view that is not VISIBLE returns null at once, so its whole subtree is skipped and
        // hidden rows never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only name_tx views whose text equals the name exactly match; the search is depth-first
        // in child order and the first match wins.
        if (view.getId() == R.id.name_tx && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> lines(Activity screen) {
        // Splitting on newlines lets callers test for a whole line, so "上月" as part of a longer
        // line does not count.
        return Arrays.asList(AppHost.screenText(screen).split("\n"));
    }

    /** A person's pull-down on a pull-to-refresh view. */

    private static SwipeMenuLayout row(View view, String text) {
        // Depth-first search for the first SwipeMenuLayout whose content view contains the text
        // anywhere; the menu is not part of the match, and visibility is not checked.
        if (view instanceof SwipeMenuLayout && hasText(((SwipeMenuLayout) view).getContentView(), text)) {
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

    private static boolean hasText(View view, String text) {
        // A substring match on any TextView in the subtree; unlike find, it ignores visibility and
        // matches parts of longer texts.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
