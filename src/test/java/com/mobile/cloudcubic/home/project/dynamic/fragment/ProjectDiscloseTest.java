/*
 * Runs Robolectric tests of a project's 交底 tab against a local AppServer. Before sign-in, each
 * test writes the project's chosen tabs into the server's store so that the details screen offers
 * 交底. The first test is refused with a toast when it submits an empty form. It then picks a date,
 * types a remark, saves, submits and approves, checking which action rows show at each stage. The
 * second test reads the contract payment figures on another project's tab. The text helper
 * flattens a view tree's texts, and page finds the view of the briefing fragment.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** A project's 交底 tab: the start-of-works briefing is created in its form, submitted and approved. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDiscloseTest {
    /**
     * Set by each test and stopped in tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first: each TextView's text plus a newline, with parents before children. Callers
     * check containment in the result.
     */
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

    /**
     * Scans the fragment manager again on every call instead of caching. It returns null until a
     * DiscloseDetailsFragment has built its view, which is why callers poll through it.
     */
    private static View page(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscloseDetailsFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void aBriefingIsCreatedSubmittedAndApproved() throws Exception {
        server = AppHost.startServer();
        // the tabs that the user chose for the project's details (SaveGongdiProjectTab keeps them on the project)
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isProjectDisclose\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(sites, "陈先生·锦绣路100弄3号602"));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> text(details.findViewById(R.id.enhance_tab_layout)).contains("交底"), 10000));
        TabLayout tabs = ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains("交底")) {
                tabs.getTabAt(i).select();
            }
        }

        // no briefing yet: the page shows the project and offers to create one
        assertTrue(AppHost.runUntil(() -> page(details) != null && text(page(details)).contains("创建交底"), 10000));
        // The page shows the project's customer and the value 128 before anything is created.
        assertTrue(AppHost.runUntil(() -> text(page(details)).contains("陈先生") && text(page(details)).contains("128"), 10000));
        assertTrue(AppHost.tap(details, "创建交底"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.tap(form, "提交"));
        // ShadowToast records the latest toast, so submitting without a date is checked against
        // this exact message.
        assertEquals("请选择开工交底日期", ShadowToast.getTextOfLatestToast());
        // The date row opens a DatePickerDialog, and its positive button accepts the date the
        // picker opened with.
        form.findViewById(R.id.repair_type_linear).performClick();
        ((DatePickerDialog) AppHost.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView chosen = form.findViewById(R.id.chose_type);
        // The date is read back from the form as it was filled in, so the later check does not
        // depend on which day the test runs.
        assertTrue(AppHost.runUntil(() -> chosen.getText().length() > 0, 4000));
        String date = chosen.getText().toString();
        ((TextView) form.findViewById(R.id.remark_ed)).setText("水电先行，厨房墙面保留");
        assertTrue(AppHost.tap(form, "提交"));

        // the saved briefing shows on the tab, which now offers to edit and submit it
        assertTrue(AppHost.runUntil(() -> text(page(details)).contains("水电先行，厨房墙面保留") && text(page(details)).contains("编辑"), 10000));
        // The saved briefing must show the same date string that the form displayed.
        assertTrue(AppHost.runUntil(() -> text(page(details)).contains(date), 10000));
        assertTrue(AppHost.runUntil(() -> text(page(details)).contains("立即提交"), 10000));
        assertTrue(AppHost.tap(details, "立即提交"));

        // under approval: edit and submit give way to agree and reject; agreeing leaves only finishing
        View agree = page(details).findViewById(R.id.measure_examine_linear);
        assertTrue(AppHost.runUntil(() -> agree.isShown() && !page(details).findViewById(R.id.measure_edit_tx).isShown(), 10000));
        // While the briefing is under approval, the 'more' row stays visible alongside agree and
        // reject.
        assertTrue(page(details).findViewById(R.id.measure_more_linear).isShown());
        agree.performClick();
        // The agree click shows the opinion dialog; the opinion is typed into input_examine_edit
        // and sent with submit_tx.
        Dialog opinion = AppHost.latestDialog();
        ((TextView) opinion.findViewById(R.id.input_examine_edit)).setText("同意按期开工");
        opinion.findViewById(R.id.submit_tx).performClick();
        // After approval, measure_no_examine_linear shows and the agree row hides.
        assertTrue(AppHost.runUntil(() -> page(details).findViewById(R.id.measure_no_examine_linear).isShown() && !agree.isShown(), 10000));
    }

    /** A project's 交底 tab shows its contract payments: the receivables, the first instalment and what is paid (赵先生: 80000, 30000, 30000). */
    @Test
    public void theBriefingShowsTheProjectsPayments() throws Exception {
        server = AppHost.startServer();
        // This test uses project 1, not 3, with the same two tabs.
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isProjectDisclose\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(sites, "赵先生·龙华中路56号801"), 10000));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> text(details.findViewById(R.id.enhance_tab_layout)).contains("交底"), 10000));
        ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout().getTabAt(1).select();
        // Each label and value is its own TextView, so text() joins them with newlines in view
        // order. The three amounts are 80000, 30000 and 30000, each with two decimals.
        assertTrue(AppHost.runUntil(() -> page(details) != null && text(page(details)).contains("本期应付金额：\n80000.00\n首付款：\n30000.00\n累计支付金额：\n30000.00"), 10000));
        // the admin, a manager, sees them
        assertTrue(page(details).findViewById(R.id.payment_info_linear).isShown());
    }
}
