package com.mobile.cloudcubic.home.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.AppServer;

/**
 * 设计阶段: a design's details open with their tabs from the phase list; its current phase is finished from the
 * progress tab, approved and accepted, and shows done there; a design progress (scheme) is added through its form, after its refusal, and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class DesignPhaseTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    private static android.view.View progress(Activity details) {
        return DesignPages.page(details, com.mobile.cloudcubic.home.design.details.fragment.DesignProgressFragment.class);
    }

    private static int count(Activity screen, String text) {
        return (int) java.util.Arrays.stream(AppHost.screenText(screen).split("\n")).filter(text::equals).count();
    }

    /**
     * 方案设计 needs approval and acceptance: finished, it waits for approval; a flow is picked and the approval started;
     * once the approver agrees it waits for acceptance, and the passed acceptance finishes it in the design's progress.
     */
    @Test
    public void aFinishedPhaseIsApprovedAndAccepted() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生·锦绣路100弄3号602"), 10000));

        assertTrue(AppHost.tap(list, "陈先生·锦绣路100弄3号602"));
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "预算") && shows(details, "业主：陈先生"), 10000));
        for (String tab : new String[]{"测量", "进度", "合同"}) {
            assertTrue(tab, AppHost.runUntil(() -> shows(details, tab), 10000));
        }
        assertTrue(AppHost.tap(details, "进度"));
        assertTrue(AppHost.runUntil(() -> progress(details) != null && DesignPages.text(progress(details)).contains("设计中"), 10000));
        // one phase done
        assertEquals(1, DesignPages.count(progress(details), "已完成"));

        assertTrue(DesignPages.tap(progress(details), "方案设计"));
        Activity phase = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(phase, "客厅效果图"), 10000));
        phase.findViewById(R.id.complete_linear).performClick();
        // the phase reloads finished (its end date is today's) and waits for its approval to be submitted
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(AppHost.runUntil(() -> shows(phase, today) && shows(phase, "提交审批"), 10000));
        assertTrue(AppHost.runUntil(() -> DesignPages.text(progress(details)).contains("待审批"), 10000));

        // the approval flow is picked in the app's flow list, then the approval is submitted
        phase.findViewById(R.id.procedure_rela).performClick();
        Activity flows = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(flows, "设计阶段审批（总经理）"), 10000));
        assertTrue(AppHost.runUntil(flows::isFinishing, 10000));
        shadowOf(phase).receiveResult(shadowOf(phase).getNextStartedActivityForResult().intent,
                shadowOf(flows).getResultCode(), shadowOf(flows).getResultIntent());
        assertTrue(AppHost.runUntil(() -> shows(phase, "设计阶段审批（总经理）"), 10000));
        phase.findViewById(R.id.design_linear).performClick();
        assertTrue(AppHost.runUntil(() -> shows(phase, "查看审批") && shows(phase, "总经理审批"), 10000));

        // the approver (the admin) agrees in the approval's details
        phase.findViewById(R.id.procedure_rela).performClick();
        Activity approval = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(approval, "设计阶段审批") && shows(approval, "同意"), 10000));
        assertTrue(AppHost.tap(approval, "同意"));
        assertTrue(AppHost.runUntil(() -> shows(approval, "审批成功"), 10000));

        // back on the phase, pulled down, it waits for acceptance, which passes
        ((PullToRefreshBase<?>) phase.findViewById(R.id.pullScrollview)).setRefreshing();
        assertTrue(AppHost.runUntil(() -> shows(phase, "验收设计"), 10000));
        phase.findViewById(R.id.design_linear).performClick();
        Activity acceptance = AppHost.launch(AppHost.startedActivity(4000));
        ((TextView) acceptance.findViewById(R.id.remark_added_follow_up)).setText("方案符合业主要求");
        acceptance.findViewById(R.id.pass_added_follow_up).performClick();
        assertTrue(AppHost.tap(acceptance, "提交"));
        assertTrue(AppHost.runUntil(acceptance::isFinishing, 10000));

        // the phase shows the acceptance; the design's progress reloads: 方案设计 is done, none is in design
        assertTrue(AppHost.runUntil(() -> shows(phase, "方案符合业主要求"), 10000));
        assertTrue(AppHost.runUntil(() -> DesignPages.count(progress(details), "已完成") == 2
                && !DesignPages.text(progress(details)).contains("设计中"), 10000));
    }

    @Test
    public void aSchemeAddedIsListedInTheProgress() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生·锦绣路100弄3号602"), 10000));
        AppHost.tap(list, "陈先生·锦绣路100弄3号602");
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：陈先生"), 10000));
        AppHost.tap(details, "进度");
        assertTrue(AppHost.runUntil(() -> shows(details, "设计中"), 10000));

        details.findViewById(R.id.progress_created_tx).performClick();
        assertTrue(AppHost.tap(details, "创建设计进度"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        form.findViewById(R.id.design_progress_save_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(form, "请填写设计进度名称"), 10000));
        AppHost.tap(form, "确定");
        ((TextView) form.findViewById(R.id.design_progress_name_et)).setText("软装方案");
        ((TextView) form.findViewById(R.id.design_progress_start_tv)).setText("2027-01-16");
        ((TextView) form.findViewById(R.id.design_progress_finish_tv)).setText("2027-01-20");
        form.findViewById(R.id.design_progress_save_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(form, "添加成功"), 10000));

        AppHost.tap(list, "陈先生·锦绣路100弄3号602");
        Activity again = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(again, "业主：陈先生"), 10000));
        AppHost.tap(again, "进度");
        assertTrue(AppHost.runUntil(() -> shows(again, "软装方案"), 10000));
    }

    /** 设计进度审核: a design whose phases are all done is submitted, then approved through the review sheet. */
    @Test
    public void aFinishedDesignIsSubmittedAndApproved() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "赵先生·龙华中路56号801"), 10000));
        AppHost.tap(list, "赵先生·龙华中路56号801");
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：赵先生"), 10000));
        AppHost.tap(details, "进度");
        assertTrue(AppHost.runUntil(() -> progress(details) != null && DesignPages.text(progress(details)).contains("未提交")
                && DesignPages.count(progress(details), "已完成") == 2, 10000));

        details.findViewById(R.id.progress_submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> shows(details, "待审核"), 10000));
        details.findViewById(R.id.progress_examine_linear).performClick();
        android.app.Dialog sheet = AppHost.latestDialog();
        ((TextView) sheet.findViewById(R.id.input_examine_edit)).setText("方案通过");
        sheet.findViewById(R.id.submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> shows(details, "已审核") && shows(details, "反审核"), 10000));
    }

    /**
     * 动态: each phase's status label is drawn in the colour the server gives it, not the white it falls back to,
     * whole in the square it draws in, at its row's top right corner.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn as the screen draws it
    public void aPhaseStatusIsDrawnInItsOwnColour() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生·锦绣路100弄3号602"), 10000));
        AppHost.tap(list, "陈先生·锦绣路100弄3号602");
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：陈先生") && shows(details, "动态"), 10000));
        AppHost.tap(details, "动态");
        android.view.View dynamics = DesignPages.page(details, com.mobile.cloudcubic.home.design.details.fragment.DesignDynamicFragment.class);
        assertTrue(AppHost.runUntil(() -> DesignPages.text(dynamics).contains("方案设计") && !dynamics.isLayoutRequested(), 10000));

        // each label as the screen draws it: its word, the colour of its word and of the corner under it
        java.util.Map<String, Integer> drawn = new java.util.HashMap<>();
        java.util.Map<String, Integer> fill = new java.util.HashMap<>();
        int[] corner = new int[1];
        androidx.recyclerview.widget.RecyclerView rows = dynamics.findViewById(R.id.list_view_project_details_dynamic);
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.view.View label = rows.getChildAt(i).findViewById(R.id.progress_status_project_dynamic);
            assertTrue(AppHost.squareAtTopRight(label, rows.getChildAt(i)));
            // drawn on a ground a label wider on each side: nothing of it falls outside the label
            int w = label.getWidth();
            android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(3 * w, 3 * w, android.graphics.Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(shot) {
                @Override
                public void drawPath(android.graphics.Path path, android.graphics.Paint paint) {
                    corner[0] = paint.getColor();
                    super.drawPath(path, paint);
                }

                @Override
                public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                    drawn.put(text, paint.getColor());
                    fill.put(text, corner[0]);
                    super.drawText(text, x, y, paint);
                }
            };
            assertTrue(AppHost.drawsWithin(label, shot, canvas));
        }
        assertEquals(drawn.toString(), (Integer) android.graphics.Color.parseColor("#1DB45A"), drawn.get("已完成"));
        assertEquals(drawn.toString(), (Integer) android.graphics.Color.parseColor("#2F7CF6"), drawn.get("设计中"));
        assertEquals(fill.toString(), (Integer) android.graphics.Color.parseColor("#E8F8EE"), fill.get("已完成"));
    }
}
