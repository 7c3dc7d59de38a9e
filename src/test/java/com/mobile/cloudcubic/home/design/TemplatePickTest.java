/*
 * Checks the template picker of a design's progress page. openProgress starts the server, signs in
 * and opens the page, and keeps the details screen in a field so a test can reach its create
 * button. One test ticks a template and counts phase titles on the page before and after. The
 * other ticks a template, pulls down to reload, and expects the save to be refused as if nothing
 * were ticked.
 */
package com.mobile.cloudcubic.home.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.fragment.DesignProgressFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * 选择设计进度模板: the progress tab's create sheet offers the templates; the one ticked adds its phases to the design.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatePickTest {
    private AppServer server;
    /**
     * Set by openProgress, which each test must call before using this field.
     */
    private Activity details;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** Signs in and opens the progress page of 陈先生's design, whose screen is kept in details. */
    private View openProgress() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生·锦绣路100弄3号602"), 10000));
        AppHost.tap(list, "陈先生·锦绣路100弄3号602");
        details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：陈先生"), 10000));
        AppHost.tap(details, "进度");
        View progress = DesignPages.page(details, DesignProgressFragment.class);
        // 设计中 on the page is awaited before the page is read or counted.
        assertTrue(AppHost.runUntil(() -> DesignPages.text(progress).contains("设计中"), 10000));
        return progress;
    }

    @Test
    public void aTemplateTickedAddsItsPhases() throws Exception {
        View progress = openProgress();
        // Baseline of one 量房 title before the template is added, against two after it.
        assertEquals(1, DesignPages.count(progress, "量房"));

        details.findViewById(R.id.progress_created_tx).performClick();
        assertTrue(AppHost.tap(details, "选择设计进度模板"));
        Activity picker = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(picker, "标准设计进度"), 10000));
        // Pressed before any template is ticked; the toast is read at once, so the refusal is
        // expected from the click itself.
        picker.findViewById(R.id.check_template_btn).performClick();
        assertEquals("请选择一个模板", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.tap(picker, "标准设计进度"));
        picker.findViewById(R.id.check_template_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(picker, "创建成功"), 10000));

        // the template's two first-level phases join the design's progress
        assertTrue(AppHost.runUntil(() -> DesignPages.count(progress, "量房") == 2 && DesignPages.count(progress, "方案设计") == 2, 10000));
    }

    @Test
    public void aReloadDropsTheTicks() throws Exception {
        View progress = openProgress();

        details.findViewById(R.id.progress_created_tx).performClick();
        assertTrue(AppHost.tap(details, "选择设计进度模板"));
        Activity picker = AppHost.launch(AppHost.startedActivity(4000));
        // The wait also requires loading to have ended, so the tick is made on the loaded rows.
        assertTrue(AppHost.runUntil(() -> shows(picker, "标准设计进度") && !AppHost.loading(picker), 10000));
        assertTrue(AppHost.tap(picker, "标准设计进度"));

        // a pull-down reloads the templates unticked; the tick before it is not sent
        PullToRefreshBase<?> pull = picker.findViewById(R.id.pullScrollview);
        AppHost.pullDown(pull);
        // All three conditions must hold: the pull has ended, no load is running and the template
        // row is back, so the click below acts on the reloaded list.
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing() && !AppHost.loading(picker) && shows(picker, "标准设计进度"), 10000));
        picker.findViewById(R.id.check_template_btn).performClick();
        // The same toast as with nothing ticked shows that the reload cleared the earlier tick.
        assertEquals("请选择一个模板", ShadowToast.getTextOfLatestToast());
    }
}
