/*
 * Runs one end-to-end flow under Robolectric against a local AppServer. It signs in, opens a site
 * from 我的工地, switches the details to the 进度 tab, opens a node, fills the node's standard follow-up
 * form, and then reads the saved result back through the node's follow-ups. The static helpers
 * walk view trees. text flattens the texts of a subtree, and find returns the first TextView whose
 * whole text equals a word. row climbs from such a view up to the recycler's direct child, where
 * per-row ids can be looked up.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.activity;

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

import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.fragment.SinglePlanDetailsFollowUpFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A node's standard follow-up: its template is judged item by item, and the node's follow-ups open its result. */
@RunWith(RobolectricTestRunner.class)
public class TemplateFollowTest {
    /**
     * Set at the start of the test and stopped in tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so the server is stopped either way.
        server.stop();
    }

    /**
     * Depth-first, with parents before children, each TextView adding its text plus a newline. For
     * example, a tab holding one TextView labelled 进度 yields "进度\n". Views that are neither text
     * nor groups add nothing.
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
     * contentEquals compares the whole CharSequence, so a label that only contains the word does
     * not match. EditText is a TextView too, so its typed text can match. Returns null when
     * nothing matches.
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
        // The word must be inside the list; if find returns null, the loop below throws a
        // NullPointerException.
        View item = find(list, word);
        // Stops at the view whose parent is the list itself, which is the row the RecyclerView
        // holds directly.
        while (item.getParent() != list) {
            item = (View) item.getParent();
        }
        return item;
    }

    @Test
    public void aStandardFollowUpIsJudgedAndItsResultOpens() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(sites, "赵先生·龙华中路56号801"));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        // The tab labels appear only after the details load, so this polls for up to 10 s before
        // looking for 进度.
        assertTrue(AppHost.runUntil(() -> text(details.findViewById(R.id.enhance_tab_layout)).contains("进度"), 10000));
        TabLayout tabs = ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        // Matching by label rather than index keeps the test independent of the order of the tabs.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains("进度")) {
                tabs.getTabAt(i).select();
            }
        }
        // A one-element array lets the lambda store what it finds, because lambdas can only
        // capture effectively final locals.
        View[] page = {null};
        assertTrue(AppHost.runUntil(() -> {
            for (Fragment f : details.getSupportFragmentManager().getFragments()) {
                // Keeps the previous value unless this fragment is a ProgressFragment whose view
                // is built.
                page[0] = f instanceof ProgressFragment && f.getView() != null ? f.getView() : page[0];
            }
            return page[0] != null && find(page[0], "木作油漆") != null;
        }, 10000));
        View progress = page[0];
        View nodeRow = find(progress, "木作油漆");
        // Climbs to the direct child of the nearest RecyclerView ancestor, which is the node's row
        // holding content_click_ll.
        while (!(nodeRow.getParent() instanceof RecyclerView)) {
            nodeRow = (View) nodeRow.getParent();
        }
        nodeRow.findViewById(R.id.content_click_ll).performClick();
        Activity node = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(node).contains("标准跟进"), 10000));

        // the node's one standard opens its form: each group opens to its items, each item is judged
        assertTrue(AppHost.tap(node, "标准跟进"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        RecyclerView items = form.findViewById(R.id.recyv);
        assertTrue(AppHost.runUntil(() -> find(items, "面漆涂刷") != null, 10000));
        // Groups start closed. 漆面均匀 appears only after its group and 面漆涂刷 are opened, and the next
        // check waits for exactly that.
        assertTrue(AppHost.tap(form, "墙面基层"));
        assertTrue(AppHost.tap(form, "面漆涂刷"));
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> find(items, "漆面均匀") != null, 10000));
        // Only 腻子平整度 is judged (passing), so 漆面均匀 is still unjudged at the first submit.
        row(items, "腻子平整度").findViewById(R.id.rb_check).performClick();
        assertTrue(AppHost.tap(form, "提交"));
        // The condition never holds, so this runs for the whole 500 ms, giving the submit time to
        // respond before the negative check.
        AppHost.runUntil(() -> false, 500);
        assertFalse("an item not yet judged keeps the form", AppHost.screenText(form).contains("提交成功"));
        // The failing verdict and its explanation are the values that the result screen must show
        // at the end.
        View paint = row(items, "漆面均匀");
        paint.findViewById(R.id.rb_check_not).performClick();
        ((EditText) paint.findViewById(R.id.et_explain)).setText("北墙有流坠");
        assertTrue(AppHost.tap(form, "提交"));
        // the node has not started: the form asks whether to start it too, and it is left as it is
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> AppHost.screenText(form).contains("是否同时将进度启动为开工？"), 5000));
        assertTrue(AppHost.tap(form, "否"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("提交成功"), 10000));

        // Two items were judged, 腻子平整度 passing and 漆面均匀 failing, which gives 合格1项，共2项.
        String entry = "标准跟进：油漆工艺标准，合格1项，共2项";
        // back on the node, its follow-ups (pulled down to load again) show it; 查看 opens the judged items
        for (Fragment f : ((FragmentActivity) node).getSupportFragmentManager().getFragments()) {
            if (f instanceof SinglePlanDetailsFollowUpFragment) {
                ((PullToRefreshBase<?>) f.getView().findViewById(R.id.pullScrollview)).setRefreshing();
            }
        }
        assertTrue(AppHost.screenText(node), AppHost.runUntil(() -> AppHost.screenText(node).contains(entry), 10000));
        // The entry is tapped first, and its 查看 is tapped after it.
        assertTrue(AppHost.tap(node, entry));
        assertTrue(AppHost.tap(node, "查看"));
        Activity result = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(result).contains("面漆涂刷"), 10000));
        // The result screen groups items too. 面漆涂刷 has to be opened before the failed item's
        // explanation, its verdict and its standard text appear.
        assertTrue(AppHost.tap(result, "面漆涂刷"));
        assertTrue(AppHost.screenText(result), AppHost.runUntil(() -> AppHost.screenText(result).contains("北墙有流坠"), 10000));
        String shown = AppHost.screenText(result);
        assertTrue(shown, shown.contains("不合格"));
        assertTrue(shown, shown.contains("标准：漆面均匀，无流坠、无刷纹、无漏刷"));
    }
}
