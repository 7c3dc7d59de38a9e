package com.mobile.cloudcubic.home.coordination.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.WaitForActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import server.AppServer;

/**
 * Approvals through the app's screens, with the seed's expense form, whose process goes to 李设计 (13800000002)
 * and then to 张工长 (13800000003).
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalFlowTest {
    /** The expense form's fields as the form screen numbers them: 报销事由 (required text) and 所属项目 (project row). */
    private static final int REASON = 30004402, PROJECT_ROW = 30004405;

    private AppServer server;
    private static boolean signedInOnce;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        signedInOnce = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in (signing out whoever was in, as the settings' logout does) and opens the approvals module. */
    private static Activity approvals(String account, String password) throws Exception {
        return AppHost.openModule(signIn(account, password), "1040300", "审批管理").get();
    }

    /** Signs in (signing out whoever was in, as the settings' logout does) and returns the workbench. */
    private static Activity signIn(String account, String password) throws Exception {
        Utils.clearUserInfo(RuntimeEnvironment.getApplication());
        while (AppHost.nextStartedActivity() != null) {
            // what the previous user's screens started
        }
        Activity main;
        if (!signedInOnce) {
            signedInOnce = true;
            main = AppHost.signIn(account, password).get();
        } else {
            // as AppHost.signIn does, the app restarts and a module's tap leads to the login screen; the workbench
            // shows the previous user's modules until then
            Robolectric.buildActivity(WaitForActivity.class).setup();
            ActivityController<? extends Activity> workbench = AppHost.controller(AppHost.startedActivity(10000));
            main = workbench.get();
            Activity home = main;
            AppHost.runUntil(() -> AppHost.tap(home, "考勤统计"), 10000);
            Intent login = AppHost.startedActivity(5000);
            workbench.pause();
            DecorateLoginActivity screen = (DecorateLoginActivity) AppHost.launch(login);
            screen.findViewById(R.id.phone_btn).performClick();
            ((EditText) screen.findViewById(R.id.et_phone_number)).setText(account);
            ((EditText) screen.findViewById(R.id.et_password)).setText(password);
            screen.findViewById(R.id.check_view).performClick();
            screen.findViewById(R.id.tv_next).performClick();
            assertTrue(AppHost.runUntil(screen::isFinishing, 15000));
            workbench.resume();
        }
        return main;
    }

    private static Activity next() throws Exception {
        Intent started = AppHost.startedActivity(5000);
        assertTrue("no screen started", started != null);
        return AppHost.launch(started);
    }

    private static boolean shows(Activity screen, String text) throws InterruptedException {
        return AppHost.runUntil(() -> AppHost.screenText(screen).contains(text), 8000);
    }

    /** Whether a showing dialog says the text (another screen's dialog may have opened after it). */
    private static boolean dialogSays(String text) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && says(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean says(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (says(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The view showing the word in the list's row that shows the name. */
    private static View inRow(ViewGroup list, String name, String word) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (says(row, name)) {
                return find(row, word);
            }
        }
        return null;
    }

    private static View find(View view, String word) {
        if (view instanceof android.widget.TextView && word.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens an approval from a list by a text of its row. */
    private static Activity open(Activity list, String rowText) throws Exception {
        assertTrue(rowText + " not listed:\n" + AppHost.screenText(list), shows(list, rowText));
        assertTrue(AppHost.tap(list, rowText));
        Activity details = next();
        assertTrue(shows(details, "申请人"));
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(details), 8000));
        return details;
    }

    /** The approver's own node: types the opinion and taps 同意 or 驳回 (confirming the rejection). */
    private static void decide(Activity details, String opinion, String button) throws Exception {
        opinionBox(details.getWindow().getDecorView()).setText(opinion);
        assertTrue(AppHost.tap(details, button));
        if (button.equals("驳回")) {
            assertTrue(shows(details, "审批将被驳回，是否确定？"));
            assertTrue(AppHost.tap(details, "确定"));
        }
        assertTrue(AppHost.screenText(details), shows(details, button.equals("同意") ? "审批成功" : "已驳回"));
    }

    /** The opinion box of the node that waits for the signed-in user (the other nodes' boxes are hidden). */
    private static EditText opinionBox(View view) {
        return (EditText) shown(view, R.id.auditnotes_edit);
    }

    /** The visible view of the id: the node that waits for the signed-in user has the only visible opinion box and picture picker. */
    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A picture from the album through the picker's 从相册选择: the album's answer is the host's part. */
    private static void pickPhoto(Activity screen, View picker, String name) throws Exception {
        picker.performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(screen, "从相册选择"), 5000));
        File photo = new File(screen.getCacheDir(), name);
        assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(Collections.singletonList(photo.getPath()))));
    }

    /** How many pictures the shown grids of the id hold. */
    private static int pictures(View view, int id) {
        int n = view.isShown() && view.getId() == id ? ((ViewGroup) view).getChildCount() : 0;
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += pictures(((ViewGroup) view).getChildAt(i), id);
        }
        return n;
    }

    /** The approvals screen turned to the user's own applications. */
    private static Activity mine(Activity home) {
        home.findViewById(R.id.cb_mine).performClick();
        return home;
    }

    /**
     * With nothing to approve, the approvals screen turns to the user's own applications (his 物品领用 in review, seeds 2202
     * and 2205), where seed 2201 is not.
     */
    private static void assertNothingToDo(Activity home) throws InterruptedException {
        RadioButton mine = home.findViewById(R.id.cb_mine);
        assertTrue(AppHost.screenText(home), AppHost.runUntil(mine::isChecked, 8000));
        assertTrue(AppHost.screenText(home), AppHost.runUntil(() -> AppHost.screenText(home).contains("_物品领用"), 8000));
        assertFalse(AppHost.screenText(home).contains("赵先生·龙华中路56号801"));
    }

    @Test
    public void startApproveRejectAndSeeTheOutcome() throws Exception {
        // the admin starts an expense approval on 刘女士's project; an empty required field is refused first
        Activity home = approvals("13800000001", "admin123");
        home.findViewById(R.id.iv_add).performClick();
        Activity forms = next();
        assertTrue(shows(forms, "费用报销"));
        AppHost.tap(forms, "费用报销");
        Activity form = next();
        assertTrue(shows(form, "报销事由"));
        form.findViewById(R.id.contractsave_btn).performClick();
        assertEquals("必填项不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.nextStartedActivity() == null);

        ((EditText) form.findViewById(REASON)).setText("十二月差旅费");
        form.findViewById(PROJECT_ROW).performClick();
        Intent pick = AppHost.startedActivity(5000);
        Activity projects = AppHost.launch(pick);
        assertTrue(shows(projects, "刘女士·七莘路88号1201"));
        AppHost.tap(projects, "刘女士·七莘路88号1201");
        shadowOf(form).receiveResult(pick, shadowOf(projects).getResultCode(), shadowOf(projects).getResultIntent());
        assertTrue(shows(form, "刘女士·七莘路88号1201"));
        pickPhoto(form, form.findViewById(R.id.pai_photo), "ticket.jpg");
        form.findViewById(R.id.contractsave_btn).performClick();
        // on the phone's mobile network the form asks before it uploads the picture
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "继续上传"), 5000));
        assertTrue(AppHost.screenText(form), shows(form, "提交成功"));

        // it is among the admin's own approvals in progress, waiting for 李设计
        home = mine(approvals("13800000001", "admin123"));
        assertTrue(shows(home, "刘女士·七莘路88号1201"));

        // 李设计 has it to approve and agrees with a picture; it moves on to 张工长
        Activity list = approvals("13800000002", "design123");
        Activity details = open(list, "刘女士·七莘路88号1201");
        pickPhoto(details, shown(details.getWindow().getDecorView(), R.id.add_photo_linear).findViewById(R.id.pai_photo), "checked.jpg");
        decide(details, "同意报销", "同意");

        // 张工长 comments with a picture, then rejects it with his opinion and a picture
        list = approvals("13800000003", "site123");
        details = open(list, "刘女士·七莘路88号1201");
        assertTrue(AppHost.tap(details, "评论"));
        Activity comment = next();
        ((EditText) comment.findViewById(R.id.adddepobeizhu_ed)).setText("请补交发票");
        pickPhoto(comment, comment.findViewById(R.id.pai_photo), "invoice.jpg");
        AppHost.tap(comment, "提交");
        assertTrue(AppHost.runUntil(() -> dialogSays("评论成功"), 8000));
        details = open(approvals("13800000003", "site123"), "刘女士·七莘路88号1201");
        pickPhoto(details, shown(details.getWindow().getDecorView(), R.id.add_photo_linear).findViewById(R.id.pai_photo), "amount.jpg");
        decide(details, "发票金额不符", "驳回");

        // the admin sees the outcome, both opinions and the comment in its details
        home = mine(approvals("13800000001", "admin123"));
        details = open(home, "刘女士·七莘路88号1201");
        String shown = AppHost.screenText(details);
        assertTrue(shown, shown.contains("未通过"));
        assertTrue(shown, shown.contains("审批通过 同意报销"));
        assertTrue(shown, shown.contains("审批驳回 发票金额不符"));
        assertTrue(shown, shown.contains("请补交发票"));
        assertTrue(shown, shown.contains("十二月差旅费"));
        // with the applicant's picture, each approver's with his opinion and the comment's
        View page = details.getWindow().getDecorView();
        assertTrue(AppHost.runUntil(() -> pictures(page, R.id.approval_gridview) == 1 && pictures(page, R.id.approval_grid) == 2
                && pictures(page, R.id.recyv_reply_pic) == 1, 8000));
        // an approver's picture fills its cell, no band above or under it, and a finger on it opens it
        View cell = ((ViewGroup) shown(page, R.id.approval_grid)).getChildAt(0);
        View picture = cell.findViewById(R.id.gallery_item_img);
        assertEquals(cell.getHeight(), picture.getHeight());
        picture.requestRectangleOnScreen(new Rect(0, 0, picture.getWidth(), picture.getHeight()), true);
        AppHost.touch(picture);
        assertEquals(PhotoViewActivity.class.getName(), AppHost.startedActivity(5000).getComponent().getClassName());
        // 重新提交 opens the editor with the applicant's picture
        assertTrue(AppHost.tap(details, "重新提交"));
        Activity editor = next();
        assertTrue(AppHost.runUntil(() -> pictures(editor.getWindow().getDecorView(), R.id.photo_grid_view) == 1, 8000));
    }

    @Test
    public void agreeingMovesTheApprovalToTheNextApproverOnly() throws Exception {
        // seed approval 2201 (赵先生's project) waits for 李设计, then 张工长
        assertNothingToDo(approvals("13800000003", "site123"));

        decide(open(approvals("13800000002", "design123"), "赵先生·龙华中路56号801"), "", "同意");
        assertNothingToDo(approvals("13800000002", "design123"));
        Activity details;
        details = open(approvals("13800000003", "site123"), "赵先生·龙华中路56号801");
        // the expense process lets no one hand it on
        assertFalse(AppHost.screenText(details).contains("转交"));
        assertTrue(AppHost.screenText(details).contains("同意"));
        decide(details, "", "同意");
        // the last approver agreeing passes it
        details = open(mine(approvals("13800000001", "admin123")), "赵先生·龙华中路56号801");
        assertTrue(shows(details, "已通过"));
    }

    @Test
    public void handingOnMakesTheApprovalWaitOnThePickedColleague() throws Exception {
        // seed 2205 (张工长's 物品领用) waits for the admin; its process lets the approver hand it on
        Activity details = open(approvals("13800000001", "admin123"), "张工长_物品领用");
        assertTrue(AppHost.screenText(details), shows(details, "转交"));
        opinionBox(details.getWindow().getDecorView()).setText("请核对数量");
        assertTrue(AppHost.tap(details, "转交"));
        Intent pick = AppHost.startedActivity(5000);
        Activity people = AppHost.launch(pick);
        assertTrue(AppHost.screenText(people), shows(people, "李设计"));
        // the colleagues stand under their names' letters, 李设计 under L; 周经理, further down, is not in view
        ViewGroup list = people.findViewById(R.id.listview_all_city);
        View heading = inRow(list, "李设计", "L");
        assertTrue(AppHost.screenText(people), heading != null && heading.isShown());
        assertTrue(inRow(list, "周经理", "更多") == null);
        // a touch on the letter bar's Z brings the Z group, 张工长 to 周经理, into view
        AppHost.touchLetter(people, "Z");
        assertTrue(AppHost.screenText(people), AppHost.runUntil(() -> inRow(list, "张工长", "Z") != null && inRow(list, "张工长", "Z").isShown(), 2000));
        // his row's 更多 stands beside the bar, not under it, and a touch on it picks him
        View more = inRow(list, "周经理", "更多");
        Rect bar = AppHost.onScreen(people.findViewById(R.id.side_letter_bar)), moreAt = AppHost.onScreen(more);
        assertFalse(moreAt + " under the letter bar " + bar, Rect.intersects(moreAt, bar));
        AppHost.touch(more);
        assertTrue(AppHost.runUntil(() -> dialogSays("确定选择该人员为审批人吗？"), 4000));
        assertTrue(AppHost.tap(people, "确定"));
        assertTrue(people.isFinishing());
        shadowOf(details).receiveResult(pick, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        assertTrue(AppHost.runUntil(() -> dialogSays("已同意并转交周经理"), 8000));

        // 周经理 opens 审批管理 from his workbench: it waits on him, its details naming him on the handed-on node
        Activity main = signIn("13800005003", "pm5003");
        assertTrue(AppHost.screenText(main), AppHost.runUntil(() -> AppHost.tap(main, "审批管理"), 8000));
        details = open(next(), "张工长_物品领用");
        String shown = AppHost.screenText(details);
        assertTrue(shown, shown.contains("审批通过 请核对数量"));
        assertTrue(shown, shown.contains("转交审批"));
        assertTrue(shown, shown.contains("周经理"));
        decide(details, "已核对", "同意");
    }

    @Test
    public void rejectingEndsTheApprovalBeforeTheNextApprover() throws Exception {
        decide(open(approvals("13800000002", "design123"), "赵先生·龙华中路56号801"), "预算超标", "驳回");

        assertNothingToDo(approvals("13800000003", "site123"));
        Activity details = open(mine(approvals("13800000001", "admin123")), "赵先生·龙华中路56号801");
        assertTrue(shows(details, "未通过"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("审批驳回 预算超标"), 10000));
    }

    @Test
    public void theApproverWhomTheApplicantUrgesIsRemindedOnOpeningApprovals() throws Exception {
        // 张工长 urges his 物品领用 (seed 2205), which waits for the admin
        Activity details = open(mine(approvals("13800000003", "site123")), "张工长_物品领用");
        assertTrue(AppHost.tap(details, "催办"));
        Activity urge = next();
        assertTrue(AppHost.screenText(urge), shows(urge, "发送") && AppHost.tap(urge, "发送"));
        assertTrue(AppHost.screenText(urge), shows(urge, "催办已发送，请耐心等候"));

        // the admin's approvals remind him of it, and 马上处理 opens it
        Activity home = approvals("13800000001", "admin123");
        assertTrue(AppHost.screenText(home), shows(home, "张工长催办：请尽快审批"));
        assertTrue(AppHost.tap(home, "马上处理"));
        Intent started = AppHost.startedActivity(5000);
        assertEquals(ApprovalDetailsNewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2205, started.getIntExtra("id", 0));
    }

    @Test
    public void searchingNarrowsTheListToWhatMatches() throws Exception {
        // the admin has two applications to approve; searching for the applicant's name keeps one
        Activity home = approvals("13800000001", "admin123");
        assertTrue(shows(home, "李设计_物品领用") && shows(home, "张工长_物品领用"));
        home.findViewById(R.id.all_operation_btn1).performClick();
        Intent asked = AppHost.startedActivity(5000);
        Activity search = AppHost.launch(asked);
        ((SearchView) search.findViewById(R.id.search_view)).getEditText().setText("张工长");
        search.findViewById(R.id.submit_searchcontent_btn).performClick();
        assertTrue(search.isFinishing());
        shadowOf(home).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(AppHost.screenText(home), AppHost.runUntil(() -> !AppHost.screenText(home).contains("李设计_物品领用"), 8000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("张工长_物品领用"), 10000));
    }

    @Test
    public void aStartDateAloneKeepsWhatWasAppliedForFromThatDayOn() throws Exception {
        // 李设计 applied on 2026-12-02, 张工长 on 2026-12-03; a search from 2026-12-03 with no end date keeps 张工长's
        Activity home = approvals("13800000001", "admin123");
        assertTrue(shows(home, "李设计_物品领用") && shows(home, "张工长_物品领用"));
        home.findViewById(R.id.all_operation_btn1).performClick();
        Intent asked = AppHost.startedActivity(5000);
        Activity search = AppHost.launch(asked);
        AppHost.pickDate(search.findViewById(R.id.start_time_tx), "2026-12-03");
        search.findViewById(R.id.submit_searchcontent_btn).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), search.isFinishing());
        shadowOf(home).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(AppHost.screenText(home), AppHost.runUntil(() -> !AppHost.screenText(home).contains("李设计_物品领用"), 8000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("张工长_物品领用"), 10000));
    }
}
