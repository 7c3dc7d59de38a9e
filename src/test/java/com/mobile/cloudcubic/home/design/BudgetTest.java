package com.mobile.cloudcubic.home.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.budget.BudgetingDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/**
 * A design's budget (预算 tab of the design's details): its areas and items open in 预算编制 with the total of
 * its lines (each area's items times the area's number); an item changed and saved shows in the total, and an
 * amount that is not a number is refused with the server's message, leaving the total as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class BudgetTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** The amount field of the first item row named so. */
    private static EditText amountOf(Activity screen, String item) {
        View view = find(screen.getWindow().getDecorView(), item);
        while (view != null && view.findViewById(R.id.input_edit) == null) {
            view = (View) view.getParent();
        }
        assertNotNull(item, view);
        return view.findViewById(R.id.input_edit);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String total(Activity screen) {
        return ((TextView) screen.findViewById(R.id.select_total_tx)).getText().toString();
    }

    /** Signs in as the admin, opens 陈先生's design in 设计阶段 and its 预算 tab; the server is started. */
    private Activity budgets() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生·锦绣路100弄3号602"), 10000));
        AppHost.tap(list, "陈先生·锦绣路100弄3号602");
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：陈先生"), 10000));
        AppHost.tap(details, "预算");
        return details;
    }

    @Test
    public void aChangedItemShowsInTheTotalAndABadAmountIsRefused() throws Exception {
        Activity details = budgets();
        assertTrue(AppHost.runUntil(() -> shows(details, "陈先生全包预算"), 10000));

        AdapterView<?> budgets = details.findViewById(R.id.budget_list);
        budgets.getOnItemLongClickListener().onItemLongClick(budgets, budgets.getChildAt(0), 0, 0);
        assertTrue(AppHost.tap(details, "预算编制"));
        Intent budgeting = AppHost.startedActivity(4000);
        ActivityController<? extends Activity> screen = AppHost.controller(budgeting);
        Activity editor = screen.get();
        // 客厅 (1 of it): 3200 + 1800; 次卧 (2 of it): 1500 + 900
        assertTrue(AppHost.runUntil(() -> "9800.00".equals(total(editor)), 10000));
        assertTrue(AppHost.runUntil(() -> shows(editor, "客厅") && shows(editor, "次卧") && shows(editor, "墙面乳胶漆"), 10000));
        assertEquals("3200", amountOf(editor, "地面铺贴").getText().toString());

        amountOf(editor, "地面铺贴").setText("3200元");
        editor.findViewById(R.id.generate_subscription_submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> shows(editor, "客厅的地面铺贴须为数字"), 10000));
        AppHost.tap(editor, "确定");

        amountOf(editor, "地面铺贴").setText("4000");
        editor.findViewById(R.id.generate_subscription_submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> shows(editor, "保存成功"), 10000));
        AppHost.tap(editor, "确定");
        screen.pause().stop().destroy();

        Activity again = AppHost.launch(budgeting);
        assertTrue(AppHost.runUntil(() -> "10600.00".equals(total(again)), 10000));
    }

    /** A finger on a budget's name (its row holds its picture strip) opens the budget in 预算编制. */
    @Test
    public void aTouchOnABudgetOpensIt() throws Exception {
        Activity details = budgets();
        assertTrue(AppHost.runUntil(() -> shows(details, "陈先生全包预算"), 10000));
        AppHost.touchOnPage(details.findViewById(R.id.approval_tab_viewpage), AppHost.find(details.getWindow().getDecorView(), "陈先生全包预算", true));
        Intent budget = AppHost.startedActivity(4000);
        assertNotNull(budget);
        assertEquals(BudgetingDetailsActivity.class.getName(), budget.getComponent().getClassName());
    }

    /** 预算书: the project's budget book is submitted (a budget of it is submitted) and approved; its budgets are then kept from deletion. */
    @Test
    public void theBudgetBookIsSubmittedAndApproved() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "赵先生·龙华中路56号801"), 10000));
        AppHost.tap(list, "赵先生·龙华中路56号801");
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：赵先生"), 10000));
        AppHost.tap(details, "预算");
        assertTrue(AppHost.runUntil(() -> shows(details, "赵先生软装预算"), 10000));

        details.findViewById(R.id.budget_submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.budget_examine_linear).isShown() && shows(details, "审核"), 10000));
        details.findViewById(R.id.budget_examine_linear).performClick();
        android.app.Dialog sheet = AppHost.latestDialog();
        ((android.widget.EditText) sheet.findViewById(R.id.input_examine_edit)).setText("预算合理");
        sheet.findViewById(R.id.submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> shows(details, "反审核"), 10000));

        AppHost.tap(details, "赵先生软装预算");
        Activity budget = AppHost.launch(AppHost.startedActivity(4000));
        // the delete button reads the book's state that comes with the details
        assertTrue(AppHost.runUntil(() -> shows(budget, "赵先生软装预算"), 10000));
        budget.findViewById(R.id.budget_delete_linear).performClick();
        assertEquals("当前项目预算书已提交审核！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
