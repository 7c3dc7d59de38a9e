/*
 * Exercises a site summary's delay tab and the delay form it opens, reached by signing in and
 * tapping through the site list, with the in-process AppServer's store seeded first and read back
 * afterwards. delayTab finds the tab fragment in the summary held in details; tabText and rowText
 * flatten its views into text through collect, and cached reads the app's SQLite page cache to see
 * what a reload stored. Each step waits on screen text with AppHost.runUntil before the next
 * click, since loads finish asynchronously.
 */
package com.mobile.cloudcubic.home.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.delay.ExtensionRequestActivity;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DelayNewFragment;
import com.mobile.cloudcubic.utils.cache.DataCacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** Delays: a project's 延期 tab lists its delays; its form refuses an empty day count, and a delay applied for shows in the tab as 待提交. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDelayTest {
    private AppServer server;
    /**
     * The site summary, not a delay's details; delayTab searches its fragments.
     */
    private Activity details;

    @After
    public void tearDown() {
        // Stops the server each test started; the summary is not finished here.
        server.stop();
    }

    /**
     * Returns null until the pager has created the delay fragment, so callers check for null
     * before using it.
     */
    private Fragment delayTab() {
        for (Fragment f : ((FragmentActivity) details).getSupportFragmentManager().getFragments()) {
            if (f instanceof DelayNewFragment) {
                return f;
            }
        }
        return null;
    }

    /**
     * All text of the tab's current views, its header as well as the rows laid out so far.
     */
    private String tabText() {
        StringBuilder text = new StringBuilder();
        collect(delayTab().getView(), text);
        return text.toString();
    }

    /** The text of the tab's list row at the position, as its adapter binds it. */
    private String rowText(int position) {
        android.widget.ListView list = delayTab().getView().findViewById(R.id.gencenter_list);
        // A position past the adapter's end gives an empty string, so contains checks fail and
        // polling goes on.
        if (list.getAdapter().getCount() <= position) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // Binds a fresh row view from the adapter instead of reading on-screen children, so a row
        // not yet laid out still gives its text.
        collect(list.getAdapter().getView(position, null, list), text);
        return text.toString();
    }

    /**
     * Depth-first walk that appends each TextView's text plus a newline; EditText and Button
     * extend TextView, so their text is taken too.
     */
    private static void collect(android.view.View view, StringBuilder text) {
        if (view instanceof android.widget.TextView) {
            text.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Whether a page that the app's cache holds for the request names the word (a pull-down shows the cached page). */
    private static boolean cached(String request, String word) {
        // Opens the cache database read-only under DataCacheManager's name; try-with-resources
        // closes the cursor and then the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(DataCacheManager.DataBaseName)
                .getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor page = db.rawQuery("SELECT result FROM cache_one WHERE url LIKE ? AND result LIKE ?", new String[] {"%" + request + "%", "%" + word + "%"})) {
            // True when at least one such cached row exists.
            return page.moveToFirst();
        }
    }

    @Test
    public void aDelayAppliedForFromTheTabShowsInItsList() throws Exception {
        server = AppHost.startServer();
        // Turning on the project's dynamic and delay tabs makes the 延期 tab appear on the summary.
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowDelay\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(list, "赵先生·龙华中路56号801"));
        details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("延期"), 10000));
        ((ViewPager) details.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        // the seed's delay of 水电改造
        assertTrue(AppHost.runUntil(() -> delayTab() != null && delayTab().getView() != null && tabText().contains("水电改造"), 10000));
        // No 施工原因 delay exists yet, so one seen later is the new delay.
        assertFalse(tabText().contains("施工原因"));

        // The tab's add button starts the application form.
        delayTab().getView().findViewById(R.id.rectification_add_tx).performClick();
        Intent started = AppHost.startedActivity(4000);
        assertEquals(ExtensionRequestActivity.class.getName(), started.getComponent().getClassName());
        Activity form = AppHost.launch(started);
        // Waits for the form's loading to end so the submit click is handled.
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(form), 10000));
        // the day count is required
        form.findViewById(R.id.submit_btn).performClick();
        // The empty day count is refused with a message in a dialog, which is closed next so it
        // does not stand in for later dialogs.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("延期天数不能为空！"), 4000));
        AppHost.latestDialog().dismiss();
        // Only the seeded delay exists for project 1, so nothing was sent.
        assertEquals(1, server.store().where("delays", "projectId", 1).size());

        ((EditText) form.findViewById(R.id.extension_number_complement_percent)).setText("4");
        // The cause type is picked from a list and confirmed with that dialog's determine button.
        form.findViewById(R.id.extension_cause_type_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("施工原因"), 10000));
        assertTrue(AppHost.tap(form, "施工原因"));
        AppHost.latestDialog().findViewById(R.id.determine_btn).performClick();
        // The reason list confirms with submit_tx rather than determine_btn.
        form.findViewById(R.id.extension_Reason_for_delay_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("材料未到场"), 10000));
        assertTrue(AppHost.tap(form, "材料未到场"));
        AppHost.latestDialog().findViewById(R.id.submit_tx).performClick();
        ((EditText) form.findViewById(R.id.entension_input_cause)).setText("瓷砖延迟到货");
        form.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("提交成功"), 10000));

        // the form tells the tab, which reloads (showing its cached page, and caching the server's); pulled down, it lists the new delay first
        assertTrue(AppHost.runUntil(() -> cached("/api/Delay/list", "施工原因"), 10000));
        ((DelayNewFragment) delayTab()).onPullDownToRefresh(null);
        assertTrue(AppHost.runUntil(() -> rowText(0).contains("施工原因"), 10000));
        assertTrue(rowText(0).contains("待提交"));
        // The seeded delay moves down to row 1.
        assertTrue(rowText(1).contains("业主原因"));
        // The new delay is the second stored for project 1 (index 1) and keeps the typed remark.
        assertEquals("瓷砖延迟到货", server.store().where("delays", "projectId", 1).get(1).getString("remark"));
    }

    @Test
    public void aReasonUntickedStaysUntickedWhenTheReasonsAreReloaded() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowDelay\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(list, "赵先生·龙华中路56号801"));
        details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("延期"), 10000));
        ((ViewPager) details.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> delayTab() != null && delayTab().getView() != null && tabText().contains("水电改造"), 10000));
        delayTab().getView().findViewById(R.id.rectification_add_tx).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(form), 10000));
        // Held to read the picked reasons the form shows after each confirm.
        TextView reasons = form.findViewById(R.id.extension_Reason_for_delay_tx);

        form.findViewById(R.id.extension_Reason_for_delay_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("材料未到场"), 10000));
        assertTrue(AppHost.tap(form, "材料未到场"));
        AppHost.latestDialog().findViewById(R.id.submit_tx).performClick();
        // One reason ticked and confirmed shows as its name alone.
        assertEquals("材料未到场", reasons.getText().toString());

        // opened again the pick is ticked; it is unticked, the list is pulled down to load again, and the sheet confirmed
        form.findViewById(R.id.extension_Reason_for_delay_linear).performClick();
        // Kept so the pull and the confirm act on this sheet's own views.
        Dialog sheet = AppHost.latestDialog();
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(form), 10000));
        // Tapping the ticked reason unticks it.
        assertTrue(AppHost.tap(form, "材料未到场"));
        // Reloads the reasons; the untick has to survive this reload.
        AppHost.pullDown(sheet.findViewById(R.id.pullScrollview));
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(form), 10000));
        sheet.findViewById(R.id.submit_tx).performClick();
        // An empty text shows no reason stayed ticked after the reload.
        assertEquals("", reasons.getText().toString());
    }

    /** A draft delay opened from the tab and edited to a stoppage (停工) is saved as one. */
    @Test
    public void aDraftDelaySwitchedToAStoppageIsSavedAsOne() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowDelay\"]"));
        // A draft (status 1) of delay type 1 with cause 施工原因 for project 1; its new id is kept to
        // read the record back.
        int draft = server.store().add("delays", JSON.parseObject("{\"projectId\": 1, \"cspId\": 1802, \"beginDate\": \"2026-11-02\", \"day\": 2, "
                + "\"status\": 1, \"delayType\": 1, \"typeName\": \"施工原因\", \"reasonId\": \"3412\", \"remark\": \"瓷砖延迟到货\", \"userId\": 1, "
                + "\"createTime\": \"2026-11-01 10:00:00\"}"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(list, "赵先生·龙华中路56号801"));
        details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("延期"), 10000));
        ((ViewPager) details.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        // The new draft is listed first.
        assertTrue(AppHost.runUntil(() -> delayTab() != null && delayTab().getView() != null && rowText(0).contains("施工原因"), 10000));

        // the draft's details offer 编辑; the edit form opens with the saved delay
        ListView rows = delayTab().getView().findViewById(R.id.gencenter_list);
        // Clicks row 0 with a freshly bound row view and the adapter's id for that position.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getItemIdAtPosition(0));
        Activity delay = AppHost.launch(AppHost.startedActivity(4000));
        // Waits for the edit button to show before clicking it.
        assertTrue(AppHost.runUntil(() -> delay.findViewById(R.id.measure_edit_linear).getVisibility() == View.VISIBLE, 10000));
        delay.findViewById(R.id.measure_edit_linear).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        // The form is ready once loading has ended and the saved cause type is filled in.
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(form)
                && "施工原因".equals(((TextView) form.findViewById(R.id.extension_cause_type_tx)).getText().toString()), 10000));

        // switched to 停工 and saved, the delay is a stoppage
        form.findViewById(R.id.open_stopwork_sw).performClick();
        // Saving goes through the control labelled 保存.
        assertTrue(AppHost.tap(form, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("保存成功"), 10000));
        // delayType 2 is stored after the switch, where the draft held 1.
        assertEquals(2, server.store().find("delays", draft).getIntValue("delayType"));
    }
}
