/*
 * Tests screens reached from a site's project page. Two items of its operations popup menu are
 * covered (project details and the other view), as is the progress tab, scrolled by simulated
 * finger drags. menuItem holds the shared route from sign-in to the tapped menu item and returns
 * the screen that item starts. The progress test follows the same route but selects a tab instead.
 * The scroll test compares each node label's on-screen rectangle with the scroll view's to decide
 * what a user would see.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** The site's details, opened from the project's menu, show the project; the current location is set as its address. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDetailsTest {
    /**
     * Assigned by menuItem or by the test itself, and stopped in tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first TextView, depth first, whose whole text equals word, or null; a partial
     * match does not count.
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

    /** The project's screen of 赵先生's site, its menu's item tapped; the screen that item starts. */
    private Activity menuItem(String label) throws Exception {
        // Starting the server here gives every test that calls menuItem a fresh server for
        // tearDown to stop.
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(sites, "赵先生·龙华中路56号801"));
        Activity summary = AppHost.launch(AppHost.startedActivity(4000));
        // Waits for the summary's dynamic text so that the page has loaded before its menu is
        // opened.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("水电开槽完成，明日布管"), 10000));
        summary.findViewById(R.id.all_operation_btn).performClick();
        // The menu is a PopupWindow, so it is read as the application's latest popup rather than
        // from the activity.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = find(menu.getContentView(), label);
        // The label itself may have no click listener; climbing to the first ancestor that has one
        // reaches the menu row that handles the tap, and if none has one the climb ends in an
        // exception.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        return AppHost.launch(AppHost.startedActivity(4000));
    }

    @Test
    public void theDetailsShowTheProjectAndTakeTheCurrentLocationAsItsAddress() throws Exception {
        // The label starts with two spaces because find matches the whole text exactly.
        Activity details = menuItem("  项目详情");
        // Both the stored address and the 施工中 status must show before the address is changed.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("上海市徐汇区龙华中路56号801")
                && AppHost.screenText(details).contains("施工中"), 10000));

        // the address row offers to take the current location as the project's
        details.findViewById(10001039).performClick();
        // Confirms taking the current location as the address.
        assertTrue(AppHost.tap(details, "确定"));
        // Waits until project 1's stored address differs from the seeded one, then reads what it
        // became, so no particular location string is assumed.
        assertTrue(AppHost.runUntil(() -> !"上海市徐汇区龙华中路56号801".equals(server.store().find("projects", 1).getString("address")), 10000));
        String address = server.store().find("projects", 1).getString("address");
        // The screen must show the new address and no longer show the old one.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains(address)
                && !AppHost.screenText(details).contains("上海市徐汇区龙华中路56号801"), 10000));
    }

    @Test
    public void theOtherViewShowsTheProjectsPeopleAndModules() throws Exception {
        // This menu item starts a screen that shows the site's title, a person and the 整改 module
        // together.
        Activity details = menuItem("  切换视图");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("赵先生·龙华中路56号801")
                && AppHost.screenText(details).contains("李设计") && AppHost.screenText(details).contains("整改"), 10000));
    }

    /**
     * A fixed phone-sized screen keeps the 600 px drags and the on-screen checks below the same on
     * every run.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920
    public void theProgressPageShowsEveryNodeOfTheSiteAsItScrolls() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(sites, "赵先生·龙华中路56号801"));
        FragmentActivity summary = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("水电开槽完成，明日布管"), 10000));
        TabLayout tabs = ((EnhanceTabLayout) summary.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        // Here each tab's label is read from its custom TextView; every tab containing 进度 is
        // selected.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (((TextView) tabs.getTabAt(i).getCustomView()).getText().toString().contains("进度")) {
                tabs.getTabAt(i).select();
            }
        }
        // Holds the last ProgressFragment view found; the wait ends once that page shows 开工交底.
        View[] page = {null};
        assertTrue(AppHost.runUntil(() -> {
            for (Fragment f : summary.getSupportFragmentManager().getFragments()) {
                page[0] = f instanceof ProgressFragment && f.getView() != null ? f.getView() : page[0];
            }
            return page[0] != null && find(page[0], "开工交底") != null;
        }, 10000));

        // a finger drags the page up, 600 px at a time, and reads the nodes as they come on the screen (the page's
        // pager stands still under Robolectric, so the finger and what it reads are taken within the page)
        View scroll = page[0].findViewById(R.id.pulltorefreshscrollview_project_progress);
        // The scroll view's rectangle on screen; a node counts as read only when its label lies
        // wholly inside it.
        Rect shownArea = AppHost.onScreen(scroll);
        List<String> read = new ArrayList<>();
        // reads the nodes on the screen; whether a new one came
        BooleanSupplier reads = () -> {
            // Remembers the count so the supplier can report whether this call added a node.
            int before = read.size();
            for (String node : new String[]{"开工交底", "水电改造", "泥瓦工程", "木作油漆"}) {
                View name = find(page[0], node);
                // A node is added once, and only if its label exists, is shown and lies inside
                // shownArea, so the list records the order in which nodes came into view.
                if (!read.contains(node) && name != null && name.isShown() && shownArea.contains(AppHost.onScreen(name))) {
                    read.add(node);
                }
            }
            return read.size() > before;
        };
        // Reads whatever is visible before any drag, normally 開工交底's row at the top.
        reads.getAsBoolean();
        // At most 8 drags, stopping early once all four nodes have been read.
        for (int swipe = 0; swipe < 8 && read.size() < 4; swipe++) {
            long down = SystemClock.uptimeMillis();
            // Each drag starts centred, 100 px above the scroll view's bottom.
            int x = scroll.getWidth() / 2, y = scroll.getHeight() - 100;
            scroll.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            // Ten moves of 60 px each, 50 ms apart, carry the finger 600 px up over 500 ms; the up
            // event at 1000 ms ends at that same point.
            for (int step = 1; step <= 10; step++) {
                scroll.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE, x, y - step * 60, 0));
            }
            scroll.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x, y - 600, 0));
            // the page scrolls on: the next node comes on the screen
            AppHost.runUntil(reads, 2000);
        }
        // The exact order shows the nodes came into view top to bottom and that none was read
        // before the page reached it.
        assertEquals(Arrays.asList("开工交底", "水电改造", "泥瓦工程", "木作油漆"), read);
    }
}
