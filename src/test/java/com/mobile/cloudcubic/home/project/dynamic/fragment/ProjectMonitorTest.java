/*
 * Runs a Robolectric test of a project's 监控 tab against a local AppServer. The project's chosen
 * tabs are stored first so that 监控 is offered. The test checks that the list holds the project's
 * two cameras and not a third camera. It compares the share-button icons of an online and an
 * offline camera, and copies the online camera's share link. Finally it opens that camera's 回放
 * screen. Helpers flatten texts (text), match a TextView exactly (find) and locate the
 * VideoFileFragment's view (page).
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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

/** A project's 监控 tab: the cameras bound to the project, and only those; a camera's share link and 回放. */
@RunWith(RobolectricTestRunner.class)
public class ProjectMonitorTest {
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
     * Returns null until a VideoFileFragment has built its view, and rescans the fragments on
     * every call.
     */
    private static View page(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFileFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void theProjectsCamerasAreListed() throws Exception {
        server = AppHost.startServer();
        // the tabs that the user chose for the project's details (SaveGongdiProjectTab keeps them on the project)
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowMonitor\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(sites, "赵先生·龙华中路56号801"));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> text(details.findViewById(R.id.enhance_tab_layout)).contains("监控"), 10000));
        TabLayout tabs = ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains("监控")) {
                tabs.getTabAt(i).select();
            }
        }

        // the project's two cameras, online or not; another project's camera isn't among them
        assertTrue(AppHost.runUntil(() -> page(details) != null && find(page(details), "客厅摄像头") != null
                && find(page(details), "主卧摄像头") != null, 10000));
        // This is checked only after both of the project's cameras have appeared, so the list has
        // already loaded when the absence is asserted.
        assertTrue(find(page(details), "门口摄像头") == null);

        // 客厅摄像头's 回放: the playback screen opens with its title and the camera's playback period
        View row = find(page(details), "客厅摄像头");
        // findViewById also searches the view itself, so the climb stops at the first ancestor
        // holding restar_view, which is the camera's row.
        while (row.findViewById(R.id.restar_view) == null) {
            row = (View) row.getParent();
        }
        // a camera that streams (online, not expired) can be shared; 主卧摄像头, offline, shows its share button barred
        View offline = find(page(details), "主卧摄像头");
        // Climbs the same way for the offline camera, stopping at the row that holds its share
        // button.
        while (offline.findViewById(R.id.recharge_view) == null) {
            offline = (View) offline.getParent();
        }
        // shadowOf on the background drawable gives the resource id it was created from:
        // icon_device_share_n for the streaming camera and icon_device_share_ban for the offline
        // one.
        assertEquals(R.mipmap.icon_device_share_n, shadowOf(row.findViewById(R.id.recharge_view).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_device_share_ban, shadowOf(offline.findViewById(R.id.recharge_view).getBackground()).getCreatedFromResId());
        // sharing 客厅摄像头 asks the company's host for the link, and the share panel offers it
        row.findViewById(R.id.recharge_view).performClick();
        // Up to 15 s is allowed because the link is fetched before the panel opens. The panel is
        // recognised by share_view.
        assertTrue(AppHost.runUntil(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
                && AppHost.latestDialog().findViewById(R.id.share_view) != null, 15000));
        // This share item puts the link on the clipboard, and the next check reads the clipboard's
        // first item.
        AppHost.latestDialog().findViewById(R.id.img_sudo_item5).performClick();
        assertTrue(((ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString().contains("devicode=E12345678"));
        // The share panel is closed before the row's 回放 button is pressed.
        AppHost.latestDialog().dismiss();
        row.findViewById(R.id.restar_view).performClick();
        Activity vod = AppHost.launch(AppHost.startedActivity(4000));
        // The playback screen must show its title and the camera's playback period end as it comes
        // from the server.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(vod).contains("录像回放")
                && AppHost.screenText(vod).contains("回放有效期：2026-06-30"), 4000));
    }
}
