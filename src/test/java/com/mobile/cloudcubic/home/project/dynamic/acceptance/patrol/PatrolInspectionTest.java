/*
 * Drives the app end to end under Robolectric against its own AppServer. The test signs in, opens
 * the site list, opens a site's details and switches to its acceptance tab, then filters that tab
 * to patrols. It then brings in a patrol template, passes one item and fails another with an
 * explanation, and submits. Finally it refreshes the list and opens the new patrol's details. The
 * recursive helpers text, find and row walk view trees, so most steps locate views by their
 * visible labels rather than by ids.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.fragment.AcceptanceFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A project's patrol: a template is brought in and inspected item by item, and the patrol list and details show it. */
@RunWith(RobolectricTestRunner.class)
public class PatrolInspectionTest {
    /**
     * Assigned by the test's first step and stopped in tearDown, so each test runs against a
     * server of its own.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Joins the text of every TextView in the tree, depth first, one per line; callers only check
     * it for substrings, such as whether a tab's label contains a word.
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
     * Depth-first search for the first TextView whose whole text equals word (contentEquals, so a
     * partial match does not count); returns null when none matches, which the waits below use as
     * their condition.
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

    /** The row of the recycler that holds the given text. */
    private static View row(RecyclerView list, String word) {
        View item = find(list, word);
        // Climbs from the matching label to the view whose parent is the list, which is the row;
        // if the word is not in the list, find returns null and this throws NullPointerException.
        while (item.getParent() != list) {
            item = (View) item.getParent();
        }
        return item;
    }

    @Test
    public void aTemplateIsInspectedAndItsFailedItemShows() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        // The site list loads asynchronously, so its row must show before it can be tapped.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(sites, "陈先生·锦绣路100弄3号602"));
        // The cast is needed because the acceptance page is looked up below through this
        // activity's support fragment manager.
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        // Waits until the tab strip has loaded and one of its tabs reads 验收.
        assertTrue(AppHost.runUntil(() -> text(details.findViewById(R.id.enhance_tab_layout)).contains("验收"), 10000));
        TabLayout tabs = ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        // Tabs are matched by the text inside each tab's view rather than by position; every tab
        // whose text contains 验收 is selected.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains("验收")) {
                tabs.getTabAt(i).select();
            }
        }
        // A one-element array lets the lambda store what it finds; each poll rescans the fragments
        // and keeps the last AcceptanceFragment whose view exists.
        View[] page = {null};
        assertTrue(AppHost.runUntil(() -> {
            for (Fragment f : details.getSupportFragmentManager().getFragments()) {
                page[0] = f instanceof AcceptanceFragment && f.getView() != null ? f.getView() : page[0];
            }
            // The default list shows 竣工验收, so the check below can prove that the patrol filter
            // replaced the list's content.
            return page[0] != null && find(page[0], "竣工验收") != null;
        }, 10000));
        View acceptances = page[0];

        // the patrol filter lists the project's patrols, one row a template
        find(acceptances.findViewById(R.id.filter_set_rcview), "巡检").performClick();
        // The patrol template row appears, and 竣工验收 must then be gone.
        assertTrue(AppHost.runUntil(() -> find(acceptances, "文明施工巡检") != null, 10000));
        assertFalse(text(acceptances).contains("竣工验收"));

        // a template is brought in and inspected: one item passes, one fails with what was seen
        find(acceptances, "引入巡检模板").performClick();
        Activity templates = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(templates).contains("安全巡检"), 10000));
        assertTrue(AppHost.tap(templates, "安全巡检"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        // The form's checklist; rows exist only for groups that have been opened.
        RecyclerView items = form.findViewById(R.id.recyv);
        assertTrue(AppHost.runUntil(() -> find(items, "消防安全") != null, 10000));
        // each group opens to its items
        assertTrue(AppHost.tap(form, "用电安全"));
        assertTrue(AppHost.tap(form, "消防安全"));
        assertTrue(AppHost.runUntil(() -> find(items, "灭火器配置") != null, 10000));
        // Only 临时用电 is passed here, while 灭火器配置 stays unjudged, so this first submit must be
        // refused.
        row(items, "临时用电").findViewById(R.id.rb_check).performClick();
        assertTrue(AppHost.tap(form, "提交"));
        // A condition that never holds just lets the app run for 500 ms, long enough for the form
        // to finish if the submit had been accepted.
        AppHost.runUntil(() -> false, 500);
        assertFalse("an item not yet judged keeps the form", form.isFinishing());
        View fire = row(items, "灭火器配置");
        fire.findViewById(R.id.rb_check_not).performClick();
        ((EditText) fire.findViewById(R.id.et_explain)).setText("二层灭火器已过期");
        assertTrue(AppHost.tap(form, "提交"));
        // With every item judged, the second submit finishes the form.
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));

        // back on the list (pulled down to load it again), the new patrol is the failed one of two
        ((PullToRefreshBase<?>) acceptances.findViewById(R.id.pullScrollview)).setRefreshing();
        // The acceptance page's rate label, read after the refresh above reloads the list.
        TextView rate = acceptances.findViewById(R.id.acceptance_progress_tx);
        // Worked number: two patrols on the list with one of them failed gives 1 of 2, shown as
        // 50%.
        assertTrue(AppHost.runUntil(() -> find(acceptances, "安全巡检") != null && "50%".contentEquals(rate.getText()), 10000));
        assertEquals("1个", ((TextView) acceptances.findViewById(R.id.to_be_accepted_tx)).getText().toString());
        // The tap goes through the details activity because the acceptance page is a fragment
        // inside it.
        assertTrue(AppHost.tap(details, "安全巡检"));
        Activity patrol = AppHost.launch(AppHost.startedActivity(4000));
        // The failed item's explanation and its name both show on the patrol's details.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(patrol).contains("二层灭火器已过期"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(patrol).contains("灭火器配置"), 10000));
    }
}
