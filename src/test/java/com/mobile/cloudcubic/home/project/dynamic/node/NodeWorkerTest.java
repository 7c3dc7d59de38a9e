package com.mobile.cloudcubic.home.project.dynamic.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.fragment.SinglePlanWorkerMainFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A node's 工人 tab: the workers picked through 添加工时计费人员 are the node's, and show side by side in its strip. */
@RunWith(RobolectricTestRunner.class)
public class NodeWorkerTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Selects the screen's first tab whose word holds the given one, and the page of the fragment of that class. */
    private static View page(FragmentActivity screen, String tab, Class<? extends Fragment> kind) throws InterruptedException {
        TabLayout tabs = ((EnhanceTabLayout) screen.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        assertTrue(AppHost.runUntil(() -> tabs.getTabCount() > 1, 10000));
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (((TextView) tabs.getTabAt(i).getCustomView()).getText().toString().contains(tab)) {
                tabs.getTabAt(i).select();
                break;
            }
        }
        View[] page = {null};
        assertTrue(tab, AppHost.runUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                page[0] = kind.isInstance(f) && f.getView() != null ? f.getView() : page[0];
            }
            return page[0] != null;
        }, 10000));
        return page[0];
    }

    @Test
    public void twoWorkersPickedForANodeShowSideBySideInItsStrip() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(list, "赵先生·龙华中路56号801"));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("水电开槽完成，明日布管"), 10000));
        View progress = page(details, "进度", ProgressFragment.class);
        assertTrue(AppHost.runUntil(() -> AppHost.find(progress, "泥瓦工程", false) != null, 10000));
        View row = AppHost.find(progress, "泥瓦工程", false);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.content_click_ll).performClick();
        FragmentActivity node = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        View workers = page(node, "工人", SinglePlanWorkerMainFragment.class);

        assertTrue(AppHost.runUntil(() -> AppHost.tap(node, "添加工时计费人员"), 10000));
        Activity picker = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(picker, "刘水电"), 10000));
        assertTrue(AppHost.showByLetter(picker, "H", "黄泥瓦") && AppHost.tap(picker, "黄泥瓦"));
        assertTrue(AppHost.tap(picker, "确定"));
        assertTrue(AppHost.runUntil(picker::isFinishing, 10000));
        assertEquals(2, server.store().find("projectNodes", 1803).getJSONArray("workerIds").size());

        // the tab reloads them: side by side, both within the strip's (the screen's) width
        View strip = workers.findViewById(R.id.recyv_copy);
        assertTrue(AppHost.runUntil(() -> AppHost.find(strip, "刘水电", false) != null && AppHost.find(strip, "黄泥瓦", false) != null, 10000));
        Rect plumber = AppHost.onScreen(AppHost.find(strip, "刘水电", false));
        Rect tiler = AppHost.onScreen(AppHost.find(strip, "黄泥瓦", false));
        assertTrue(plumber + " " + tiler, (plumber.right <= tiler.left || tiler.right <= plumber.left)
                && Math.min(plumber.left, tiler.left) >= AppHost.onScreen(strip).left && Math.max(plumber.right, tiler.right) <= AppHost.onScreen(strip).right);
    }
}
