package com.mobile.cloudcubic.home.design;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * 设计延期: a phase in design asks for a delay from its page; the design's 延期 tab lists it, and its details agree to it.
 */
@RunWith(RobolectricTestRunner.class)
public class DelayTest {
    private AppServer server;
    private Activity details;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** Signs in, opens 陈先生's design (kept in details) and its phase 方案设计 in design. */
    private Activity openPhase() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生·锦绣路100弄3号602"), 10000));
        AppHost.tap(list, "陈先生·锦绣路100弄3号602");
        details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：陈先生"), 10000));
        AppHost.tap(details, "进度");
        android.view.View progress = DesignPages.page(details, com.mobile.cloudcubic.home.design.details.fragment.DesignProgressFragment.class);
        assertTrue(AppHost.runUntil(() -> DesignPages.text(progress).contains("设计中"), 10000));
        assertTrue(DesignPages.tap(progress, "方案设计"));
        Activity phase = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(phase, "客厅效果图"), 10000));
        return phase;
    }

    @Test
    public void aDelayAskedForIsListedAndAgreed() throws Exception {
        Activity phase = openPhase();

        phase.findViewById(R.id.delayapply_linear).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        // the cause type is picked in the form's own list, once the form has its types (before, a tap only says so)
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.extension_cause_type_linear).performClick()
                && AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
                && AppHost.latestDialog().findViewById(R.id.company_list) != null, 10000));
        android.app.Dialog causes = AppHost.latestDialog();
        ListView types = causes.findViewById(R.id.company_list);
        types.performItemClick(types.getChildAt(1), 1, 0);
        causes.findViewById(R.id.determine_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(form, "施工原因"), 10000));
        ((TextView) form.findViewById(R.id.extension_number_complement_percent)).setText("5");
        ((TextView) form.findViewById(R.id.entension_input_cause)).setText("业主要改厨房布局");
        form.findViewById(R.id.contractsave_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.latestDialog() != causes && shows(form, "提交成功"), 10000));

        // the design's 延期 tab lists it, submitted; its details agree to it
        AppHost.tap(details, "延期");
        assertTrue(AppHost.runUntil(() -> shows(details, "延期5天") && shows(details, "已提交"), 10000));
        ListView delays = details.findViewById(R.id.gencenter_list);
        delays.performItemClick(delays.getChildAt(0), 0, 0);
        Activity delay = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(delay, "业主要改厨房布局") && shows(delay, "施工原因") && shows(delay, "同意延期"), 10000));
        delay.findViewById(R.id.extension_examine_linear).performClick();
        assertTrue(AppHost.runUntil(() -> shows(delay, "已同意"), 10000));
        assertTrue(AppHost.runUntil(() -> shows(details, "已同意") && !shows(details, "已提交"), 10000));
    }

    @Test
    public void theDelayFormCountsTheProjectsNodes() throws Exception {
        Activity phase = openPhase();

        // the form asks for the project's nodes (the seed gives 陈先生's project three) and shows their count
        phase.findViewById(R.id.delayapply_linear).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> "3".equals(((TextView) form.findViewById(R.id.extemsion_node_count)).getText().toString()), 10000));
    }
}
