package com.mobile.cloudcubic.home.finance_new.payment_plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.fragment.FinanceNewFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.SearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import server.AppServer;

/**
 * A project's 财务 tab: a payment plan is added on the contract that the form offers, its direct cost worked out from
 * the payable rate, with the project's change order picked as its change fee, a schedule node as its reminder and five pictures; without the rate the form refuses; the plan is listed with its total, opened (a picture opens in 附件预览), and approved.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentPlanTest {
    private AppServer server;
    private FragmentActivity details;
    private View finance;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in, opens 刘女士's site, its 财务 page (kept in finance) and the 新增付款计划 form. */
    private Activity openPlanForm() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "刘女士·七莘路88号1201"), 10000));
        details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        finance = page(details, "财务");
        assertTrue(AppHost.runUntil(() -> text(finance).contains("新增"), 10000));

        finance.findViewById(R.id.rectification_add_tx).performClick();
        assertTrue(AppHost.tap(details, "新增付款计划"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("水电分包合同")
                && AppHost.screenText(form).contains("第1期"), 10000));
        return form;
    }

    @Test
    public void aPaymentPlanIsAddedListedAndApproved() throws Exception {
        Activity form = openPlanForm();
        // the required rate left empty: the form's own check refuses
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());

        EditText rate = AppHost.field(form, "应付比例(%)");
        rate.requestFocus();
        rate.setText("30");
        AppHost.field(form, "间接费").requestFocus();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("6000.00"), 10000));
        AppHost.field(form, "间接费").setText("500");
        // the project's change order is picked into the plan as its 变更费
        assertTrue(AppHost.tap(form, "变更费"));
        Activity changes = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(changes, "卫生间加装地漏"), 10000));
        assertTrue(AppHost.tap(changes, "确定(1)"));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(changes).getResultCode(), shadowOf(changes).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("800.0"), 2000));
        // the reminder is set at one of the project's schedule nodes
        assertTrue(AppHost.tap(form, "付款提醒阶段"));
        Activity nodes = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(nodes, "水电改造"), 10000));
        nodes.findViewById(R.id.check_template_btn).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(nodes).getResultCode(), shadowOf(nodes).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("水电改造"), 2000));
        // five pictures from the album: the picker answers with the chosen files (the host's part)
        form.findViewById(R.id.pai_photo).performClick();
        AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 3000);
        Intent album = AppHost.startedActivity(4000);
        ArrayList<String> chosen = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            File picture = new File(form.getCacheDir(), "plan" + i + ".jpg");
            assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture));
            chosen.add(picture.getPath());
        }
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", chosen));
        form.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("保存成功"), 10000));
        // a person reads the message before closing it (the form tells the project's pages 1.5 s after saving, by the
        // app's clock, which a pause of real time advances less on a slow machine)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        AppHost.tap(form, "确定");

        // 6000 direct + 500 indirect + the 800 change picked
        assertTrue(AppHost.runUntil(() -> text(finance).contains("第1期") && text(finance).contains("7300.00"), 10000));
        assertTrue(AppHost.tap(details, "第1期"));
        Activity plan = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(plan).contains("待提交")
                && AppHost.screenText(plan).contains("30%") && AppHost.screenText(plan).contains("800.0")
                && AppHost.screenText(plan).contains("水电改造") && AppHost.screenText(plan).contains("共 5 张"), 10000));
        // a finger on the second picture (scrolled into view) opens it in 附件预览
        View second = ((ViewGroup) plan.findViewById(R.id.annex_grid)).getChildAt(1);
        second.requestRectangleOnScreen(new android.graphics.Rect(0, 0, second.getWidth(), second.getHeight()), true);
        AppHost.touch(second);
        Intent preview = AppHost.startedActivity(4000);
        assertEquals("附件预览", preview.getBundleExtra("data").getString("title"));
        assertEquals(1, preview.getBundleExtra("data").getInt("position"));
        // no approval flow is set for payment plans: submitting approves it at once
        plan.findViewById(R.id.measure_submit_tx).performClick();
        AppHost.latestDialog().findViewById(R.id.submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(plan).contains("已审核"), 10000));
        assertTrue(AppHost.runUntil(() -> text(finance).contains("已审核"), 10000));
    }

    @Test
    public void aPickedReminderNodeStaysPickedAfterTheListIsPulledToRefresh() throws Exception {
        Activity form = openPlanForm();

        // 水电改造 is ticked, then the node list is pulled down to refresh before 确定
        assertTrue(AppHost.tap(form, "付款提醒阶段"));
        Activity nodes = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(nodes, "水电改造"), 10000));
        com.handmark.pulltorefresh.library.PullToRefreshScrollView pull = nodes.findViewById(R.id.pullScrollview);
        AppHost.pullDown(pull);
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing() && !AppHost.loading(nodes)
                && AppHost.screenText(nodes).contains("水电改造"), 10000));
        nodes.findViewById(R.id.check_template_btn).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(nodes).getResultCode(), shadowOf(nodes).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("水电改造"), 2000));
    }

    @Test
    public void aReminderNodePickedBeforeASearchStaysPicked() throws Exception {
        Activity form = openPlanForm();

        // 水电改造 is ticked, then the node list is searched for 开工 and 开工交底 ticked too before 确定
        assertTrue(AppHost.tap(form, "付款提醒阶段"));
        Activity nodes = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(nodes, "水电改造"), 10000));
        EditText box = ((SearchView) nodes.findViewById(R.id.search_view)).getEditText();
        box.setText("开工");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(nodes) && !AppHost.screenText(nodes).contains("水电改造"), 10000));
        assertTrue(AppHost.tap(nodes, "开工交底"));
        nodes.findViewById(R.id.check_template_btn).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(nodes).getResultCode(), shadowOf(nodes).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("开工交底,水电改造"), 2000));
    }

    @Test
    public void aSavedPlansReminderNodeIsNotItsReminderDateInTheEditForm() throws Exception {
        Activity form = openPlanForm();
        EditText rate = AppHost.field(form, "应付比例(%)");
        rate.requestFocus();
        rate.setText("30");
        AppHost.field(form, "间接费").requestFocus();
        AppHost.field(form, "间接费").setText("500");
        assertTrue(AppHost.tap(form, "付款提醒阶段"));
        Activity nodes = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(nodes, "水电改造"), 10000));
        nodes.findViewById(R.id.check_template_btn).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(nodes).getResultCode(), shadowOf(nodes).getResultIntent());
        form.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("保存成功"), 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        AppHost.tap(form, "确定");

        // the saved plan's 编辑: its reminder at 水电改造 shows as the stage, and choosing 自定义日期 shows no date yet
        assertTrue(AppHost.runUntil(() -> text(finance).contains("第1期"), 10000));
        assertTrue(AppHost.tap(details, "第1期"));
        Activity plan = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(plan).contains("待提交") && !AppHost.loading(plan), 10000));
        assertTrue(AppHost.tap(plan, "编辑"));
        Activity edit = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(edit).contains("水电改造"), 10000));
        assertTrue(AppHost.tap(edit, "提醒方式"));
        assertTrue(AppHost.tap(edit, "自定义日期"));
        assertTrue(AppHost.tap(edit, "确定"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(edit).contains("付款提醒日期"), 2000));
        assertFalse(AppHost.screenText(edit).contains("水电改造"));
    }

    /** The page of the project's tab, shown as a tap on its label in the tab strip does. */
    private static View page(FragmentActivity details, String tab) throws Exception {
        AppHost.runUntil(() -> ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout().getTabCount() > 1, 10000);
        TabLayout tabs = ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains(tab)) {
                tabs.getTabAt(i).select();
            }
        }
        assertTrue(AppHost.runUntil(() -> details.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FinanceNewFragment && f.getView() != null), 10000));
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (f instanceof FinanceNewFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + tab);
    }

    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
