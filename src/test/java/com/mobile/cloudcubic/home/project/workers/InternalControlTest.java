/*
 * Robolectric UI tests drive the app against a local AppServer: each signs in, opens the project
 * module, reaches the internal control tab of a project's dispatch details, acts on it, then
 * checks both the screen and the server's store. Every test starts the server in its first line,
 * before internalControl(), because signing in and each screen's loading go through it; tearDown
 * stops it after each test. The helpers poll with runUntil rather than sleeping, and idle() guards
 * taps that would otherwise land while a loading dialog still covers the page.
 */
package com.mobile.cloudcubic.home.project.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 项目管理: the 派工详情's 内控设置 tab of a company that keeps internal control: an entry added, shown and approved. */
@RunWith(RobolectricTestRunner.class)
public class InternalControlTest {
    /**
     * Assigned by each test before anything talks to the app and stopped after each test, so no
     * store contents carry from one test to the next.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** No dialog (a loading one) shows. */
    private static boolean idle() {
        // A dialog that was never shown counts as idle as well as one that has closed.
        return AppHost.latestDialog() == null || !AppHost.latestDialog().isShowing();
    }

    /** The view that shows the word. */
    private static View withText(View view, String word) {
        // contentEquals compares any CharSequence, so styled text matches too, but only when the
        // whole text equals the word, not a part of it.
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first in child order; a view that is not a ViewGroup skips the loop, and the first
        // match found wins, with null when nothing in the subtree matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 项目管理 → 已接工 → the project's 派工详情, on its 内控设置 tab. */
    private static Activity internalControl() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030200", "项目管理").get();
        // Waits up to 10 s for a row of the first tab, showing that the list has loaded before the
        // tab switch.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("刘女士·七莘路88号1201"), 10000));
        assertTrue(AppHost.tap(list, "已接工"));
        // Retried until the row exists, since switching tabs reloads the list.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "赵先生·龙华中路56号801"), 10000));
        // The tap only queued an Intent; startedActivity waits up to 4 s for it and launch creates
        // the screen.
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "内控设置"), 10000));
        // Later taps must not reach a tab that is still fetching behind its loading dialog.
        assertTrue(AppHost.runUntil(InternalControlTest::idle, 10000));
        return details;
    }

    /** The tab's page (its pull-to-refresh view). */
    private static View tab(Activity details) {
        // The add button serves as an anchor inside the tab, so it must be on screen and sit
        // inside a PullToRefreshBase for the climb below to end.
        View tab = withText(details.getWindow().getDecorView(), "添加内控");
        while (!(tab instanceof PullToRefreshBase)) {
            tab = (View) tab.getParent();
        }
        return tab;
    }

    @Test
    public void aLabourEntryIsAddedShownAndApproved() throws Exception {
        server = AppHost.startServer();
        Activity details = internalControl();

        // none yet: added with one work type, its limit and its total
        assertTrue(AppHost.tap(details, "添加内控"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.tap(form, "添加工种"));
        ListView rows = form.findViewById(R.id.child_list);
        // The new row is added to the ListView asynchronously.
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 1, 4000));
        // Clicking the row's name opens the work type picker.
        rows.getChildAt(0).findViewById(R.id.rece_pro_name_tx).performClick();
        Intent pickIntent = AppHost.startedActivity(4000);
        Activity pick = AppHost.launch(pickIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(pick, "水电工"), 10000));
        // The picker is a separately launched Activity, so its result is handed back to the form
        // here to reach the form's onActivityResult.
        shadowOf(form).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("水电工"), 4000));
        ((EditText) rows.getChildAt(0).findViewById(R.id.rece_name_edit)).setText("5500");
        ((EditText) rows.getChildAt(0).findViewById(R.id.rece_money_edit)).setText("6000");
        assertTrue(AppHost.tap(form, "保存"));
        // The form finishes only once the save succeeds.
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        // Values come back formatted to two decimals: 6000 typed in the money field is stored as
        // "6000.00" total.
        JSONObject control = server.store().first("internalControls", "projectId", 1);
        assertEquals("6000.00", control.getString("total"));
        // The name field holds the limit: 5500 typed there is stored as limitprice "5500.00".
        assertEquals("5500.00", control.getJSONArray("rows").getJSONObject(0).getString("limitprice"));

        // the tab, pulled down, shows the entry waiting for approval; approved, it is read-only
        View tab = tab(details);
        ((PullToRefreshBase<?>) tab).setRefreshing();
        TextView quota = tab.findViewById(R.id.contract_sumprice);
        // The refreshed total and the approve button must both show before approving.
        assertTrue(AppHost.runUntil(() -> "￥6000.00".contentEquals(quota.getText())
                && AppHost.screenText(details).contains("审核通过"), 10000));
        assertTrue(AppHost.runUntil(InternalControlTest::idle, 10000));
        assertTrue(AppHost.tap(details, "审核通过"));
        // Once approved, the reject action appears and the work type shows as plain label text
        // instead of a picker.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("审核不通过"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("工种：水电工"), 10000));
        assertEquals(1, control.getIntValue("status"));
    }

    @Test
    public void aPendingEntryIsChangedAndRemoved() throws Exception {
        server = AppHost.startServer();
        // project 1's internal control, waiting for approval: 水电工 limited to 5500 of 6000
        server.store().add("internalControls", com.alibaba.fastjson.JSON.parseObject("{\"projectId\": 1, \"companyId\": 1, "
                + "\"status\": 0, \"total\": \"6000.00\", \"nextLineId\": 2, \"rows\": [{\"id\": 1, \"stockDetail\": 1, "
                + "\"limitprice\": \"5500.00\", \"totalPrice\": \"6000.00\", \"remark\": \"\"}]}"));
        // The seeded entry is already pending, so the tab loads it with no add step.
        Activity details = internalControl();
        View tab = tab(details);
        TextView quota = tab.findViewById(R.id.contract_sumprice);
        assertTrue(AppHost.runUntil(() -> "￥6000.00".contentEquals(quota.getText()), 10000));

        // its total raised to 7000 and saved
        ListView rows = tab.findViewById(R.id.child_list);
        // The tab lists its rows in its own child_list, the same id the add form uses.
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 1, 4000));
        ((EditText) rows.getChildAt(0).findViewById(R.id.rece_money_edit)).setText("7000");
        // Saving here edits the entry in place from the tab, with no form opened.
        assertTrue(AppHost.tap(details, "保存"));
        // The shown total follows the row's new total, 7000 giving "￥7000.00".
        assertTrue(AppHost.runUntil(() -> "￥7000.00".contentEquals(quota.getText()), 10000));
        JSONObject control = server.store().first("internalControls", "projectId", 1);
        assertEquals("7000.00", control.getJSONArray("rows").getJSONObject(0).getString("totalPrice"));

        // removed: the tab is empty again, with nothing to save or approve
        assertTrue(AppHost.runUntil(InternalControlTest::idle, 10000));
        assertTrue(AppHost.tap(details, "删除"));
        assertTrue(AppHost.tap(details, "确定"));
        // With no entry the total shows as zero.
        assertTrue(AppHost.runUntil(() -> "￥0.00".contentEquals(quota.getText()), 10000));
        // Deleting removes the record, so the store finds nothing for project 1.
        assertNull(server.store().first("internalControls", "projectId", 1));
        // With nothing saved there is no approve button.
        assertFalse(AppHost.screenText(details).contains("审核通过"));
    }

    /** A limit typed into the first work type's row stays there when a second row is deleted, and is saved. */
    @Test
    public void aTypedLimitStaysWhenAnotherRowIsDeleted() throws Exception {
        server = AppHost.startServer();
        Activity details = internalControl();

        assertTrue(AppHost.tap(details, "添加内控"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.tap(form, "添加工种"));
        ListView rows = form.findViewById(R.id.child_list);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 1, 4000));
        rows.getChildAt(0).findViewById(R.id.rece_pro_name_tx).performClick();
        Intent pickIntent = AppHost.startedActivity(4000);
        Activity pick = AppHost.launch(pickIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(pick, "水电工"), 10000));
        shadowOf(form).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("水电工"), 4000));
        assertTrue(AppHost.tap(form, "添加工种"));
        // The second row exists before the first row's fields are typed into.
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 2, 4000));

        // the limit typed after the second row came, then that row deleted
        ((EditText) rows.getChildAt(0).findViewById(R.id.rece_name_edit)).setText("5500");
        ((EditText) rows.getChildAt(0).findViewById(R.id.rece_money_edit)).setText("6000");
        // Deleting the second row rebinds the list, which must keep the first row's typed values.
        rows.getChildAt(1).findViewById(R.id.delete_tx).performClick();
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 1, 4000));
        assertTrue(AppHost.tap(form, "保存"));
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        JSONObject control = server.store().first("internalControls", "projectId", 1);
        // The limit typed after the second row was added survives that row's deletion and is the
        // one saved.
        assertEquals("5500.00", control.getJSONArray("rows").getJSONObject(0).getString("limitprice"));
    }
}
