/*
 * Runs a Robolectric test of a project's 评价 tab against a local AppServer. The test first stores
 * the project's chosen tabs so that 评价 is offered. It then checks that a scored acceptance node
 * shows its scores and not 未评价, and opens that node's evaluations from its list row. text flattens
 * a view tree's texts, find matches a TextView's whole text, and page returns the
 * EvaluateFragment's view, or null while it is not yet built.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import server.AppServer;

/** A project's 评价 tab: its acceptance nodes with the owners' scores, and a node's evaluations with their words. */
@RunWith(RobolectricTestRunner.class)
public class ProjectEvaluationTest {
    /**
     * Set by the test and stopped in tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first: each TextView's text plus a newline.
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
     * Exact whole-text match on the first TextView found, or null if none matches.
     */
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

    /**
     * Rescans the fragments on each call and returns null until the fragment has a view.
     */
    private static View page(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof EvaluateFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void aNodesScoresOpenItsEvaluations() throws Exception {
        server = AppHost.startServer();
        // the tabs that the user chose for the project's details (SaveGongdiProjectTab keeps them on the project)
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowEvaluation\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(sites, "陈先生·锦绣路100弄3号602"));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> text(details.findViewById(R.id.enhance_tab_layout)).contains("评价"), 10000));
        TabLayout tabs = ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains("评价")) {
                tabs.getTabAt(i).select();
            }
        }

        // the acceptance node shows the owner's construction and service scores and their mean
        assertTrue(AppHost.runUntil(() -> page(details) != null && find(page(details), "竣工验收") != null, 10000));
        String shown = text(page(details));
        // A construction score of 5.0 and a service score of 4.0 give a mean of (5.0 + 4.0) / 2 =
        // 4.5. The check only requires each string to appear somewhere on the page.
        assertTrue(shown, shown.contains("5.0") && shown.contains("4.0") && shown.contains("4.5"));

        // its row opens the node's evaluations
        View row = find(page(details), "竣工验收");
        // Climbs to the AdapterView's direct child, the list row that performItemClick and
        // getPositionForView expect.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        // a scored node's row shows its scores, not the 未评价 of the rows beside it
        assertFalse(text(row), text(row).contains("未评价"));
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // Fires the list's item-click handling at the row's position, as a tap on that row would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Activity evaluations = AppHost.launch(AppHost.startedActivity(4000));
        // The evaluations load after the screen opens, so both texts are polled.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(evaluations).contains("师傅做事认真，收尾干净"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(evaluations).contains("5分"), 10000));
    }
}
