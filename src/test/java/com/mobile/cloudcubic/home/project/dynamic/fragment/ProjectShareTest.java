/*
 * Runs a Robolectric test that shares a site's progress from the project details menu, against a
 * local AppServer. The test waits for the details to load and selects the 进度 tab. It then waits
 * until the ProgressFragment shows its nodes, because the share is handled there. Next it opens
 * the menu popup, climbs from the 分享至 label to the entry that handles clicks, and waits for the
 * share sheet dialog. text flattens a view tree's texts, and find matches a TextView's whole text.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** The site's progress is shared from the project's menu: the share sheet opens with what the server gives to share. */
@RunWith(RobolectricTestRunner.class)
public class ProjectShareTest {
    /**
     * Set by the test and stopped in tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first: each TextView's text plus a newline, used here for the tab labels.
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

    @Test
    public void theProgressIsSharedFromTheProjectsMenu() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(list, "赵先生·龙华中路56号801"));
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        // A dynamic post appearing shows that the details have loaded before the tabs are touched.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("水电开槽完成，明日布管"), 10000));
        TabLayout tabs = ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        // Every tab whose label contains 进度 is selected.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains("进度")) {
                tabs.getTabAt(i).select();
            }
        }
        // the progress page has its nodes, and hears the menu's share
        assertTrue(AppHost.runUntil(() -> ((FragmentActivity) details).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ProgressFragment && f.getView() != null && find(f.getView(), "开工交底") != null), 10000));

        // The button opens the menu as a PopupWindow, and Robolectric's application shadow returns
        // the latest one shown.
        details.findViewById(R.id.all_operation_btn).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The label has two leading spaces, and because find compares whole text, they must be
        // part of the word.
        View share = find(menu.getContentView(), "  分享至");
        // The label itself has no click listener, so the loop climbs to the nearest ancestor that
        // has one, which is the menu entry.
        while (!share.hasOnClickListeners()) {
            share = (View) share.getParent();
        }
        share.performClick();
        // the sheet opens once the share picture is fetched
        assertTrue(AppHost.runUntil(() -> {
            Dialog sheet = AppHost.latestDialog();
            return sheet != null && sheet.isShowing() && sheet.findViewById(R.id.img_sudo_item1) != null;
        }, 20000));
    }
}
