/*
 * Drives the app under Robolectric against a local AppServer to check that a progress template is
 * imported into a site and that a template is deleted from the template list. templates() starts
 * the server, signs in, opens the seeded site's details, selects the progress tab, keeps that
 * tab's ProgressFragment view in the progress field, and then opens the template list from it.
 * Both tests start from the screen templates() returns. The recursive helpers text and find read
 * and locate labels anywhere in a view tree. tearDown stops the server that templates() started,
 * so each test must call templates() before anything can fail.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import static org.junit.Assert.assertEquals;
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
import com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuLayout;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** The company's progress template is imported into a site: its nodes follow the site's own in the progress tab. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTemplateImportTest {
    /**
     * Assigned only inside templates(); tearDown calls stop on it.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Walks the tree depth first and appends each TextView's text followed by a newline, so a
     * group holding TextViews "A" and "B" gives "A\nB\n". The callers only test whether this
     * contains a label, so labels split across views or nested in groups are still found.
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
     * Returns the first TextView, in depth-first order, whose whole text equals word; a TextView
     * that only contains word does not match. It returns null when nothing matches, and the
     * callers use the result without checking.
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
     * The progress tab's root view, captured by templates(); the import test later polls it to see
     * the tab reload.
     */
    private View progress;

    /** The template list that 赵先生's site's progress tab opens. */
    private Activity templates() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(sites, "赵先生·龙华中路56号801"));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("水电开槽完成，明日布管"), 10000));
        TabLayout tabs = ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        // Tabs are chosen by their text rather than by position, so any tab whose label contains
        // 进度 is selected.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains("进度")) {
                tabs.getTabAt(i).select();
            }
        }
        // A one-element array lets the lambda below store the view it finds, because a lambda can
        // only capture effectively final locals.
        View[] page = {null};
        assertTrue(AppHost.runUntil(() -> {
            for (Fragment f : details.getSupportFragmentManager().getFragments()) {
                // Keeps the view of the last ProgressFragment whose view exists; a fragment that
                // doesn't match leaves the earlier value in place.
                page[0] = f instanceof ProgressFragment && f.getView() != null ? f.getView() : page[0];
            }
            return page[0] != null;
        }, 10000));
        progress = page[0];
        // Waits for the tab's own nodes to show, so the tab has loaded before its create button is
        // clicked.
        assertTrue(AppHost.runUntil(() -> text(progress).contains("泥瓦工程"), 10000));

        // This click is what starts the template list activity that is collected on the next line.
        progress.findViewById(R.id.create_progress_linear).performClick();
        Activity templates = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(templates).contains("标准施工进度"), 10000));
        return templates;
    }

    @Test
    public void aTemplatesNodesFollowTheSitesOwn() throws Exception {
        Activity templates = templates();
        View progress = this.progress;
        // nothing chosen is refused by the screen
        templates.findViewById(R.id.check_template_btn).performClick();
        // The toast is read straight after the click, with no wait, so an empty choice must be
        // refused on the screen itself.
        assertEquals("请选择一个模板", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.tap(templates, "标准施工进度"));
        templates.findViewById(R.id.check_template_btn).performClick();
        // Holds the dialog found inside the lambda, so its 确定 button can be clicked afterwards.
        android.app.Dialog[] message = {null};
        // The condition captures the latest dialog and passes only once that dialog is showing a
        // 导入成功 label.
        assertTrue(AppHost.runUntil(() -> (message[0] = AppHost.latestDialog()) != null && message[0].isShowing()
                && find(message[0].getWindow().getDecorView(), "导入成功") != null, 10000));
        // the progress tab is told to reload a moment after the import, while its message is read
        assertTrue(AppHost.runUntil(() -> text(progress).contains("水电施工"), 10000));
        // The 确定 label may not be clickable itself, so the loop climbs its parents to the nearest
        // view that has a click listener.
        View ok = find(message[0].getWindow().getDecorView(), "确定");
        while (!ok.hasOnClickListeners()) {
            ok = (View) ok.getParent();
        }
        ok.performClick();
        // Dismissing the success message must also close the template list.
        assertTrue(AppHost.runUntil(templates::isFinishing, 10000));
        // More than 4 nodes stored for project 1 shows that the import wrote the template's nodes
        // on the server, not only on screen.
        assertTrue(server.store().where("projectNodes", "projectId", 1).size() > 4);
    }

    @Test
    public void aTemplateIsDeletedFromTheList() throws Exception {
        Activity templates = templates();
        // The label is climbed to the ListView's direct child, which is the whole row that takes
        // the swipe.
        View row = find(templates.getWindow().getDecorView(), "标准施工进度");
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        View list = (View) row.getParent();
        // The touch starts halfway down the row and 20 px in from the list's right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        long down = android.os.SystemClock.uptimeMillis();
        // A drag is built from a down event, ten moves 50 px further left every 20 ms, and an up
        // event 500 px left at 240 ms. With a 1000 px wide list, x goes 980, 930, … 480.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 20, android.view.MotionEvent.ACTION_MOVE, x - i * 50, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 240, android.view.MotionEvent.ACTION_UP, x - 500, y, 0));
        // The cast holds because the list's rows are SwipeMenuLayout items.
        SwipeMenuLayout swiped = (SwipeMenuLayout) row;
        // computeScroll is stepped on each poll so the menu's scroll moves forward; the row counts
        // as open once it reports open and its scrollX equals the menu width.
        assertTrue(AppHost.runUntil(() -> {
            swiped.computeScroll();
            return swiped.isOpen() && swiped.getScrollX() == swiped.getMenuWidth();
        }, 5000));
        // 删除 is looked up inside this row only, then climbed to the nearest clickable parent.
        View delete = find(row, "删除");
        while (!delete.hasOnClickListeners()) {
            delete = (View) delete.getParent();
        }
        delete.performClick();
        // 确定 confirms the delete.
        assertTrue(AppHost.tap(templates, "确定"));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(templates).contains("标准施工进度"), 10000));
        // No progressNodes left for templateId 1 shows the delete also removed the template's
        // nodes from the store.
        assertTrue(server.store().where("progressNodes", "templateId", 1).isEmpty());
    }
}
