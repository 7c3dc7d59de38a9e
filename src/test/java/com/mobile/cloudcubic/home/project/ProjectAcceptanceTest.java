package com.mobile.cloudcubic.home.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.accep_dispatch.AcceptanceDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.AddedFollowUpActivity;
import com.mobile.cloudcubic.home.project.dynamic.fragment.AcceptanceFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.RectificationNewFragment;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuLayout;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import server.AppServer;

/** A site's acceptance: an item passes or fails; a failed one raises a rectification notice, which is answered. */
@RunWith(RobolectricTestRunner.class)
public class ProjectAcceptanceTest {
    private AppServer server;
    private FragmentActivity details;
    private Activity main;

    @Before
    public void openProject() throws Exception {
        server = AppHost.startServer();
        main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(list, "赵先生·龙华中路56号801"));
        details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("水电开槽完成，明日布管"), 10000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The page of the project's tab, shown as a tap on its label in the tab strip does. */
    private View page(String tab, Class<? extends Fragment> type) throws Exception {
        TabLayout tabs = ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains(tab)) {
                tabs.getTabAt(i).select();
            }
        }
        // the tab's page shown, its loading box gone and its list showing rows
        View[] page = {null};
        assertTrue("no page " + tab, AppHost.runUntil(() -> (page[0] = shownPage(type)) != null, 10000));
        return page[0];
    }

    /** The view of the project's page of that type when it is the page shown and its list shows rows; null before. */
    private View shownPage(Class<? extends Fragment> type) {
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed() && f.getUserVisibleHint() && f.getView() != null && !AppHost.loading(details)) {
                View list = f.getView().findViewById(type == ProgressFragment.class ? R.id.recycler_refresh : R.id.gencenter_list);
                return list instanceof ViewGroup && ((ViewGroup) list).getChildCount() > 0 ? f.getView() : null;
            }
        }
        return null;
    }

    /**
     * The page shows what the app last fetched for it (its own cache) while it fetches anew, as on a device:
     * pulls it down until it shows the words.
     */
    private static boolean reloadUntil(View page, String word, String other) throws Exception {
        for (int i = 0; i < 5; i++) {
            if (AppHost.runUntil(() -> text(page).contains(word) && (other == null || text(page).contains(other)), 3000)) {
                return true;
            }
            View pull = pullView(page);
            long down = SystemClock.uptimeMillis();
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
            for (int y = 60; y <= 610; y += 50) {
                pull.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 100, 610, 0));
        }
        return false;
    }

    private static View pullView(View view) {
        if (view instanceof PullToRefreshScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = pullView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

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

    /** Swipes the list row that shows the word to the left, as a finger does, to open its menu. */
    private static View swipeLeft(Activity screen, String word) throws Exception {
        View row = find(screen.getWindow().getDecorView(), word);
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        View list = (View) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x - i * 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 240, MotionEvent.ACTION_UP, x - 500, y, 0));
        // the row's menu open, its glide ended
        SwipeMenuLayout swiped = (SwipeMenuLayout) row;
        assertTrue(AppHost.runUntil(() -> swiped.isOpen() && swiped.getScrollX() == swiped.getMenuWidth(), 5000));
        return row;
    }

    /** Selects the tab of a screen's tab strip that shows the label, as a tap on it does. */
    private static void selectTab(Activity screen, String label) throws Exception {
        TabLayout tabs = ((EnhanceTabLayout) screen.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains(label)) {
                tabs.getTabAt(i).select();
            }
        }
        // the tab selected and the screen's loading box gone
        assertTrue(AppHost.runUntil(() -> text(tabs.getTabAt(tabs.getSelectedTabPosition()).view).contains(label) && !AppHost.loading(screen), 10000));
    }

    /** Taps the list row of a page that shows the word; the screen it starts, launched. */
    private static Activity tapRow(View page, String word) throws Exception {
        assertTrue(word, AppHost.runUntil(() -> find(page, word) != null, 10000));
        View found = find(page, word);
        for (View v = found; v != null; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        Intent started = AppHost.startedActivity(4000);
        Activity screen = AppHost.launch(started);
        // its first load answered
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(screen), 10000));
        return screen;
    }

    private static View find(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the acceptance form of an item from its record screen's add button. */
    private AddedFollowUpActivity acceptanceForm(String item) throws Exception {
        Activity record = tapRow(page("验收", AcceptanceFragment.class), item);
        record.findViewById(R.id.all_operation_btn).performClick();
        AddedFollowUpActivity form = (AddedFollowUpActivity) AppHost.launch(AppHost.startedActivity(4000));
        // the form's first load answered
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(form), 10000));
        record.finish();
        return form;
    }

    /** Picks a person for a row of the form in the person list that the row opens, reached by the name's letter. */
    private static void pick(Activity form, int row, String letter, String name) throws Exception {
        form.findViewById(row).performClick();
        Intent started = AppHost.startedActivity(4000);
        Activity picker = AppHost.launch(started);
        assertTrue(AppHost.showByLetter(picker, letter, name) && AppHost.tap(picker, name));
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the row of a page's recycled list that shows the word, as a person does; the screen it starts, launched. */
    private static Activity tapItem(View page, String word) throws Exception {
        assertTrue(word, AppHost.runUntil(() -> find(page, word) != null, 10000));
        View row = find(page, word);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.content_click_ll).performClick();
        Activity screen = AppHost.launch(AppHost.startedActivity(4000));
        // its first load answered
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(screen), 10000));
        return screen;
    }

    /** Picks a state in the node's state sheet and confirms it. */
    private static void chooseState(Activity node, int state) throws Exception {
        node.findViewById(R.id.order_info).performClick();
        android.app.Dialog sheet = AppHost.latestDialog();
        sheet.findViewById(state).performClick();
        int toasts = ShadowToast.shownToastCount();
        sheet.findViewById(R.id.config_tx).performClick();
        // the choice answered: its confirmation box over the sheet, or the refusal's toast
        assertTrue(AppHost.runUntil(() -> AppHost.latestDialog() != sheet || !sheet.isShowing()
                || ShadowToast.shownToastCount() > toasts, 5000));
    }

    @Test
    public void aNodeIsStartedThenFinishedAndNeverFinishedBeforeItStarts() throws Exception {
        Activity node = tapItem(page("进度", com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment.class), "泥瓦工程");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(node).contains("未开工"), 10000));

        // a node that has not started can't be finished
        chooseState(node, R.id.complement_status);
        assertTrue(AppHost.runUntil(() -> "当前节点未开工，不可以修改为已完工状态".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, server.store().find("projectNodes", 1803).getIntValue("status"));

        chooseState(node, R.id.construction_status);
        assertTrue(AppHost.tap(node, "确定"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(node).contains("施工中"), 10000));

        chooseState(node, R.id.complement_status);
        assertTrue(AppHost.tap(node, "确定"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(node).contains("已完工"), 10000));
        assertEquals(1, server.store().find("projectNodes", 1803).getIntValue("status"));
    }

    /** The picture that marks a choice of the form (chosen or not). */
    private static int mark(Activity form, int view) {
        return shadowOf(form.findViewById(view).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aPassedAcceptanceShowsPassed() throws Exception {
        AddedFollowUpActivity form = acceptanceForm("泥瓦工程");
        ((EditText) form.findViewById(R.id.remark_added_follow_up)).setText("墙地砖空鼓率合格");
        assertTrue(AppHost.tap(form, "通过"));
        assertTrue(AppHost.tap(form, "提交"));
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        View page = page("验收", AcceptanceFragment.class);
        assertTrue(reloadUntil(page, "已通过", null));
        // each count beside its word: one of the site's three items accepted, two to go
        assertTrue(text(page), text(page).contains("验收满意度\n1/3\n已验收\n1个\n待验收\n2个\n"));
    }

    @Test
    public void aFailedAcceptanceIsSavedWithoutANotice() throws Exception {
        AddedFollowUpActivity form = acceptanceForm("水电改造");
        ((EditText) form.findViewById(R.id.remark_added_follow_up)).setText("卫生间线管未穿管");
        // 通过 is chosen at first, and the two look apart; 不通过 tapped takes the mark
        assertEquals(R.mipmap.icon_acceptance_single_select, mark(form, R.id.pass_view));
        assertEquals(R.mipmap.icon_acceptance_single_uncheck, mark(form, R.id.no_pass_view));
        assertTrue(AppHost.tap(form, "不通过"));
        assertEquals(R.mipmap.icon_acceptance_single_uncheck, mark(form, R.id.pass_view));
        assertEquals(R.mipmap.icon_acceptance_single_select, mark(form, R.id.no_pass_view));
        assertTrue(AppHost.tap(form, "提交"));
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        assertTrue(reloadUntil(page("验收", AcceptanceFragment.class), "未通过", null));
    }

    @Test
    public void aFailedAcceptanceRaisesARectificationNoticeThatIsAnswered() throws Exception {
        AddedFollowUpActivity form = acceptanceForm("水电改造");
        ((EditText) form.findViewById(R.id.remark_added_follow_up)).setText("卫生间线管未穿管");
        // 发起整改 shows once 不通过 is chosen
        assertFalse(AppHost.screenText(form).contains("发起整改"));
        form.findViewById(R.id.no_pass_added_follow_up).performClick();
        assertTrue(AppHost.screenText(form).contains("发起整改"));
        Switch raise = form.findViewById(R.id.rectification_notice_sw);
        AppHost.runUntil(() -> raise.getHeight() > 0, 2000);
        raise.requestRectangleOnScreen(new Rect(0, 0, raise.getWidth(), raise.getHeight()), true);
        AppHost.touch(raise);
        assertTrue(AppHost.runUntil(() -> raise.isChecked() && form.findViewById(100001040).isShown(), 2000));
        // 通过, then 不通过 again: the switch still on, its rows show again and go with the acceptance
        assertTrue(AppHost.tap(form, "通过"));
        assertFalse(form.findViewById(100001040).isShown());
        assertTrue(AppHost.tap(form, "不通过"));
        assertTrue(raise.isChecked() && form.findViewById(100001040).isShown());
        // the notice's required fields are checked by the form itself
        form.findViewById(R.id.complement_added_follow_up).performClick();
        assertTrue(AppHost.runUntil(() -> "必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(server.store().list("acceptances").size() == 1);

        ((EditText) form.findViewById(100001040)).setText("卫生间线管穿管");
        ((EditText) form.findViewById(100001041)).setText("水电工");
        pick(form, 100001050, "Z", "张工长");
        pick(form, 100001053, "Z", "赵工长");
        // 抄送人 picked in its own list: a finger on 李设计's row, then 确定
        form.findViewById(100001054).performClick();
        Intent copy = AppHost.startedActivity(4000);
        Activity people = AppHost.launch(copy);
        assertTrue(AppHost.showByLetter(people, "L", "李设计"));
        AppHost.touch(AppHost.find(people.getWindow().getDecorView(), "李设计", true));
        assertTrue(AppHost.tap(people, "确定 (1)"));
        assertTrue(people.isFinishing());
        shadowOf(form).receiveResult(copy, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        // the dates as their pickers write them, and the days they give
        ((TextView) form.findViewById(100002051)).setText("2026-12-14");
        ((TextView) form.findViewById(100002052)).setText("2026-12-16");
        ((EditText) form.findViewById(100001042)).setText("3");
        form.findViewById(R.id.complement_added_follow_up).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        assertTrue(reloadUntil(page("验收", AcceptanceFragment.class), "未通过", "整改中"));

        Activity notice = tapRow(page("整改", RectificationNewFragment.class), "卫生间线管穿管");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(notice).contains("待整改"), 10000));
        // its checker and, under 抄送人, the person copied in
        assertTrue(AppHost.screenText(notice).contains("赵工长"));
        assertTrue(AppHost.runUntil(() -> find(notice.findViewById(R.id.copy_people_linear), "李设计") != null, 10000));
        notice.findViewById(R.id.measure_edit_linear).performClick();
        Activity answer = AppHost.launch(AppHost.startedActivity(4000));
        ((EditText) answer.findViewById(R.id.remark_added_follow_up)).setText("已重新穿管并拍照");
        answer.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(answer::isFinishing, 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(notice).contains("整改中"), 10000));
        assertFalse(AppHost.screenText(notice).contains("待整改"));
    }

    /** Types the opinion into the audit sheet that the page's button opened and confirms it. */
    private static void answerSheet(String opinion) throws Exception {
        android.app.Dialog sheet = AppHost.latestDialog();
        ((EditText) sheet.findViewById(R.id.input_examine_edit)).setText(opinion);
        sheet.findViewById(R.id.submit_tx).performClick();
    }

    @Test
    public void theProjectsAcceptanceIsSubmittedRejectedAuditedAndFinished() throws Exception {
        View page = page("验收", AcceptanceFragment.class);
        assertTrue(AppHost.runUntil(() -> text(page).contains("水电改造") && page.findViewById(R.id.submit_tx).getVisibility() == View.VISIBLE, 10000));
        page.findViewById(R.id.submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> page.findViewById(R.id.topayfor_examine_linear).getVisibility() == View.VISIBLE, 10000));
        assertEquals("驳回", ((TextView) page.findViewById(R.id.topayfor_edit_tx)).getText().toString());

        // rejected, it goes back to be submitted again
        page.findViewById(R.id.topayfor_reject_linear).performClick();
        answerSheet("水电验收资料不全");
        assertTrue(AppHost.runUntil(() -> page.findViewById(R.id.submit_tx).getVisibility() == View.VISIBLE, 10000));
        page.findViewById(R.id.submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> page.findViewById(R.id.topayfor_examine_linear).getVisibility() == View.VISIBLE, 10000));

        page.findViewById(R.id.topayfor_examine_linear).performClick();
        answerSheet("各项验收合格");
        assertTrue(AppHost.runUntil(() -> "反审核".contentEquals(((TextView) page.findViewById(R.id.topayfor_edit_tx)).getText())
                && page.findViewById(R.id.to_be_finished_linear).getVisibility() == View.VISIBLE, 10000));
        assertEquals("完工", ((TextView) page.findViewById(R.id.to_be_finished_tx)).getText().toString());

        page.findViewById(R.id.to_be_finished_linear).performClick();
        assertTrue(AppHost.tap(details, "确定"));
        assertTrue(AppHost.runUntil(() -> "撤销完工".contentEquals(((TextView) page.findViewById(R.id.to_be_finished_tx)).getText()), 10000));
        assertEquals("生成竣工报告", ((TextView) page.findViewById(R.id.generate_presentation_tx)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.topayfor_reject_linear).getVisibility());

        page.findViewById(R.id.generate_presentation_linear).performClick();
        assertTrue(AppHost.tap(details, "确定"));
        assertTrue(AppHost.runUntil(() -> "重新生成竣工报告".contentEquals(((TextView) page.findViewById(R.id.generate_presentation_tx)).getText()), 10000));
    }

    private static boolean shows(View page, int id) throws Exception {
        return AppHost.runUntil(() -> page.findViewById(id).getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void theScheduleIsSubmittedRejectedAuditedAndUnaudited() throws Exception {
        View page = page("进度", com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment.class);
        assertTrue(AppHost.runUntil(() -> text(page).contains("泥瓦工程"), 10000));
        assertTrue(shows(page, R.id.in_submit_tx));
        page.findViewById(R.id.in_submit_tx).performClick();
        assertTrue(shows(page, R.id.examine_tx));
        assertTrue(shows(page, R.id.reject_tx));
        assertEquals(View.GONE, page.findViewById(R.id.in_submit_tx).getVisibility());

        page.findViewById(R.id.reject_tx).performClick();
        assertTrue(shows(page, R.id.in_submit_tx));
        assertEquals(View.GONE, page.findViewById(R.id.examine_tx).getVisibility());
        page.findViewById(R.id.in_submit_tx).performClick();
        assertTrue(shows(page, R.id.examine_tx));

        page.findViewById(R.id.examine_tx).performClick();
        assertTrue(shows(page, R.id.no_examine_tx));
        assertEquals(View.GONE, page.findViewById(R.id.examine_tx).getVisibility());

        page.findViewById(R.id.no_examine_tx).performClick();
        assertTrue(AppHost.tap(details, "确定"));
        assertTrue(shows(page, R.id.examine_tx));
        assertEquals(View.GONE, page.findViewById(R.id.no_examine_tx).getVisibility());
    }

    @Test
    public void aQuickReplyIsAddedUnderANewCategoryThenDeleted() throws Exception {
        AddedFollowUpActivity form = acceptanceForm("泥瓦工程");
        form.findViewById(R.id.quick_reply_linear).performClick();
        Activity replies = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(replies).contains("验收合格，可进入下一工序"), 10000));

        replies.findViewById(R.id.all_operation_btn).performClick();
        Activity add = AppHost.launch(AppHost.startedActivity(4000));
        // a phrase without its category is refused by the screen
        ((EditText) add.findViewById(R.id.identbeizhu_ed)).setText("防水闭水试验48小时无渗漏");
        add.findViewById(R.id.config_bt).performClick();
        assertEquals("请选择常用语类别", ShadowToast.getTextOfLatestToast());

        // a new category, made in the screen's own dialog, then picked
        add.findViewById(R.id.all_operation_btn).performClick();
        ((EditText) AppHost.latestDialog().findViewById(R.id.et_sign_name)).setText("防水验收");
        AppHost.latestDialog().findViewById(R.id.tv_off).performClick();
        // the add's reply asks for the categories again; the sheet has the new one once that reply ends the loading box
        assertTrue(AppHost.runUntil(() -> "新增成功".equals(ShadowToast.getTextOfLatestToast()) && !AppHost.latestDialog().isShowing(), 10000));
        add.findViewById(R.id.check_type_linear).performClick();
        assertTrue(AppHost.tap(add, "防水验收"));
        add.findViewById(R.id.config_bt).performClick();
        // the save's reply ends the loading box
        assertTrue(AppHost.runUntil(() -> !AppHost.latestDialog().isShowing(), 10000));
        add.finish();

        assertTrue(AppHost.runUntil(() -> AppHost.screenText(replies).contains("防水验收"), 10000));
        selectTab(replies, "防水验收");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(replies).contains("防水闭水试验48小时无渗漏"), 10000));
        View menu = find(swipeLeft(replies, "防水闭水试验48小时无渗漏"), "删除");
        while (!menu.hasOnClickListeners()) {
            menu = (View) menu.getParent();
        }
        menu.performClick();
        assertTrue(AppHost.tap(replies, "确定"));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(replies).contains("防水闭水试验48小时无渗漏"), 10000));
    }

    @Test
    public void aNodeIsRenamedAndLabelledFromItsEditForm() throws Exception {
        Activity node = tapItem(page("进度", com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment.class), "泥瓦工程");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(node).contains("未开工"), 10000));
        node.findViewById(R.id.more_linear).performClick();
        assertTrue(AppHost.tap(node, "编辑"));
        Activity edit = AppHost.launch(AppHost.startedActivity(4000));
        EditText name = edit.findViewById(R.id.progress_name);
        assertTrue(AppHost.runUntil(() -> "泥瓦工程".contentEquals(name.getText()), 10000));

        // a new label, made in the picker's own dialog, chosen for the node
        assertTrue(AppHost.tap(edit, "+ 添加标签"));
        Activity labels = AppHost.launch(AppHost.startedActivity(4000));
        labels.findViewById(R.id.line_create_sign).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
                && AppHost.latestDialog().findViewById(R.id.et_sign_name) != null, 5000));
        ((EditText) AppHost.latestDialog().findViewById(R.id.et_sign_name)).setText("墙砖返工");
        AppHost.latestDialog().findViewById(R.id.tv_off).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(labels).contains("墙砖返工"), 10000));
        assertTrue(AppHost.tap(labels, "墙砖返工"));
        labels.findViewById(R.id.tv_check).performClick();
        assertTrue(AppHost.runUntil(labels::isFinishing, 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(edit).contains("墙砖返工"), 10000));

        name.setText("泥瓦工程（含墙砖返工）");
        edit.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(edit::isFinishing, 10000));
        assertTrue(reloadUntil(page("进度", com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment.class), "泥瓦工程（含墙砖返工）", null));
    }

    @Test
    public void aWorkerSignsInOnTheNodeAndThenOut() throws Exception {
        Activity node = tapItem(page("进度", com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment.class), "泥瓦工程");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(node).contains("未开工"), 10000));
        selectTab(node, "工人签到");
        View ring = node.findViewById(R.id.the_outer_ring_rela);
        TextView word = node.findViewById(R.id.remark_on_card_tx);
        assertTrue(AppHost.runUntil(() -> ring.isShown() && "上班签到".contentEquals(word.getText()), 10000));

        ring.performClick();
        assertTrue(AppHost.runUntil(() -> "下班签离".contentEquals(word.getText()), 10000));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // the sign-in is the node's record, at the place the phone gave
        assertTrue(AppHost.screenText(node).contains("中国广东省广州市越秀区府前路1号"));

        // and signs out: the ring offers the next sign-in, and shows how long he stayed beside its word
        ring.performClick();
        assertTrue(AppHost.runUntil(() -> "上班签到".contentEquals(word.getText()), 10000));
        assertTrue(AppHost.runUntil(() -> "0小时0分钟".contentEquals(((TextView) node.findViewById(R.id.stay_tx)).getText()), 10000));
        assertTrue(AppHost.screenText(node), AppHost.screenText(node).contains("停留时间：\n0小时0分钟"));

        // 查看签到列表 lists his sign-in with the stay
        assertTrue(AppHost.tap(node, "查看签到列表"));
        Activity list = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(list), AppHost.runUntil(() -> AppHost.screenText(list).contains("0小时0分钟"), 10000));
    }

    /** A node that asks for photos (木作油漆): the worker's sign-in and sign-out each show the photo taken for it. */
    @Test
    public void aWorkerSignsInAndOutWithPhotos() throws Exception {
        Activity node = tapItem(page("进度", ProgressFragment.class), "木作油漆");
        selectTab(node, "工人签到");
        View ring = node.findViewById(R.id.the_outer_ring_rela);
        TextView word = node.findViewById(R.id.remark_on_card_tx);
        assertTrue(AppHost.runUntil(() -> ring.isShown() && "上班签到".contentEquals(word.getText()), 10000));

        ring.performClick();
        shoot(node, "in.jpg");
        assertTrue(AppHost.runUntil(() -> "下班签离".contentEquals(word.getText()), 10000));
        ring.performClick();
        shoot(node, "out.jpg");
        assertTrue(AppHost.runUntil(() -> "上班签到".contentEquals(word.getText()), 10000));

        // both rows, the sign-in and the sign-out, show their photo
        ViewGroup rows = node.findViewById(R.id.sign_list);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 2 && photos(rows.getChildAt(0)) == 1 && photos(rows.getChildAt(1)) == 1, 10000));
    }

    /** The camera the ring opened hands back one shot (the host's part); off Wi-Fi the upload is confirmed. */
    private static void shoot(Activity node, String name) throws Exception {
        AppHost.pickerAnswers(node, name);
        AppHost.runUntil(() -> AppHost.tap(node, "继续上传"), 2000);
    }

    private static int photos(View row) {
        AdapterView<?> grid = row.findViewById(R.id.gridview_comment_message);
        return row.findViewById(R.id.annex_rela).isShown() && grid.getAdapter() != null ? grid.getAdapter().getCount() : 0;
    }

    @Test
    public void anAcceptanceIsAppliedForWithTheRemarkTyped() throws Exception {
        Activity node = tapItem(page("进度", ProgressFragment.class), "泥瓦工程");
        assertTrue(AppHost.tap(node, "申请验收"));
        Activity apply = AppHost.launch(AppHost.startedActivity(4000));
        AppHost.input(apply, "备注").setText("墙地砖已铺完，请周三上午验收");
        assertTrue(AppHost.tap(apply, "提交"));
        // the saved application's box; its 确定 closes the form
        assertTrue(AppHost.runUntil(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
                && AppHost.find(AppHost.latestDialog().getWindow().getDecorView(), "申请成功", false) != null, 10000));
        assertTrue(AppHost.tap(apply, "确定"));
        assertTrue(apply.isFinishing());

        // back on the node, pulled down as a person does: 申请验收 opens the application, with the remark
        pullToRefresh(node);
        assertTrue(AppHost.tap(node, "申请验收"));
        Intent opened = AppHost.startedActivity(4000);
        assertEquals(AcceptanceDispatchDetailsActivity.class.getName(), opened.getComponent().getClassName());
        Activity applied = AppHost.launch(opened);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(applied).contains("墙地砖已铺完，请周三上午验收"), 10000));

        // the application, among those to dispatch, shows the remark in its details
        Activity list = AppHost.openModule(main, "1030501", "验收派单管理").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "泥瓦工程"), 10000));
        Activity record = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(record).contains("墙地砖已铺完，请周三上午验收"), 10000));
    }

    @Test
    public void theSeedsApplicationOpensFromItsNodeWithTheSitesActualDates() throws Exception {
        Activity node = tapItem(page("进度", ProgressFragment.class), "水电改造");
        assertTrue(AppHost.tap(node, "申请验收"));
        Activity applied = AppHost.launch(AppHost.startedActivity(4000));
        // its remark; the site, 施工中, started on 2026-10-08 and has no completion yet
        boolean shown = AppHost.runUntil(() -> AppHost.screenText(applied).contains("水电改造完成，申请验收")
                && AppHost.screenText(applied).contains("实际开工：\n2026-10-08\n实际完工：\n工长："), 10000);
        assertTrue(AppHost.screenText(applied), shown);
    }

    /**
     * Pulls the screen's page down as a finger does, until it has fetched anew. Robolectric runs the spinner's
     * animation but never tells the view that it ended, as a device's frame does: that end is handed in.
     */
    private static void pullToRefresh(Activity screen) throws Exception {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_layout);
        long down = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 100, 610, 0));
        assertTrue(swipe.isRefreshing());
        View spinner = swipe.getChildAt(0) instanceof ImageView ? swipe.getChildAt(0) : swipe.getChildAt(1);
        assertTrue(AppHost.runUntil(() -> spinner.getAnimation() == null, 5000));
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
        assertTrue(AppHost.runUntil(() -> !swipe.isRefreshing() && !AppHost.loading(screen), 10000));
    }

    /** Taps the pick area of the worker list's row that shows the name. */
    private static void pickWorker(Activity workers, String name) throws InterruptedException {
        assertTrue(AppHost.runUntil(() -> find(workers.findViewById(R.id.listview_all_city), name) != null, 10000));
        View row = find(workers.findViewById(R.id.listview_all_city), name);
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.planclick_rela).performClick();
    }

    @Test
    public void aWorkerJoinsANodeAndTheHoursFormRefusesAnEmptyRecord() throws Exception {
        Activity node = tapItem(page("进度", com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment.class), "泥瓦工程");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(node).contains("未开工"), 10000));

        node.findViewById(R.id.line_add_copy).performClick();
        Activity workers = AppHost.launch(AppHost.startedActivity(4000));
        // the worker found by the list's own search box
        EditText search = workers.findViewById(R.id.et_search);
        search.setText("黄");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        pickWorker(workers, "黄泥瓦");
        workers.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(workers::isFinishing, 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(node).contains("黄泥瓦"), 10000));

        node.findViewById(R.id.tv_add_work_hour).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        // an empty form is refused by the screen
        form.findViewById(R.id.tv_workerhour_complete).performClick();
        assertEquals("工料机不能为空！", ShadowToast.getTextOfLatestToast());
    }

    /** The visibility popup of the node's follow-up that shows the words, opened from its 是否显示 as a person does. */
    private static View visibilityOf(Activity node, String entry) throws Exception {
        assertTrue(AppHost.screenText(node), AppHost.runUntil(() -> find(node.getWindow().getDecorView(), entry) != null, 10000));
        View row = find(node.getWindow().getDecorView(), entry);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.more_view).performClick();
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Submits a visibility popup; its answer reloads the follow-ups. */
    private void submitVisibility(Activity node, View popup) throws Exception {
        String marks = server.store().list("nodeMarks").toString();
        String page = cachedFollowUps();
        popup.findViewById(R.id.submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(node), 10000));
        // a page load still on its way clears the loading too: the refresh waits for the stored change, if any
        if (AppHost.runUntil(() -> !server.store().list("nodeMarks").toString().equals(marks), 10000)) {
            // a pull-down shows the page that the app's cache holds: the screen's own reload stores the changed one
            AppHost.runUntil(() -> !String.valueOf(cachedFollowUps()).equals(String.valueOf(page)), 10000);
        }
        for (Fragment f : ((FragmentActivity) node).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.mobile.cloudcubic.home.project.dynamic.node.news.fragment.SinglePlanDetailsFollowUpFragment) {
                com.handmark.pulltorefresh.library.PullToRefreshBase<?> pull = f.getView().findViewById(R.id.pullScrollview);
                pull.setRefreshing();
                assertTrue(AppHost.runUntil(() -> !pull.isRefreshing(), 10000));
            }
        }
    }

    /** The page of a node's follow-ups that the app's cache holds. */
    private static String cachedFollowUps() {
        try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(org.robolectric.RuntimeEnvironment.getApplication()
                .getDatabasePath(com.mobile.cloudcubic.utils.cache.DataCacheManager.DataBaseName).getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
             android.database.Cursor page = db.rawQuery("SELECT result FROM cache_one WHERE url LIKE ?", new String[] {"%dynamicinfo%"})) {
            return page.moveToFirst() ? page.getString(0) : null;
        }
    }

    /** A follow-up hidden from the customer, its popup switched on and closed unsent, then submitted as it shows, stays hidden. */
    @Test
    public void aHiddenFollowUpSubmittedAsItShowsStaysHidden() throws Exception {
        Activity node = tapItem(page("进度", ProgressFragment.class), "水电改造");
        String entry = "水电开槽完成，明日布管";
        View popup = visibilityOf(node, entry);
        Switch visible = popup.findViewById(R.id.open_user_visible_sw);
        assertTrue(visible.isChecked());
        visible.performClick();
        submitVisibility(node, popup);

        popup = visibilityOf(node, entry);
        visible = popup.findViewById(R.id.open_user_visible_sw);
        assertFalse(visible.isChecked());
        // switched on, then the popup closed without sending
        visible.performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        popup = visibilityOf(node, entry);
        assertFalse(((Switch) popup.findViewById(R.id.open_user_visible_sw)).isChecked());
        submitVisibility(node, popup);
        assertFalse("submitted as it showed, the follow-up stays hidden",
                ((Switch) visibilityOf(node, entry).findViewById(R.id.open_user_visible_sw)).isChecked());
    }
}
