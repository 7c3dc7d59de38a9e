/*
 * Opens the 刘女士 project from 我的工地, selects its 财务 tab and switches that page to 收款计划. The test
 * then checks that the 首期款 instalment is listed as 部分收款 with 20000.00. Opening that instalment
 * shows 20000.00, 15000.00 and 5000.00, with the collect button visible. page finds the tab's
 * fragment view, and text flattens a view tree so assertions can search it.
 */
package com.mobile.cloudcubic.home.finance_new.receivables_plan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.fragment.FinanceNewFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * A project's 财务 tab, 收款计划: the project's receivable instalments are listed with their state, and one opens its
 * plan details (received, left, the collect button while something is left).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivablesPlanTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aProjectsReceivablePlanOpensItsDetails() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "刘女士·七莘路88号1201"), 10000));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        View finance = page(details, "财务");
        // text(finance) is rebuilt on each poll, because the page fills in after the server
        // answers.
        assertTrue(AppHost.runUntil(() -> text(finance).contains("收款计划"), 10000));
        assertTrue(AppHost.tap(details, "收款计划"));
        assertTrue(AppHost.runUntil(() -> text(finance).contains("首期款") && text(finance).contains("部分收款")
                && text(finance).contains("20000.00"), 10000));

        AppHost.nextStartedActivity();
        assertTrue(AppHost.tap(details, "首期款"));
        Activity plan = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(plan).contains("20000.00")
                && AppHost.screenText(plan).contains("15000.00") && AppHost.screenText(plan).contains("5000.00"), 10000));
        // The collect button stays visible, as 5000.00 of the 20000.00 is still open.
        assertTrue(plan.findViewById(R.id.go_collect_payment_tx).getVisibility() == View.VISIBLE);
    }

    /** The page of the project's tab, shown as a tap on its label in the tab strip does. */
    private static View page(FragmentActivity details, String tab) throws Exception {
        // The result is ignored; if the tabs never appear, the fragment wait below is what fails.
        AppHost.runUntil(() -> ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout().getTabCount() > 1, 10000);
        TabLayout tabs = ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        // Every tab whose label contains the name is selected, so with several matches the last
        // one wins.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains(tab)) {
                tabs.getTabAt(i).select();
            }
        }
        // Waits for a FinanceNewFragment whose view exists. The first such fragment is returned
        // whatever tab was asked for; the name only goes into the error message.
        assertTrue(AppHost.runUntil(() -> details.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FinanceNewFragment && f.getView() != null), 10000));
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (f instanceof FinanceNewFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + tab);
    }

    /**
     * Depth-first, each TextView's text on its own line; the loop condition ends at once for a
     * view that is not a ViewGroup.
     */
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
