/*
 * Tests a progress node's assessment on a site. openProject signs in and opens the site's details
 * before each test, node opens a node from the progress tab, and evaluate fills in and confirms
 * one assessment's form. The first test adds a standard from the standards list, evaluates both
 * assessments and checks the node's result on screen and in the store. The second seeds a standard
 * with an empty item list and checks that its form shows no rows yet still saves. The helpers
 * text, find and rowOf locate labels and their rows by visible text.
 */
package com.mobile.cloudcubic.home.project.dynamic.assessactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A node's assessment: a standard is added to the node, each assessment is evaluated, and the node's result shows. */
@RunWith(RobolectricTestRunner.class)
public class NodeAssessmentTest {
    /**
     * Started by openProject before each test, so a test can write to its store before opening any
     * screen.
     */
    private AppServer server;
    /**
     * Set by openProject and used by node; it is the site's details screen with its tabs.
     */
    private FragmentActivity details;

    @Before
    public void openProject() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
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

    /**
     * Selects every tab whose view's text contains the word, so tab positions are not relied on.
     */
    private static void selectTab(Activity screen, String tab) {
        TabLayout tabs = ((EnhanceTabLayout) screen.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains(tab)) {
                tabs.getTabAt(i).select();
            }
        }
    }

    /** The node screen of the progress tab's row that shows the name. */
    private Activity node(String name) throws Exception {
        // The same details screen is reused, so the progress tab is selected on each call.
        selectTab(details, "进度");
        View[] page = {null};
        assertTrue(AppHost.runUntil(() -> {
            for (Fragment f : details.getSupportFragmentManager().getFragments()) {
                page[0] = f instanceof ProgressFragment && f.getView() != null ? f.getView() : page[0];
            }
            return page[0] != null && find(page[0], name) != null;
        }, 10000));
        // Climbs from the name label to the first ancestor whose parent is a RecyclerView, which
        // is the node's row; its content_click_ll opens the node.
        View row = find(page[0], name);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.content_click_ll).performClick();
        Activity node = AppHost.launch(AppHost.startedActivity(4000));
        // Waits for 未开工 so that callers get a node screen that has loaded.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(node).contains("未开工"), 10000));
        return node;
    }

    /**
     * Joins the text of every TextView in the tree, depth first, one per line; used for substring
     * checks on tab labels.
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
     * Returns the first TextView, depth first, whose whole text equals word, or null when none
     * does.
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

    /** The row of the item that shows the word, in the item views' group directly under the container. */
    private static View rowOf(View container, String word) {
        // Climbs to the ancestor whose parent is container; if the word is not found, find returns
        // null and this throws NullPointerException.
        View row = find(container, word);
        while (row.getParent() != container) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Evaluates the assessment of the list's row: each content item and the whole, as the form asks, then confirms. */
    private static void evaluate(Activity assess, String title, String unqualifiedItem, String opinion) throws Exception {
        // The assessment is opened by tapping its title in the list.
        assertTrue(AppHost.tap(assess, title));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        ViewGroup items = form.findViewById(R.id.linear_assess);
        // The form must come to exactly 2 content rows; a standard with any other number of items
        // makes this wait fail.
        assertTrue(AppHost.runUntil(() -> items.getChildCount() == 2, 10000));
        // Null leaves every item qualified; otherwise only the named item's unqualified box is
        // checked.
        if (unqualifiedItem != null) {
            rowOf(items, unqualifiedItem).findViewById(R.id.cb_unqualified).performClick();
        }
        // The opinion box for the whole assessment sits beside the item rows, so every EditText
        // directly under their parent receives the opinion.
        ViewGroup whole = (ViewGroup) items.getParent();
        for (int i = 0; i < whole.getChildCount(); i++) {
            if (whole.getChildAt(i) instanceof EditText) {
                ((EditText) whole.getChildAt(i)).setText(opinion);
            }
        }
        assertTrue(AppHost.tap(form, "保存"));
        // Saving shows a dialog whose tv_check is clicked; 确定 is then tapped repeatedly until it
        // can be found.
        AppHost.latestDialog().findViewById(R.id.tv_check).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "确定"), 10000));
        // The form closes once the save is confirmed.
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
    }

    @Test
    public void aStandardIsAddedToANodeAndEachAssessmentEvaluatedToItsResult() throws Exception {
        Activity node = node("泥瓦工程");
        selectTab(node, "更多");
        // Waits until project_read_tx has text and the evaluation row is visible, which shows the
        // 更多 tab has loaded.
        assertTrue(AppHost.runUntil(() -> ((TextView) node.findViewById(R.id.project_read_tx)).length() > 0 && node.findViewById(R.id.evaluation_linear).getVisibility() == View.VISIBLE, 10000));
        node.findViewById(R.id.evaluation_linear).performClick();
        Activity assess = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(assess).contains("施工现场文明"), 10000));

        // a standard picked in the standards list is added to the node
        assess.findViewById(R.id.tv_add_assess).performClick();
        // The standards list opened by tv_add_assess.
        Activity standards = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(standards).contains("墙地砖铺贴质量"), 10000));
        View list = standards.findViewById(R.id.expand_listView);
        // Checks the box on that standard's row.
        rowOf(list, "墙地砖铺贴质量").findViewById(R.id.cb_assess_check).performClick();
        assertTrue(AppHost.tap(standards, "添加"));
        // 确定 appears only after 添加, so its tap is retried until it succeeds.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(standards, "确定"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(assess).contains("墙地砖铺贴质量"), 10000));

        // The first assessment has one unqualified item and the second has none, each with its own
        // opinion.
        evaluate(assess, "施工现场文明", "每日清理垃圾", "材料堆放整齐，垃圾未日清");
        evaluate(assess, "墙地砖铺贴质量", null, "铺贴合格");
        TextView result = assess.findViewById(R.id.tv_assess_result);
        // Waits for the node's overall result to read 合格 after both evaluations.
        assertTrue(AppHost.runUntil(() -> "合格".contentEquals(result.getText()), 10000));

        // an evaluated assessment shows its evaluation
        assertTrue(AppHost.tap(assess, "施工现场文明"));
        Activity detail = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(detail).contains("材料堆放整齐，垃圾未日清"), 10000));
        // The stored node 1803 must hold assessResult 1.
        assertEquals(1, server.store().find("projectNodes", 1803).getIntValue("assessResult"));
    }

    @Test
    public void aStandardWithoutContentItemsIsEvaluatedAsAWhole() throws Exception {
        // Seeded with an empty items list; add returns the new record's id, which is used at the
        // end to find the saved assessment.
        int standard = server.store().add("assessStandards", com.alibaba.fastjson.JSON.parseObject("{\"companyId\": 1, \"title\": \"竣工资料齐全\", \"items\": []}"));
        Activity node = node("泥瓦工程");
        selectTab(node, "更多");
        assertTrue(AppHost.runUntil(() -> ((TextView) node.findViewById(R.id.project_read_tx)).length() > 0 && node.findViewById(R.id.evaluation_linear).getVisibility() == View.VISIBLE, 10000));
        node.findViewById(R.id.evaluation_linear).performClick();
        Activity assess = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(assess).contains("施工现场文明"), 10000));
        assess.findViewById(R.id.tv_add_assess).performClick();
        Activity standards = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(standards).contains("竣工资料齐全"), 10000));
        rowOf(standards.findViewById(R.id.expand_listView), "竣工资料齐全").findViewById(R.id.cb_assess_check).performClick();
        assertTrue(AppHost.tap(standards, "添加"));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(standards, "确定"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(assess).contains("竣工资料齐全"), 10000));

        // the form has no content rows; only the whole is evaluated and the save reaches the server
        assertTrue(AppHost.tap(assess, "竣工资料齐全"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        // Waits until the latest dialog has closed before the rows are counted.
        assertTrue(AppHost.runUntil(() -> !AppHost.latestDialog().isShowing(), 10000));
        // Zero rows, unlike the 2 that evaluate waits for, which is why this test drives the form
        // itself.
        assertEquals(0, ((ViewGroup) form.findViewById(R.id.linear_assess)).getChildCount());
        assertTrue(AppHost.tap(form, "保存"));
        AppHost.latestDialog().findViewById(R.id.tv_check).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "确定"), 10000));
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        // The assessment stored for this standard has assess 1, which shows the save reached the
        // server.
        assertEquals(1, server.store().first("nodeAssessments", "standardId", standard).getIntValue("assess"));
    }
}
