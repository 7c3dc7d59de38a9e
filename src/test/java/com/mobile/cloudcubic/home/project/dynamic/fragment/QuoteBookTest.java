/*
 * Drives the app under Robolectric against a local server to check a project's budget tab. The
 * test sets the project's saved tabs in the server's store, signs in, opens the site list and taps
 * the project. It then selects the 预算 tab, waits for the budget row and its attachment count, and
 * opens that budget's attachment screen to check its picture and document counts and its status.
 * The static helpers walk view trees: text joins their texts, find looks up one exact text, and
 * page finds the budget fragment's view.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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

/** A project's 预算 tab: its budgets with their attachments, a budget's attachments opened. */
@RunWith(RobolectricTestRunner.class)
public class QuoteBookTest {
    /**
     * Started inside the test and stopped in tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects the text of every TextView in depth-first child order, one per line. A null view
     * gives "", so a wait that reads a page not yet built just sees no match instead of failing.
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
     * Returns the first TextView whose whole text equals word, because contentEquals needs the
     * full text and not a substring. It returns null when nothing matches or the view is null.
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
     * Stays null until a QuoteBookFragment is attached and its view is inflated, so the waits
     * below check it before reading it.
     */
    private static View page(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuoteBookFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void aBudgetsAttachmentsAreOpened() throws Exception {
        server = AppHost.startServer();
        // the tabs that the user chose for the project's details (SaveGongdiProjectTab keeps them on the project)
        server.store().find("projects", 1901).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowYS\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("孙女士·共和新路1200号1503"), 10000));
        assertTrue(AppHost.tap(sites, "孙女士·共和新路1200号1503"));
        // The activity started by the tap is launched here and cast to FragmentActivity, since
        // page needs its fragment manager.
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        // The tab labels arrive after loading, so this waits for 预算 before it looks for the tab.
        assertTrue(AppHost.runUntil(() -> text(details.findViewById(R.id.enhance_tab_layout)).contains("预算"), 10000));
        TabLayout tabs = ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        // There is no break, so if several tabs contain 预算, the last one checked ends up selected.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains("预算")) {
                tabs.getTabAt(i).select();
            }
        }

        // the project's budget, with a drawing and a quote, counts them
        assertTrue(AppHost.runUntil(() -> page(details) != null && find(page(details), "孙女士定制柜预算") != null, 10000));
        // One drawing plus one quote gives the count 共2个, which matches the 图片 1 and 文档 1 checked
        // at the end.
        assertTrue(AppHost.runUntil(() -> text(page(details)).contains("共2个"), 10000));

        // its 查看 opens the budget's attachments
        View row = find(page(details), "孙女士定制柜预算");
        // This climbs to the direct child of the RecyclerView, which is the row's item view, so
        // seek_find is looked up in this budget's row only.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.seek_find).performClick();
        Activity book = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(book).contains("孙女士定制柜预算"), 10000));
        String shown = AppHost.screenText(book);
        // The screen text is the failure message. The double spaces in 图片  1 and 文档  1 must match
        // the screen exactly.
        assertTrue(shown, shown.contains("图片  1") && shown.contains("文档  1") && shown.contains("已提交"));
    }
}
